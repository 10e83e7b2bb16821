/*
 * Sends one text to a list of phone numbers through a modem on a named serial port, using
 * jSerialComm. startSendForPDU writes raw AT commands and a UCS2 PDU built by PDUUCS2Format,
 * reading the replies itself through sendAndRead. startSendForAT drives the modem in text mode
 * through SerialPortHandler. Both scan the system ports for a matching name, open it with 8 data
 * bits, one stop bit and no parity at the stored baud rate, and send to each non-empty
 * destination. They then close the port and return a success flag that a later exception clears.
 */
package cn.com.sellato.modem;

import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.monitorcommunicate.SerialPortHandler;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.StrConvert;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ModemAdapter {
    private String[] destinations;
    private  String message;
    private  int baudRate;
    private String portName;

    private static final Log logger = new Log();


    /**
     * Numbers arrive comma-separated from SmsInfo and are not trimmed, so any spaces stay part of
     * a number; the baud rate string goes through StrConvert.toInteger.
     */
    public ModemAdapter(SmsInfo smsInfo, String smsContent) {
        this.destinations = smsInfo.getMobileNums().split(",");
        this.message = smsContent;
        this.baudRate = StrConvert.toInteger(smsInfo.getBit());
        this.portName = smsInfo.getComPort();
    }

    public ModemAdapter(String portName, int baudRate, String[] destinations, String message) {
        this.destinations = destinations;
        this.message = message;
        this.baudRate = baudRate;
        this.portName = portName;
    }

    /**
     * @return 是否发送成功
     * @Title: startSendForPDU
     * @Description: (打开短信串口并以PDU模式发送短信)
     */
    public boolean startSendForPDU() {
        boolean result = false;
        SerialPort serialPort = null;

        // The name must equal getSystemPortName exactly, such as COM1; if no port matches, the
        // result stays false.
        SerialPort[] ports = SerialPort.getCommPorts();

        for (int i = 0; i < ports.length; ++i) {
            String comName = ports[i].getSystemPortName();
            if (comName.equals(portName)) {
                try {
                    serialPort = ports[i];
                    if (serialPort.openPort()) {
                        /**设置串口参数：8, 1, none*/
                        serialPort.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
                        // Reads go through the suppressed-timeout stream in sendAndRead, so this
                        // 100 ms read timeout only bounds each single read inside its 3 s loop.
                        serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 100, 1200);

                        for (String destination : this.destinations) {
                            //短信收不到短信，就延迟.间隔0.5s
                            Thread.sleep(500);
                            // The pause comes before the empty check, so blank entries also cost
                            // 0.5 s.
                            if (destination == null || "".equals(destination)) {
                                continue;
                            }
                            this.sendSMSPDU(serialPort, destination, this.message);
                            // Set after each completed send; an exception for a later destination
                            // reaches the catch, turns it back to false and skips the remaining
                            // destinations.
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    result = false;
                } finally {
                    if (serialPort != null) {
                        try {
                            // Runs once the port was matched, even if openPort failed; errors
                            // while closing are ignored.
                            serialPort.closePort();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the text-mode path on COM1 at 9600 baud.
     */
    public static void main(String[] argv) {
        String[] destinations ={"10000000000"};
        ModemAdapter adapter = new ModemAdapter("COM1", 9600, destinations,"This is a test for SMSzzz");
        try {
            adapter.startSendForAT();
        } catch (Exception e) {

        }
    }


    public boolean startSendForAT() {
        SerialPortHandler serialPortHandler = null;
        boolean result = false;
        SerialPort[] ports = SerialPort.getCommPorts();
        for (int i = 0; i < ports.length; ++i) {
            String comName = ports[i].getSystemPortName();
            if (comName.equals(portName)) {
                try {
                    SerialPort serialPort = ports[i];
                    if (serialPort.openPort()) {
                        serialPortHandler = new SerialPortHandler(serialPort);
                        serialPort.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
                         // In semi-blocking mode a read waits up to 10 s for its first byte.
                         serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 10000, 0);
                         OutputStream out = serialPort.getOutputStream();
                        for (String destination : this.destinations) {
                           // AT and text mode are sent again for every destination, including one
                           // that the next check then skips.
                           serialPortHandler.excuteCommand("AT");
                           serialPortHandler.excuteCommand("AT+CMGF=1");
                            if (destination == null || "".equals(destination)) {
                                continue;
                            }
                            String receiveStr = serialPortHandler.excuteCommand("AT+CMGS=" + destination);
                            //号码不带引号出错时，改用带引号的号码重试
                            if (receiveStr.contains("ERROR") || receiveStr.contains("error")) {
                                receiveStr = serialPortHandler.excuteCommand("AT+CMGS=\"" + destination + "\"");
                            }
                            String text = this.message;
                            String value = serialPortHandler.excuteCommand(text);
                            // The whole message is sent first; while the reply contains the >
                            // prompt, the text up to and including the first CRLF is dropped and
                            // the rest sent, stopping once no CRLF remains. For "a\r\nb", the
                            // second round sends "b" and ends.
                            while (value.indexOf(">") != -1) {
                                text = text.substring(text.indexOf("\r\n") + 2);
                                value = serialPortHandler.excuteCommand(text);
                                if (text.indexOf("\r\n") < 0) {
                                    break;
                                }
                            }
                            // Byte 26 is Ctrl-Z, which ends the text; it is written straight to
                            // the port stream, not through the handler.
                            out.write(26);
                            // give the modem the Ctrl-Z before the port is closed, which drops unsent bytes
                            delayTime();

                            // Only the reply to the last text chunk is checked, and any non-empty
                            // answer counts.
                            if(value != null && value.length()>0){
                                result = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    result = false;
                    logger.error(e.toString());
                } finally {
                    if (serialPortHandler != null) {
                        // The handler's close runs after each matching port, whatever happened.
                        serialPortHandler.close();
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param serialPort
     * @param atBytes
     * @return what the modem answered within 3 s
     * @throws IOException when the port fails or the modem answers with an error
     * @Title: sendAndRead
     * @Description: (串口交换数据函数)
     */
    private String sendAndRead(SerialPort serialPort, byte[] atBytes) throws IOException {
        int ch;
        try {
            OutputStream sendStream = serialPort.getOutputStream();
            // a read that times out gives -1, so the whole 3 s are waited for the reply
            InputStream readStream = serialPort.getInputStreamWithSuppressedTimeoutExceptions();

            sendStream.write(atBytes);
            sendStream.flush();
            long waiting = System.currentTimeMillis() + 3000;
            StringBuilder stringBuilder = new StringBuilder();
            while (System.currentTimeMillis() < waiting) {
                // Testing read() > 0 drops zero bytes as well as the -1 of a timed-out read.
                if ((ch = readStream.read()) > 0) {// wait for response
                    stringBuilder.append((char) ch);
                }
            }
            String reply = stringBuilder.toString();
            // A reply containing ERROR becomes an IOException, which the catch below prints and
            // rewraps with the same message.
            if (reply.contains("ERROR")) {
                throw new IOException(reply.trim());
            }
            return reply;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
    }

    /**
     * @param serialPort
     * @param phoneNumber
     * @param msgContent
     * @Title: sendSMSPDU
     * @Description: (使用PDU协议发送短信)
     */
    private void sendSMSPDU(SerialPort serialPort, String phoneNumber, String msgContent) throws Exception {
        PDUUCS2Format ucs2Format = new PDUUCS2Format(phoneNumber, msgContent);
        String strPDUFormat = ucs2Format.getString(); //获取PDU串
        // The length sent with AT+CMGS leaves out the leading "00" field: the PDU's hex length
        // minus two, halved, so a 40-character PDU gives 19.
        int pdulen = (strPDUFormat.length() - 2) / 2;
        String command;

        // Six sendAndRead calls at 3 s each plus six 1 s pauses make one message take about 24 s.
        command = "AT";
        command += (char) (13);
        sendAndRead(serialPort, command.getBytes());
        delayTime();
        delayTime();
        command = "AT+CMGF=0";
        command += (char) (13);
        sendAndRead(serialPort, command.getBytes());
        delayTime();

        // Any step whose reply contains ERROR throws, so no later step or destination is sent.
        command = "AT+CMGS=" + pdulen;
        command += (char) (13);
        sendAndRead(serialPort, command.getBytes());

        delayTime();

        sendAndRead(serialPort, strPDUFormat.getBytes()); //发送PDU串

        delayTime();
        delayTime();

        // 0x1A (Ctrl-Z) ends the PDU; it is sent twice, each time followed by a 3 s read.
        byte[] bytes = new byte[1];
        bytes[0] = 0x1A;
        sendAndRead(serialPort, bytes);
        sendAndRead(serialPort, bytes);
    }

    /**
     * A fixed 1 s pause; an interrupt prints the trace and ends the pause early, and the thread's
     * interrupt flag is left cleared.
     */
    private void delayTime() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
