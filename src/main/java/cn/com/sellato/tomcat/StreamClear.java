/*
 * Reads and discards every line of one stream on its own thread until end of stream, then closes
 * it. Cmd starts one per child pipe so that an unread pipe cannot fill and stall the child.
 */
package cn.com.sellato.tomcat;

import cn.com.sellato.utilities.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamClear extends Thread {
	private static final Log logger = new Log();
	InputStream stream;

	public StreamClear(InputStream stream) {
		this.stream = stream;
	}

	public void run() {
		BufferedReader buff = null;
		try {
			InputStreamReader reader = new InputStreamReader(stream);
			buff = new BufferedReader(reader);
			String line = null;
			// Each line is dropped unused, and the flush touches only standard output.
			while ((line = buff.readLine()) != null) {
			    System.out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (buff != null) {
					buff.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
