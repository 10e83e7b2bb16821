package cn.com.sellato.communicate;

import java.io.IOException;

/**
 * The link a processor talks to its UPS through: one command written, one reply read.
 */
public interface CommunicateHandlerInterface {

	/**
	 * Each command method returns the reply as text and may throw IOException from the link.
	 */
	String excuteSimpleCommand(String command) throws IOException;

	/**
	 * The P40 forms take the same arguments as the plain ones.
	 */
	String excuteSimpleCommandP40(String command) throws IOException;

	String excuteCommand(String command, boolean isResponse) throws IOException;

	String excuteCommandP40(String command, boolean isResponse) throws IOException;

	String excuteSetCommand(String command, boolean isResponse) throws IOException;

	String excuteSetCommandP40(String command, boolean isResponse) throws IOException;

	void setCrcCheck(boolean enabled);

	void setCheckSum(boolean enabled);

	String getDeviceName();

	void close();
}
