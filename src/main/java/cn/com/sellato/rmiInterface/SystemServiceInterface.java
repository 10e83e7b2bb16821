/*
 * Declares the remote methods of the settings service, which is bound in the RMI registry under
 * NAME. Every method declares RemoteException, so each caller must handle a failed call or a lost
 * connection. Each argument and result crosses the wire by serialization, so the beans and
 * collections used here must stay serializable.
 */
package cn.com.sellato.rmiInterface;

import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.Event;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.data.bean.SmsInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings the web front end reads and changes, over RMI.
 */
public interface SystemServiceInterface extends Remote {

	/** The name the service is bound under in the RMI registry. */
	String NAME = "SystemService";

	String userLogin(String loginType, String password) throws RemoteException;

	boolean validatePassword(String password) throws RemoteException;

	String getModbusPassword() throws RemoteException;

	boolean getAccessRemoteCtrl() throws RemoteException;

	/**
	 * Every update method returns a value (text, bean or Boolean), except updateShowExchangeValue
	 * and updateModBusConfig, which return nothing.
	 */
	String updateManagerPassword(String managerPassword) throws RemoteException;

	String updateModbusPassword(String modbuspwd) throws RemoteException;

	/**
	 * The guest password and its remote-control permission change together in one call.
	 */
	String updateGuestPassword(String guestPassword, boolean accessRemoteCtrl) throws RemoteException;

	SmsInfo getSmsInfo() throws RemoteException;

	SmsInfo updateSmsInfo(SmsInfo info) throws RemoteException;

	EmailInfo getEmailInfo() throws RemoteException;

	EmailInfo updateEmailInfo(EmailInfo info) throws RemoteException;

	String testMailConfig(EmailInfo info, String to) throws RemoteException;

	String getMacAddress() throws RemoteException;

	boolean getNetWeakUpCtrl() throws RemoteException;

	String updateMacAddress(String macAddress) throws RemoteException;

	Boolean updateNetWeakUpCtrl(boolean netWeakUpCtrl) throws RemoteException;

	EletricEvent getEventConfigById(String eventId) throws RemoteException;

	EletricEvent setEventConfig(EletricEvent event) throws RemoteException;

	String testNetworkWake(String[] macAddr) throws RemoteException;

	/**
	 * Some results are declared as ArrayList rather than List. The declared types are part of the
	 * remote contract, so changing any signature breaks callers built against the old one.
	 */
	ArrayList<String> getPorts() throws RemoteException;

	String testSms(SmsInfo smsInfo) throws RemoteException;

	String testSmsByWebService(SmsInfo smsInfo) throws RemoteException;

	ArrayList<LocalComs> getLocalComs() throws RemoteException;

	String getShowExchangeValue() throws RemoteException;

	void updateShowExchangeValue(String value) throws RemoteException;

	String getCustomer() throws RemoteException;

	String getDeviceSelect() throws RemoteException;

	String updateState(String comName, boolean remove) throws RemoteException;

	ModBusConfig getModBusConfig(String comport) throws RemoteException;

	void updateModBusConfig(ModBusConfig config) throws RemoteException;

	String applyExchangeCert(String domain) throws RemoteException;

	String loadCurrentXML(String fileName) throws RemoteException;

	boolean getScanComPort() throws RemoteException;

	String setScanComPort(boolean value) throws RemoteException;

	List<Event> getEvents(String fileName) throws RemoteException;
}
