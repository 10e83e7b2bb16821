/*
 * Sends one plain-text mail: the constructor fixes server, port, SSL and timeouts in the JavaMail
 * properties, the setters fill in the message, and sendout builds a fresh session and sends.
 */
package cn.com.sellato.mail;

import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

/**
 * One plain-text mail through an SMTP server, over SSL from the first byte or unencrypted.
 */
public class SendMail {

	/**
	 * Milliseconds, as a string because JavaMail reads these properties as text; the same limit
	 * applies to connecting, reading and writing.
	 */
	private static final String TIMEOUT = "15000";
	private final Properties props = new Properties();
	private String subject;
	private String body;
	private String to;
	private String from;
	private String user;
	private String password;

	public SendMail(String host, int port, boolean ssl) {
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", String.valueOf(port));
		props.put("mail.smtp.ssl.enable", String.valueOf(ssl));
		if (ssl) {
			try {
				// the JDK's trust and the mail servers InstallCert keeps
				props.put("mail.smtp.ssl.socketFactory", SSLContext.getDefault().getSocketFactory());
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		props.put("mail.smtp.connectiontimeout", TIMEOUT);
		props.put("mail.smtp.timeout", TIMEOUT);
		props.put("mail.smtp.writetimeout", TIMEOUT);
	}

	public void setNeedAuth(Boolean needAuth) {
		// A null needAuth counts as false.
		props.put("mail.smtp.auth", String.valueOf(Boolean.TRUE.equals(needAuth)));
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @param to the receivers, separated by ","
	 */
	public void setTo(String to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setNamePass(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void sendout() throws MessagingException {
		// The authenticator reads user and password only when the session asks, so setNamePass may
		// come at any point before sendout.
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		// InternetAddress.parse splits the comma list; a malformed address fails here with a
		// MessagingException before anything is sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		message.setSentDate(new Date());
		// Transport.send connects with the session properties, sends, and closes for this one
		// message.
		Transport.send(message);
	}
}
