package cn.com.sellato.rmiclass;

import cn.com.sellato.configure.Config;
import cn.com.sellato.rmiInterface.SystemServiceInterface;

import java.rmi.registry.LocateRegistry;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Looks for UPS on another computer: asks the service there, through its RMI registry, for its
 * UPS ports.
 */
public class SearchService {

	/**
	 * @return the computer node of the UPS tree (label the address, a port node each, labelled
	 *         "port_" as the protocol is not told), or null when nothing answers there
	 */
	public Element searchRemoteUps(String ip) {
		try {
			// Any failure here (no registry, no binding, no answer) ends in the catch below, which
			// returns null.
			SystemServiceInterface service = (SystemServiceInterface) LocateRegistry
					.getRegistry(ip, Config.getInteger("rmiPort")).lookup(SystemServiceInterface.NAME);
			Element computer = DocumentHelper.createElement("node").addAttribute("label", ip).addAttribute("bool", "computer");
			for (String port : service.getPorts()) {
				// The label ends in "_", so conventElement later splits it into the port and an
				// empty ptid.
				computer.addElement("node").addAttribute("label", port + "_").addAttribute("bool", "port");
			}
			return computer;
		} catch (Exception e) {
			return null;
		}
	}
}
