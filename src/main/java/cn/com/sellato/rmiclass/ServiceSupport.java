package cn.com.sellato.rmiclass;

import cn.com.sellato.configure.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * A service the web front end calls over RMI: exported when it is created, on the address of
 * the setting rmiHost, as the registry of the start is.
 */
public class ServiceSupport extends UnicastRemoteObject {

	private static final long serialVersionUID = 1L;
	public static final RMIServerSocketFactory ON_RMI_HOST = port -> new ServerSocket(port, 0,
			InetAddress.getByName(Config.getString("rmiHost", "127.0.0.1")));

	protected ServiceSupport() throws RemoteException {
		// Port 0 lets the system choose a free port. The null client socket factory means the
		// default client sockets are used.
		super(0, null, ON_RMI_HOST);
	}
}
