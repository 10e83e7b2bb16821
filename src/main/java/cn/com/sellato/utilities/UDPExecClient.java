/*
 * Sends an encrypted text message (msg) to a server and returns the decrypted reply, by one of two
 * paths. The TCP path, sendAndReceived, opens a new socket per call. It first asks for a key by
 * sending REQUEST_PRIVATE_KEY encrypted under AES128CBC's public key, then sends msg encrypted
 * under the returned key and decrypts the answer. The UDP path, sendAndReceive, uses the datagram
 * socket made in the constructor and the AES128CBC helpers that need no key exchange. run retries
 * the TCP path, and close releases the datagram socket.
 */
package cn.com.sellato.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPExecClient {
	
	/**
	 * Plain text that sendAndReceived encrypts under the public key to ask the server for the key
	 * used in its second exchange.
	 */
	public static String REQUEST_PRIVATE_KEY = "Please send me the private key,thanks !";
	
	protected String ipAddress;
	
	protected int port;
	
	protected String msg;
	
	private DatagramSocket ds = null;
	
	private InetAddress inetAddress;
	
	/**
	 * Size in bytes of the UDP receive buffer; a longer datagram is cut to this length.
	 */
	private final static int REV_SIZE = 256;
	
    /**
     * On SocketException or UnknownHostException the trace is printed and the object is still
     * built. If the host lookup fails, ds exists but inetAddress, ipAddress, port and msg keep
     * their defaults.
     */
    public UDPExecClient(String serverIp, int port, String msg) {
    	try{
            ds = new DatagramSocket();
            inetAddress = InetAddress.getByName(serverIp);
            this.ipAddress = serverIp;
            this.port = port;
            this.msg = msg;
            // receive() gives up with SocketTimeoutException after 2000 ms without a datagram;
            // sendAndReceive catches it and returns null.
            ds.setSoTimeout(2000);
            
    	}catch(SocketException e){
    		e.printStackTrace();
    	}catch(UnknownHostException e){
    		e.printStackTrace();
    	}
	}
    
	public String getIpAddress() {
		return ipAddress;
	}
	
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	private static final Log logger =new Log();
	
	/**
	 * Makes at most three attempts and stops early on a reply starting with "OK". A null reply
	 * makes startsWith throw; that exception is caught and still counts as an attempt.
	 */
	public void run() {
		int times = 0;
		String rtnstr ="";
		boolean startOK = false;
		for(;;){
			try {
				rtnstr = sendAndReceived();
				startOK = rtnstr.startsWith("OK");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			times++;
			if(times>=3 || startOK==true) break;
		}
		
	}
	
	/**
	 * Two request/reply round trips on one TCP connection. Each reply is taken from a single read
	 * of up to 1024 bytes. The method returns null on any exception, on an empty first or second
	 * read, or when the first reply does not decrypt to a key.
	 */
	public String sendAndReceived() {
		byte[] result = null;
		Socket socket=null;
		InputStream input=null;
		OutputStream output=null;
		byte [] recbuf = new byte[1024];
		try {
			socket = new Socket(ipAddress,port);
			input = socket.getInputStream();
			output = socket.getOutputStream();
			byte[] senddata = AES128CBC.encryptAndGenerateIV(AES128CBC.getPublicKey(),REQUEST_PRIVATE_KEY);
			output.write(senddata,0,senddata.length);
			output.flush();
			// read returns -1 at end of stream; len>0 leaves receivedata null, which skips the
			// second round trip.
			int len = input.read(recbuf);
			byte [] receivedata = null;
			if(len>0){
				receivedata = new byte[len];
				System.arraycopy(recbuf,0,receivedata,0,len);
			}
			if(receivedata!=null){
				// The first reply is decrypted with the same public key used for the request, and
				// the resulting bytes become the key for encrypting msg and decrypting the final
				// reply.
				byte[] privatekey = AES128CBC.descryptWithIV(AES128CBC.getPublicKey(),receivedata);
				if(privatekey!=null){
					senddata = AES128CBC.encryptAndGenerateIV(privatekey,msg);
					output.write(senddata);
					output.flush();
					len = input.read(recbuf);
					receivedata = null;
					if(len>0){
						receivedata = new byte[len];
						System.arraycopy(recbuf,0,receivedata,0,len);
						result = AES128CBC.descryptWithIV(privatekey,receivedata);
					}
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if(input!=null){
				try{
					input.close();
				}catch(Exception e){}
			}
			if(output!=null){
				try{
					output.close();
				}catch(Exception e){}
			}
			if(socket!=null){
				try{
					socket.close();
				}catch(Exception e){}
			}
		}
		// Decoded with the platform default charset, not an explicit one.
		if(result!=null)return new String(result);
		else return null;
	}
	
	/**
	 * Sends one datagram to the address and port fixed in the constructor; ds must have been
	 * created there.
	 */
	public final void send(byte [] bytes) throws IOException {
		DatagramPacket dp = new DatagramPacket(bytes, bytes.length, inetAddress, port);
		ds.send(dp);
	}
	
	 public String sendAndReceive() {
		String result = "";
		try {
			// The request string is turned into bytes with the platform default charset.
			String request = AES128CBC.encryptWithoutPrivateKey(msg);
			byte[] requestPRI = request.getBytes();
			send(requestPRI);
			byte[] responsePRI = receive();
			
			if (responsePRI == null) return null;
			
			
			// receive hands back the whole 256-byte buffer, so byteToStr trims it at the first
			// zero byte before the UTF-8 decode.
			String responsePRIstr = new String(byteToStr(responsePRI), "utf-8");
			String res = AES128CBC.decryptWithoutPrivateKey(responsePRIstr);
			
			return res;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the full buffer rather than dp.getLength() bytes; the unfilled tail stays zero,
	 * which byteToStr uses to find the end of the reply.
	 */
	public byte[] receive() throws IOException {
		byte[] buffer = new byte[REV_SIZE];
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		ds.receive(dp);
		return buffer;
	}
	/**
	 * Cuts at the first zero byte, e.g. {'O','K',0,0} gives length 2 and bytes "OK". With no zero,
	 * the whole buffer is used. Decodes as UTF-8, re-encodes with the default charset, and returns
	 * null if decoding throws.
	 */
	public static byte[] byteToStr(byte[] buffer) {
		try {
			int length = buffer.length;
			for (int i = 0; i < buffer.length; ++i) {
				if (buffer[i] == 0) {
					length = i;
					break;
				}
			}
			return new String(buffer, 0, length, "UTF-8").getBytes();
		} catch (Exception e) {
			return null;
		}
	}

	public final void close() {
		try {
			if (ds != null)
				ds.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends one fixed command string to a server on the local host over the UDP path.
	 */
	public static void main(String[] args) {
		String cmd = "exec### D:\\Notepad++\\notepad++.exe";
		UDPExecClient client = new UDPExecClient("127.0.0.1",43654,cmd);
		client.sendAndReceive();

	}	

}
