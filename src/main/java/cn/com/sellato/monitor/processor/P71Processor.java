package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.monitor.AbstractMonitorProcessor;

/**
 * The processor of protocol P71, which this build does not poll: AbstractMonitorProcessor
 * treats its low-battery event apart.
 */
public abstract class P71Processor extends AbstractMonitorProcessor {

	/**
	 * Only subclasses can create it; the handler and protocol go to AbstractMonitorProcessor as
	 * given.
	 */
	protected P71Processor(CommunicateHandlerInterface handler, IProtocol protocol) {
		super(handler, protocol);
	}
}
