package cn.com.sellato.modem;

import cn.com.sellato.data.bean.SmsInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends an SMS through the HTTP SMS service at SmsInfo.service: a form POST of the account
 * (apiCode, secret), the channel (chid), the numbers and the text, through SmsInfo's proxy when
 * it is set. The service answers with an XML text whose Result element tells the outcome.
 */
public class SendSMSByHttp {

	/**
	 * @param phones the numbers, separated by ","
	 * @return the reply of the service
	 */
	public String callWebService(SmsInfo smsInfo, String phones, String content) throws IOException {
		// Every value is URL-encoded as UTF-8 and a null one is sent empty, so a & or = in the
		// text or secret cannot split the form.
		String form = "apiCode=" + encode(smsInfo.getName()) + "&secret=" + encode(smsInfo.getPassword()) + "&chid="
				+ encode(smsInfo.getChid()) + "&mobiles=" + encode(phones) + "&content=" + encode(content);
		URL url = new URL(smsInfo.getService());
		// When the proxy is used, proxyPort must be a number, or NumberFormatException is thrown.
		HttpURLConnection connection = (HttpURLConnection) (smsInfo.isUseProxySet()
				? url.openConnection(new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(smsInfo.getProxy(), Integer.parseInt(smsInfo.getProxyPort()))))
				: url.openConnection());
		// 15 seconds for connecting and 15 for each read of the reply.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// An HTTP error still returns its body through getErrorStream; that stream can be null,
		// and then the reply is empty.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end, which the > 0 test stops on.
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			return new String(reply.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// Runs even when writing the form or reading the reply fails.
			connection.disconnect();
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
