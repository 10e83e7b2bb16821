/*
 * Exchanges text commands with a device over a jSerialComm serial port fixed at 2400 baud, 8 data
 * bits, one stop bit and no parity. Each exchange discards waiting input, writes the command
 * (optionally followed by CRC bytes) and a carriage return, then collects reply bytes until a
 * carriage return or a deadline. The useCRC and useCheckSum flags, set through the two setters,
 * decide how replies are validated and trimmed. Commands carrying SEC_ or ^P/^S are framed and
 * parsed through SECFormat. All exchange methods are synchronized on the handler, so one command
 * and its reply complete before another starts on the same port.
 */
package cn.com.sellato.monitorcommunicate;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.monitorconstants.MyConstants;
import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.CheckSumUtil;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.SaveEvent;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.StringUtils;

public class SerialPortHandler implements CommunicateHandlerInterface {

	private final static Log logger = new Log();
	/**
	 * When true, outgoing frames carry CRC bytes before the carriage return, and replies must pass
	 * CRCUtil.checkCRC; a passing reply loses its last two characters.
	 */
	private boolean useCRC = false;
	/**
	 * When true, replies must pass CheckSumUtil.doValidate, which drops their last character; this
	 * runs after the CRC step if both flags are on.
	 */
	private boolean useCheckSum = false;
	
	private InputStream input = null;

	private OutputStream output = null;

	private SerialPort serialPort = null;

	public SerialPortHandler(SerialPort serialPort) throws IOException {
		this.serialPort = serialPort;
		//设置串口参数
		this.serialPort.setComPortParameters(2400, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		// Semi-blocking reads return once at least one byte is available or after 1200 ms. The
		// reply loops only check their deadline between reads, so a read started just before a
		// 1000 ms deadline can still wait up to 1200 ms more.
		this.serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 1200, 0);		
		input = serialPort.getInputStream();
		output = serialPort.getOutputStream();
	}
	
	/**
	 * Only when no bytes are waiting at entry, reads byte by byte until a carriage return (13) or
	 * a negative read result, then pauses 5 ms.
	 */
	private void clearLine() {
		try {
			int buflen = input.available();
			while (buflen == 0){
				int ch = input.read();
				if (ch == 13){
					break;
				}
				if (ch < 0){
					break;
				}
			}
			Thread.sleep(5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清理消息队列
	 */
	private void clearbuffer() {
		// Discards only the count of bytes available at entry, so a stale reply is not read as the
		// answer to the next command; bytes arriving during the 5 ms pause stay in the stream.
		try {
			int buflen = input.available();
			while (buflen > 0) {
				input.read();
				buflen--;
			}
			Thread.sleep(5);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Adds a 2 ms pause before each flush, only when MyConstants reports a macOS host.
	 */
	private void macWait(){
		if (MyConstants.IS_OS_MAC || MyConstants.IS_OS_MAC_OSX) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Sends one poll command and waits up to 1000 ms for a CR-terminated reply, then validates and
	 * trims it according to the CRC and checksum flags. Missing CR throws IOException; failed
	 * validation returns an empty string.
	 */
	@Override
	public synchronized String excuteSimpleCommand(String command) throws IOException {
		clearbuffer();
		
		// The test is contains, but substring(4) always cuts the first four characters, so the
		// prefix must be at the start.
		if(command.contains("SEC_")){
			command = SECFormat.addPollHeader(command.substring(4));
		}
		command = command.trim();
		// Frame order is command bytes, then the CRC bytes when enabled, then CR (13); the device
		// sees the CR as end of command.
		if (this.useCRC){
			byte[] crc = CRCUtil.getCRCByte(command);
			byte[] bytes = command.getBytes();
			output.write(bytes);
			output.write(crc);
			output.write(13);
		} else {
			byte[] bytes = command.getBytes();
			output.write(bytes);
			output.write(13);
		}
		
		macWait();
		
		output.flush();
		
		long end = System.currentTimeMillis() + 1000;
		StringBuilder sb = new StringBuilder();
		boolean flag = false;
		
		while( System.currentTimeMillis() < end) {			
			// Each byte is cast straight to a char, one character per byte; the terminating CR is
			// not stored.
			int ch = input.read();
			if (ch < 0){
			  continue;
			}
			if( ch == 13){
			  flag = true;
			  break;
		    }
			
			sb.append((char)ch);
		}	
		
		// No CR before the deadline means the reply is treated as lost, even if some bytes
		// arrived.
		if (!flag){
			if(SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
			throw new IOException();
		}
		
		String returnValue = sb.toString();
		
		if(SystemEnv.IS_TEST_MODE)
			SaveEvent.saveData("SerialPort:"+serialPort.getSystemPortName()+",Command:"+command+"-----"+"Return value:"+returnValue);
		
		// For example, a 13-character reply that passes the CRC check comes back as its first 11
		// characters; a failing one becomes "" rather than an exception.
		if(this.useCRC){
			if(CRCUtil.checkCRC(returnValue)){ //校验成功
				returnValue = returnValue.substring(0, returnValue.length()-2);
			}else{
				returnValue = "";
			}		
		}
		
		if(this.useCheckSum){
			if(CheckSumUtil.doValidate(returnValue)){ //校验成功
				returnValue = returnValue.substring(0, returnValue.length()-1);
			}else{
				returnValue = "";
			}		
		}
		
		// Tested on the framed command, so ^P or ^S added by SECFormat or sent by the caller
		// routes the reply through getNodeData.
		if(command.contains("^P") || command.contains("^S")){
			returnValue = SECFormat.getNodeData(returnValue);
		}
		
		return returnValue;
		
	}
	
	/**
	 * Same exchange as excuteSimpleCommand, but with P40 framing and parsing, and an exact "(NAK"
	 * reply returns "" before any CRC or checksum step.
	 */
	@Override
	public synchronized String excuteSimpleCommandP40(String command) throws IOException {
		clearbuffer();
		
		// Two spaces are appended before the four-character prefix is cut; the later trim removes
		// whitespace only at the ends of the framed result.
		if(command.contains("SEC_")){
			command = command + "  ";
			command = SECFormat.addPollHeader(command.substring(4));
		}
		command = command.trim();
		if (this.useCRC){
			byte[] crc = CRCUtil.getCRCByte(command);
			byte[] bytes = command.getBytes();
			output.write(bytes);
			output.write(crc);
			output.write(13);
		} else {
			byte[] bytes = command.getBytes();
			output.write(bytes);
			output.write(13);
		}
		
		macWait();
		
		output.flush();
		
		long end = System.currentTimeMillis() + 1000;
		StringBuilder sb = new StringBuilder();
		boolean flag = false;
		
		while( System.currentTimeMillis() < end) {			
			int ch = input.read();
			if (ch < 0){
			  continue;
			}
			if( ch == 13){
			  flag = true;
			  break;
		    }
			
			sb.append((char)ch);
		}	
		
		if (!flag){
			if(SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
			throw new IOException();
		}
		
		String returnValue = sb.toString();	
		
		if(SystemEnv.IS_TEST_MODE)
			SaveEvent.saveData("Command:"+command+"-----"+"Return value:"+returnValue);
		
		// Checked on the raw reply, so a NAK never reaches CRC or checksum validation.
		if("(NAK".equals(returnValue)) {
			return "";
		}
		
		if(this.useCRC){
			if(CRCUtil.checkCRC(returnValue)){ //校验成功
				returnValue = returnValue.substring(0, returnValue.length()-2);
			}else{
				returnValue = "";
			}		
		}
		
		if(this.useCheckSum){
			if(CheckSumUtil.doValidate(returnValue)){ //校验成功
				returnValue = returnValue.substring(0, returnValue.length()-1);
			}else{
				returnValue = "";
			}		
		}
		
		if(command.contains("^P") || command.contains("^S")){
			returnValue = SECFormat.getNodeDataP40(returnValue);
		}
		logger.debug("返回简单查询数据："+returnValue);
		return returnValue;
		
	}
	

	/**
	 * Like excuteSimpleCommand but with a 200 ms pause before flushing and a 3000 ms reply
	 * deadline; when isResponse is false it returns null without reading.
	 */
	@Override
	public synchronized String excuteCommand(String command, boolean isResponse) throws IOException {
		
		try {
			
			clearbuffer();
			
			if(command.contains("SEC_")){				
				command = SECFormat.addPollHeader(command.substring(4));
			}
			command = command.trim();
			if (this.useCRC){
				byte[] crc = CRCUtil.getCRCByte(command);
				byte[] bytes = command.getBytes();
				output.write(bytes);
				output.write(crc);
				output.write(13);
			} else {
				byte[] bytes = command.getBytes();
				output.write(bytes);
				output.write(13);
			}
			
			try {
				// Gives the device time to take the frame before the flush; an interrupt is
				// printed and the exchange goes on.
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			macWait();
			
			output.flush();
			logger.debug("发送命令："+command);
			if(isResponse){
				
				long end = System.currentTimeMillis() + 3000;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				
				while( System.currentTimeMillis() < end) {			
					int ch = input.read();
					if (ch < 0){
					  continue;
					}
					if( ch == 13){
					  flag = true;
					  break;
				    }
					
					sb.append((char)ch);
				}	
				
				if (!flag){
					if(SystemEnv.IS_TEST_MODE)
						SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
					throw new IOException("接收超时");
				}
				
				String returnValue = sb.toString();
				
				if(SystemEnv.IS_TEST_MODE)
					SaveEvent.saveData("Command:"+command+"-----"+"Return value:"+returnValue);
												
				if(this.useCRC){
					if(CRCUtil.checkCRC(returnValue)){ //校验成功					
						returnValue = returnValue.substring(0, returnValue.length()-2);
					}else{
						returnValue = "";
					}		
				}
				
				if(this.useCheckSum){
					if(CheckSumUtil.doValidate(returnValue)){ //校验成功
						returnValue = returnValue.substring(0, returnValue.length()-1);
					}else{
						returnValue = "";
					}		
				}
				
				if(command.contains("^P") || command.contains("^S")){
					returnValue = SECFormat.getNodeData(returnValue);
				}
				
				return returnValue;
				
			}
			
			// With no reply expected, any bytes the device sends stay in the stream until the next
			// clearbuffer.
			return null;
			
		} catch (IOException e) {
			e.printStackTrace();
			if(SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
			
			// Every IOException, including write failures and the timeout above, is replaced by a
			// new one with the same fixed message; the original is only printed.
			throw new IOException("接收超时");
		}
		
	}
	
	/**
	 * Like excuteCommand, but without the 200 ms pause, with P40 SEC_ framing and with
	 * getNodeDataP40 for ^P/^S replies.
	 */
	@Override
	public synchronized String excuteCommandP40(String command, boolean isResponse) throws IOException {
		
		try {
			
			clearbuffer();
			
			if(command.contains("SEC_")){				
				command = command + "  ";
				command = SECFormat.addPollHeader(command.substring(4));
			}
			command = command.trim();
			if (this.useCRC){
				byte[] crc = CRCUtil.getCRCByte(command);
				byte[] bytes = command.getBytes();
				output.write(bytes);				
				output.write(crc);
				output.write(13);
			} else {
				byte[] bytes = command.getBytes();
				output.write(bytes);
				output.write(13);
			}
			
			macWait();
			output.flush();
			logger.debug("发送命令："+command);
			if(isResponse){
				
				long end = System.currentTimeMillis() + 3000;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				
				while( System.currentTimeMillis() < end) {			
					int ch = input.read();
					if (ch < 0){
					  continue;
					}
					if( ch == 13){
					  flag = true;
					  break;
				    }
					
					sb.append((char)ch);
					
				}	
				
				if (!flag){
					if(SystemEnv.IS_TEST_MODE)
						SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
					throw new IOException("接收超时");
				}
				
				String returnValue = sb.toString();
				
				if(SystemEnv.IS_TEST_MODE)
					SaveEvent.saveData("Command:"+command+"-----"+"Return value:"+returnValue);
												
				if(this.useCRC){
					if(CRCUtil.checkCRC(returnValue)){ //校验成功					
						returnValue = returnValue.substring(0, returnValue.length()-2);
					}else{
						returnValue = "";
					}		
				}
				
				if(this.useCheckSum){
					if(CheckSumUtil.doValidate(returnValue)){ //校验成功
						returnValue = returnValue.substring(0, returnValue.length()-1);
					}else{
						returnValue = "";
					}		
				}
				
				if(command.contains("^P") || command.contains("^S")){
					returnValue = SECFormat.getNodeDataP40(returnValue);
				}
				
				return returnValue;
				
			}
			
			return null;
			
		} catch (IOException e) {
			e.printStackTrace();
			if(SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
			
			throw new IOException("接收超时");
		}
		
	}
	
	/**
	 * Each close step swallows its own exception so the later steps still run; the port is closed
	 * only if it reports itself open.
	 */
	@Override
	public void close() {
		if (input != null){
			try {
				input.close();
			} catch (IOException e) {
			}
		}
		
		if (output != null){
			try {
				output.close();
			} catch (IOException e) {
			}
		}
		if (serialPort != null ){
			if (serialPort.isOpen()){
				try {
					serialPort.closePort();
				} catch (Exception e) {
				}
			}
		}
	}
	
    /**
     * Keeps only the part after the last "/", e.g. "/dev/ttyUSB0" gives "ttyUSB0"; "COM3" is
     * unchanged, and so is a name whose only slash is at index 0.
     */
    @Override
    public String getDeviceName(){
    	
    	String portName = this.serialPort.getSystemPortName();
    	int index = portName.lastIndexOf("/");
    	if (index>0){
    		portName = portName.substring(index+1, portName.length());
    	}
    	return portName;
    }
    
    /**
     * Opens the first detected port and polls "QPI" once a second without end; with no ports,
     * indexing comPorts[0] throws.
     */
    public static void main(String[] args) {
    	 	
    	SerialPort[] comPorts = SerialPort.getCommPorts();
		SerialPort comPort = comPorts[0];
		
		boolean hasStartSucc = comPort.openPort();
		
		if (hasStartSucc){
			
			
			try {
				SerialPortHandler sph = new SerialPortHandler(comPort);
				while(true){
					sph.excuteCommand("QPI", true);
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}
	}
    
	@Override
	public void setCrcCheck(boolean enabled) {
		this.useCRC = enabled;
	}

	@Override
	public void setCheckSum(boolean enabled) {
		this.useCheckSum = enabled;
	}

	/**
	 * Sends a set command framed by SECFormat.addSetHeader and resends it while the parsed reply
	 * is empty or starts with "(NAK". Input is cleared only once, before the first send.
	 */
	@Override
	public synchronized String excuteSetCommand(String command, boolean isResponse) throws IOException {
		clearbuffer();

		String returnValue = "";
		// Overwritten below when the command carries SEC_, so this value is used only for commands
		// without the prefix.
		String senddata = SECFormat.addSetHeader(command);
		if(command.contains("SEC_")){
			senddata = SECFormat.addSetHeader(command.substring(4));
			senddata = senddata.trim();
		}
		
		// Counts replies received, not sends; it grows only after a full CR-terminated reply.
		int time = 0;
		
		try {
			
			// retry up to 3 times while the reply is empty or NAK
			while (StringUtils.isEmpty(returnValue) || returnValue.startsWith("(NAK")){
				
				if(time>=3){
					break;
				}
				
				if (this.useCRC){
					byte[] crc = CRCUtil.getCRCByte(senddata);
					byte[] bytes = senddata.getBytes();
					output.write(bytes);
					output.write(crc);
					output.write(13);
				} else {
					byte[] bytes = senddata.getBytes();
					output.write(bytes);
					output.write(13);
				}
				
				macWait();
				
				
				output.flush();
				
				// Without a reply wanted, the frame is sent once and null is returned.
				if(!isResponse){
					returnValue = null;
					break;
				}
					
				long end = System.currentTimeMillis() + 3000;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				
				while( System.currentTimeMillis() < end) {			
					int ch = input.read();
					if (ch < 0){
					  continue;
					}
					if( ch == 13){
					  flag = true;
					  break;
				    }
					
					sb.append((char)ch);
				}	
				
				if (!flag){
					if(SystemEnv.IS_TEST_MODE)
						SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
					throw new IOException("接收超时");
				}
				
				returnValue = sb.toString();
				// Replies here skip the CRC and checksum steps; every one goes through getNodeData
				// before the empty/NAK test.
				returnValue = SECFormat.getNodeData(returnValue);
				if(SystemEnv.IS_TEST_MODE)
					SaveEvent.saveData("Command:"+command+"-----"+"Return value:"+returnValue);
				time++;
			}

			// After three replies the last one is returned as is, even if it is still empty or a
			// NAK.
			return returnValue;
		} catch (Exception ex) {
			if(SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
			
			// Any Exception, including runtime errors from SECFormat, surfaces as the same timeout
			// IOException.
			throw new IOException("接收超时");
		}
		
	}
	
	/**
	 * Raw exchange with no framing, CRC or checksum handling. It returns whatever arrived within
	 * 3000 ms, even if no CR came, and then waits 500 ms.
	 */
	public synchronized String excuteCommand(String command) throws IOException {	
		String result = "";
		byte[] bytes = command.getBytes();
		try {
			clearbuffer();
			output.write(bytes);
			output.write(13);
			// This frame ends with CR LF (13, 10); the other exchanges send CR only.
			output.write(10);
			
			macWait();
			
			output.flush();
			
			
			
			logger.info("发送命令：" + command);
			
			long end = System.currentTimeMillis() + 3000;
			StringBuilder sb = new StringBuilder();

			while (System.currentTimeMillis() < end){
				int ch = input.read();
				// Zero bytes are skipped as well as negative reads, so NUL characters never reach
				// the result.
				if (ch <= 0){
				  continue;
				}
				if (ch == 13){
				  break;
			    }
				
				sb.append((char)ch);
			}	
			
			String returnValue = sb.toString();
			result = returnValue;
			// The 500 ms pause runs after every reply, holding the lock before the next command
			// can start.
			Thread.sleep(500);
		} catch (Exception e) {
			logger.error(e.toString());
			throw new IOException("接收超时");
		}
		return result;
	}
	
	/**
	 * Like excuteSetCommand, but both SET_ and SEC_ prefixes are cut after two spaces are
	 * appended; the padded command is what the test-mode log records.
	 */
	@Override
	public synchronized String excuteSetCommandP40(String command, boolean isResponse) throws IOException {
		clearbuffer();

		String returnValue = "";
		String senddata = SECFormat.addSetHeader(command);
		if(command.contains("SET_")){
			command = command + "  ";
			senddata = SECFormat.addSetHeader(command.substring(4));
			senddata = senddata.trim();
		}else if(command.contains("SEC_")){
			command = command + "  ";
			senddata = SECFormat.addSetHeader(command.substring(4));
			senddata = senddata.trim();
		}
		
		int time = 0;
		
		try {
			
			// retry up to 3 times while the reply is empty or NAK
			while (StringUtils.isEmpty(returnValue) || returnValue.startsWith("(NAK")){
				
				if(time>=3){
					break;
				}
				
				if (this.useCRC){
					byte[] crc = CRCUtil.getCRCByte(senddata);
					byte[] bytes = senddata.getBytes();
					output.write(bytes);
					output.write(crc);
					output.write(13);
				} else {
					byte[] bytes = senddata.getBytes();
					output.write(bytes);
					output.write(13);
				}
				
				macWait();
				
				
				output.flush();
				
				if(!isResponse){
					returnValue = null;
					break;
				}
					
				long end = System.currentTimeMillis() + 3000;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				
				while( System.currentTimeMillis() < end) {			
					int ch = input.read();
					if (ch < 0){
					  continue;
					}
					if( ch == 13){
					  flag = true;
					  break;
				    }
					
					sb.append((char)ch);
				}	
				
				if (!flag){
					if(SystemEnv.IS_TEST_MODE)
						SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
					throw new IOException("接收超时");
				}
				
				returnValue = sb.toString();
				// Replies are parsed with getNodeData here, not getNodeDataP40.
				returnValue = SECFormat.getNodeData(returnValue);
				if(SystemEnv.IS_TEST_MODE)
					SaveEvent.saveData("Command:"+command+"-----"+"Return value:"+returnValue);
				time++;
			}

			return returnValue;
		} catch (Exception ex) {
			if(SystemEnv.IS_TEST_MODE)
				SaveEvent.saveData("Command:"+command+"-----"+"Exception: Receive time out!");
			
			throw new IOException("接收超时");
		}
		
	}

}
