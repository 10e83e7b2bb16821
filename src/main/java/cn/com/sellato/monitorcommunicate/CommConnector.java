package cn.com.sellato.monitorcommunicate;

import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.data.bean.CpuInfo;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.UpsInfo;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitor.processor.P00Processor;
import cn.com.sellato.monitor.processor.P01Processor;
import cn.com.sellato.monitor.processor.P02Processor;
import cn.com.sellato.monitor.processor.P74Processor;
import cn.com.sellato.monitor.processor.P98Processor;
import cn.com.sellato.monitor.processor.PMVProcessor;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.PropertiesUtils;
import cynevel.CPUInfo;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Element;

/**
 * Runs the monitor: looks at the serial ports of this computer for UPS (every port but those of
 * the limitComs setting, and none while notScanComport is true), gives each UPS found the
 * processor of its protocol, and polls each processor in a thread of its own. A processor that has
 * closed itself (the UPS stopped answering) is dropped, and its port is looked at again.
 *
 * No exchange names the protocol of a UPS, so it is asked the way the processors ask: a Q-protocol
 * UPS answers QPI with "(PIxx" and takes processor Pxx (P00, P01, P02, P74); one that refuses QPI
 * but answers Q1 is P98; one that answers only QS is PMV.
 */
public class CommConnector extends Thread {

	private static final Log logger = new Log();
	private static final CommConnector instance = new CommConnector();
	private static final long SCAN_INTERVAL = 10000;
	private static final long POLL_INTERVAL = 1000;
	private final Map<String, MonitorProcessor> processers = new ConcurrentHashMap<String, MonitorProcessor>();

	private CommConnector() {
		super("CommConnector");
	}

	public static CommConnector getInstance() {
		return instance;
	}

	@Override
	public void run() {
		while (!SystemEnv.stopping) {
			scan();
			// The ten seconds between scans pass as ten one-second pauses (10000 / 1000), so a
			// stop is noticed within a second rather than ten.
			for (long slept = 0; slept < SCAN_INTERVAL && !SystemEnv.stopping; slept += POLL_INTERVAL) {
				pause();
			}
		}
		// Only processors still in the map are closed here; a poller that ended earlier has
		// already removed its own.
		for (MonitorProcessor processer : processers.values()) {
			processer.close();
		}
		// Counts this thread as stopped once every remaining processor has been closed.
		SystemEnv.stopped++;
	}

	private static void pause() {
		try {
			Thread.sleep(POLL_INTERVAL);
		} catch (InterruptedException e) {
			// The interrupt status is kept set, but neither loop checks it; they end only on
			// SystemEnv.stopping.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Polls the processor in a thread of its own, handing it each new CPU reading, until it closes
	 * or the program stops; then its port is free to be looked at again.
	 */
	private void monitor(final String name, final MonitorProcessor processer) {
		Thread poller = new Thread(() -> {
			// Readings are compared by identity, so each CpuInfo object is handed over once, and
			// only a new object counts as a new reading.
			CpuInfo cpuSent = null;
			while (!SystemEnv.stopping && !processer.closed()) {
				CpuInfo cpu = CPUInfo.cpu;
				if (cpu != null && cpu != cpuSent) {
					((AbstractMonitorProcessor) processer).setCUP(cpu);
					cpuSent = cpu;
				}
				processer.queryWorkInfo();
				pause();
			}
			// Removing the name lets the next scan open and identify this port again.
			processers.remove(name);
			logger.info("stopped polling the UPS on " + name);
		}, "poll " + name);
		// A daemon, so a poller still running never keeps the JVM alive.
		poller.setDaemon(true);
		poller.start();
	}

	private static List<String> limitComs() {
		String value = PropertiesUtils.getProperty("limitComs");
		return value == null ? Collections.<String>emptyList() : Arrays.asList(value.split(","));
	}

	private void scan() {
		if (Boolean.parseBoolean(PropertiesUtils.getProperty("notScanComport"))) {
			return;
		}
		List<String> limited = limitComs();
		for (SerialPort port : SerialPort.getCommPorts()) {
			String name = port.getSystemPortName();
			// The limited and already-owned checks come before openPort, so a port a processor
			// already holds is never opened a second time.
			if (limited.contains(name) || processers.containsKey(name) || !port.openPort()) {
				continue;
			}
			MonitorProcessor processer = null;
			try {
				SerialPortHandler handler = new SerialPortHandler(port);
				String ptid = identify(handler);
				if (ptid != null) {
					processer = create(ptid, handler);
					// The processor is put in the map before its poller starts, so the poller's
					// remove can never run ahead of this put and leave a closed processor behind.
					processers.put(name, processer);
					monitor(name, processer);
					logger.info("found a " + ptid + " UPS on " + name);
				}
			} catch (Exception e) {
				logger.info("no UPS on " + name + ": " + e);
			}
			// On every path without a processor, including an exception, the port is closed again.
			if (processer == null) {
				port.closePort();
			}
		}
	}

	/**
	 * @return the protocol id of the UPS on the port, null when nothing there answers or its
	 *         protocol has no processor here
	 */
	private static String identify(SerialPortHandler handler) {
		String reply = ask(handler, "QPI");
		if (answers(reply)) {
			// For example, "(PI03" gives "P03", which has no processor, so the result is null. A
			// reply shorter than five characters gives "", which is never in the list. A UPS that
			// answers QPI is never asked Q1 or QS.
			String ptid = reply.startsWith("(PI") && reply.length() >= 5 ? "P" + reply.substring(3, 5) : "";
			return Arrays.asList("P00", "P01", "P02", "P74").contains(ptid) ? ptid : null;
		}
		if (answers(ask(handler, "Q1"))) {
			return "P98";
		}
		return answers(ask(handler, "QS")) ? "PMV" : null;
	}

	private static boolean answers(String reply) {
		// The "" that ask gives on failure does not start with "(", so a failed exchange never
		// counts as an answer.
		return reply.startsWith("(") && !reply.startsWith("(NAK");
	}

	private static String ask(SerialPortHandler handler, String command) {
		try {
			return handler.excuteCommand(command, true);
		} catch (Exception e) {
			// Any failure, including a timeout, reads as an empty reply.
			return "";
		}
	}

	private static MonitorProcessor create(final String ptid, SerialPortHandler handler) {
		// IProtocol is given as a lambda that only hands back ptid.
		IProtocol protocol = () -> ptid;
		switch (ptid) {
		case "P00":
			return new P00Processor(handler, protocol);
		case "P01":
			return new P01Processor(handler, protocol);
		case "P02":
			return new P02Processor(handler, protocol);
		case "P74":
			return new P74Processor(handler, protocol);
		case "P98":
			return new P98Processor(handler, protocol);
		// identify gives only the six ids above, so anything that reaches here is "PMV".
		default:
			return new PMVProcessor(handler, protocol);
		}
	}

	public Collection<MonitorProcessor> getProcessers() {
		// This is a view of the live map: it changes as ports are found and dropped.
		return processers.values();
	}

	/**
	 * @return the processor of each port with a UPS, by port name
	 */
	public Map<String, MonitorProcessor> getProcesserMap() {
		// This is the map the monitor itself uses, not a copy.
		return processers;
	}

	public MonitorProcessor getCommProcesser(String name) {
		return processers.get(name);
	}

	/**
	 * @return the names of the ports with a UPS, sorted
	 */
	public ArrayList<String> getPorts() {
		// The keys are copied so that sorting leaves the map alone.
		ArrayList<String> ports = new ArrayList<String>(processers.keySet());
		Collections.sort(ports);
		return ports;
	}

	/**
	 * @return every serial port of this computer, and whether the monitor leaves it out
	 */
	public ArrayList<LocalComs> getLocalComs() {
		List<String> limited = limitComs();
		ArrayList<LocalComs> coms = new ArrayList<LocalComs>();
		for (SerialPort port : SerialPort.getCommPorts()) {
			LocalComs com = new LocalComs();
			com.setComName(port.getSystemPortName());
			com.setLimited(limited.contains(port.getSystemPortName()));
			coms.add(com);
		}
		return coms;
	}

	/**
	 * @param portEle a port node of another computer in the UPS tree, labelled "port_ptid"
	 */
	public UpsInfo conventElement(Element portEle) {
		String label = portEle.attributeValue("label");
		UpsInfo info = new UpsInfo();
		// For example, "COM3_P00" gives port "COM3" and ptid "P00". "COM3_" from SearchService
		// gives ptid "". A label without "_" throws StringIndexOutOfBoundsException.
		info.setPortName(label.substring(0, label.indexOf("_")));
		info.setPtid(label.substring(label.indexOf("_") + 1));
		return info;
	}
}
