/*
 * Keeps one shared dom4j document that describes monitored devices as a tree. The root holds group
 * nodes labelled CURRENT, LAN and, unless MyConstants.Customized matches one value, INTERNET; a
 * "bool" attribute marks each node's kind. getUpsTreeDoc rebuilds the CURRENT group from the local
 * host name and CommConnector's processors. putComputer grafts a remote computer element under a
 * named group, replacing any earlier one with the same address, and records its ports in
 * networkUps and its address in computerAddrs. Group nodes exist only if showLocalUPS was true at
 * construction.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitorcommunicate.CommConnector;
import cn.com.sellato.monitorconstants.MyConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;


public class UpsTree {
	
	/**
	 * Created once, when the class loads, so Config is read at that moment.
	 */
	private static UpsTree upsTree = new UpsTree();
	
	private Document upsTreeDoc;
	/**
	 * Keys take the form "<address>-<port label up to its first underscore>", the same form
	 * getNetworkUps builds from computerLabel and portName.
	 */
	private Map<String,UpsInfo> networkUps = new HashMap<String,UpsInfo>();
	private Set<String> computerAddrs = new HashSet<String>();
	
	private UpsTree(){
		upsTreeDoc = DocumentHelper.createDocument();
		Element root =upsTreeDoc.addElement("root");

		if(Config.getBoolean("showLocalUPS")){
			root.addElement("node").addAttribute("label", "CURRENT").addAttribute("bool", "lan");
			root.addElement("node").addAttribute("label", "LAN").addAttribute("bool", "lan");
			if(!MyConstants.Customized.equals("ABB"))
			root.addElement("node").addAttribute("label", "INTERNET").addAttribute("bool", "lan");
		}
			
	}
	
	/**
	 * Clears the CURRENT group, then adds one computer node, named after the local host, holding
	 * one "port" node per processor labelled "<deviceName>_<protocolID>".
	 */
	private synchronized void refreshLocalPort(){
		Element localEle = (Element) upsTreeDoc.selectSingleNode("//node[@label='CURRENT']");
		Iterator<Element> iter = localEle.elementIterator();
		while(iter.hasNext()){
			localEle.remove(iter.next());
		}
		Element localHostEle=localEle.addElement("node")
		.addAttribute("label",SystemEnv.getLocalHostName()).addAttribute("bool", "computer");
		Map<String,MonitorProcessor> upsMaps = CommConnector.getInstance().getProcesserMap();
		for(MonitorProcessor processer:upsMaps.values()){
			localHostEle.addElement("node").
			addAttribute("label", processer.getDeviceName()+"_"+processer.getProtocol().getProtocolID()).
			addAttribute("bool","port");
		}
	}
	
	public static UpsTree getInstance(){
		return upsTree;
	}
	
	/**
	 * The CURRENT branch is rebuilt on each call, so it matches the processor map at that moment;
	 * every caller gets the same Document instance.
	 */
	public Document getUpsTreeDoc() throws UnknownHostException {		
		if(Config.getBoolean("showLocalUPS")){
			this.refreshLocalPort();
		}
		return upsTreeDoc;
	}

	public UpsInfo getNetworkUps(String computerLabel,String portName){
		return networkUps.get(computerLabel+"-"+portName);
	}
	
	/**
	 * Ignored when the label equals the local host address. Each port label needs an underscore,
	 * or substring gets index -1 and throws; e.g. "UPS1_3" is stored under "<addr>-UPS1".
	 */
	public synchronized void putComputer(Element computerEle,String networkType){
		String ipAddr = computerEle.attributeValue("label");
		if(!SystemEnv.getLocalHostAddress().equals(ipAddr)){
			List<Element>portEles  = computerEle.elements("node");		
			for(Element portEle:portEles){
				UpsInfo upsInfo = CommConnector.getInstance().conventElement(portEle);
				String portName = portEle.attributeValue("label");
				networkUps.put(ipAddr+"-"+portName.substring(0,portName.indexOf("_")), upsInfo);
			}
			
			// If no group node has this label, networkEle is null.
			Element networkEle = (Element) upsTreeDoc.selectSingleNode("//node[@label='" + networkType+ "']");
			List<Element>computEles  = networkEle.elements("node");
			for(Element ele:computEles){
				String addr = ele.attributeValue("label");
				if(ipAddr.equals(addr)){
					networkEle.remove(ele);
				}
			}		
				
			networkEle.add(computerEle);
			// Entries are only ever added here; removeNetworkUps clears neither this set nor
			// networkUps.
			computerAddrs.add(ipAddr);
		}
		
		
	}
	
	/**
	 * Detaches every computer node under the named group. Unlike putComputer, this method is not
	 * synchronized.
	 */
	public void removeNetworkUps(String networkType){
		Element networkEle = (Element) upsTreeDoc.selectSingleNode("//node[@label='" + networkType+ "']");
		List<Element>computerEles  = networkEle.elements("node");
		for(Element ele:computerEles){
			networkEle.remove(ele);
		}		
		
	}

	
	public  Set<String> getComputerAddrs() {
		return computerAddrs;
	}

	/**
	 * Only builds an InetAddress from four fixed bytes and discards it.
	 */
	public static void main(String[] args) {
		try {
			InetAddress.getByAddress(new byte[]{-64,-88,104,103});
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
	}
}
