/*
 * Hands out the global settings exactly as PropertiesUtils gives them, with no caching or copying
 * here.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.utilities.PropertiesUtils;

import java.rmi.RemoteException;

/**
 * The global settings.
 */
public class GlobalService {

	public GlobalService() throws RemoteException {
	}

	public GlobalConfig getGlobalConfig() {
		return PropertiesUtils.getGlobalConfig();
	}
}
