/*
 * Sends one encrypted command string to a TCP server using a two-step key exchange.
 * sendAndReceived opens a socket, sends a fixed request encrypted with AES128CBC's public key,
 * decrypts the reply to obtain a session key, sends msg encrypted with that key and decrypts the
 * answer. run repeats this up to three times until the answer starts with OK. Each attempt uses a
 * fresh connection, and an exception or missing reply yields null.
 */
package cn.com.sellato.utilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TCPShutdownClient{
	
	/**
	 * Plaintext of the first message; the server's reply to it carries the key used to encrypt
	 * msg.
	 */
	public static String REQUEST_PRIVATE_KEY = "Please send me the private key,thanks !";
	
	protected String ipAddress;
	protected int port;
	protected String msg;
	
	public String getIpAddress() {
		return ipAddress;

	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	private static final Log logger = new Log();
	
	public TCPShutdownClient(String ipaddr, int port,String msg) {
		this.ipAddress = ipaddr;
		this.port = port;
		this.msg = msg;
	}
	
	/**
	 * Stops after three attempts or the first reply starting with OK; a null reply throws inside
	 * the try and counts as a failed attempt.
	 */
	public void run() {
		int times = 0;
		String rtnstr = "";
		boolean startOK = false;
		do{
			rtnstr = sendAndReceived();
			
			try {
				startOK = rtnstr.startsWith("OK");
			}
			catch (Exception e)
            {
              e.printStackTrace();
            }
		} while(++times < 3 && !startOK);
		
	}	
	
	public String sendAndReceived(){
		 byte[] result = null;
		 Socket socket = null;
		 InputStream input  = null;
		 OutputStream output = null;
		 // Each read takes at most 1024 bytes in one call, so a longer or split reply is only
		 // partly taken.
		 byte[] recbuf = new byte[1024];
		 try {
			 int len = 0;
			 socket = new Socket(ipAddress, port);
			 input = socket.getInputStream();
			 output = socket.getOutputStream();
			 
			 //第一步，发送请求password的msg
			 byte[] senddata = AES128CBC.encryptAndGenerateIV(
					 AES128CBC.getPublicKey(),REQUEST_PRIVATE_KEY);
			
			 output.write(senddata,0,senddata.length);
			 output.flush();
			 
			 //第二步， 接收服务器回传的密匙
			 len = input.read(recbuf);
			 byte[]receivedata = null;
			 // read returns -1 at end of stream; receivedata then stays null and nothing more is
			 // sent.
			 if(len>0)
			 {
				 receivedata = new byte[len];
				 System.arraycopy(recbuf, 0, receivedata, 0, len);	
			 }
		 
			 if(receivedata !=null){
				//第三步：解密得到传输到的密匙
				 byte[] privatekey =AES128CBC.descryptWithIV(AES128CBC.getPublicKey(), receivedata);			

				//第四步： 用得到的密匙将msg加密 发送命令
				if(privatekey != null)
				{
					
					// The decrypted reply bytes are used directly as the key for the command.
					senddata = AES128CBC.encryptAndGenerateIV(
							privatekey,msg);
				
					output.write(senddata);
					output.flush();
					
					//第五步，接收服务器返回的信息
			 		len = input.read(recbuf);
					receivedata = null;
			 		if(len >0)
			 		{
			 			receivedata = new byte[len];
			 			System.arraycopy(recbuf, 0, receivedata, 0, len);				
			 			// Result stays null if the server closes without answering.
			 			result = AES128CBC.descryptWithIV(privatekey, receivedata);
			 		}
				}
			 }
		 } catch (Exception e) {
			 
			 // Connection, crypto or I/O errors return null after finally closes the streams and
			 // socket.
			 e.printStackTrace();
			 return null;
		 } finally {
			 
			  if (input != null) {
                  try {
                	  input.close();
                  } catch (Exception e) {
                  }
              }
              if (output != null) {
                  try {
                      output.close();
                  } catch (Exception e) {
                  }
              }
              if (socket != null) {
              	 try	{
              		socket.close();
              	 } catch (Exception e) {
                  }
              }
		 }
		 // Decodes the answer with the platform default charset.
		 if(result != null) return new String(result);
		 else return null;
	 }

	
		

	
    /**
     * Sample invocation that sends a shutdown command string once, without the retries of run.
     */
    public static void main(String[] args) {
    	 String cmd="shutdown##true";
    	 TCPShutdownClient tcp = new TCPShutdownClient("192.168.160.68", 41234,cmd);
    	 tcp.sendAndReceived();
    	
    }
}
