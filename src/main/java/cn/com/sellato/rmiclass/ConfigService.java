package cn.com.sellato.rmiclass;

import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.dao.BatteryWarnDao;

import java.rmi.RemoteException;

/**
 * The settings kept for each UPS.
 */
public class ConfigService {

	/**
	 * @return the battery purchase record of the UPS on that port; an empty one when there is none
	 */
	public BuyInfo getBuyInfo(String port) throws RemoteException {
		BuyInfo info = new BatteryWarnDao().getBuyInfo(port);
		// Callers never get null; a missing record comes back as a new, empty BuyInfo.
		return info == null ? new BuyInfo() : info;
	}
}
