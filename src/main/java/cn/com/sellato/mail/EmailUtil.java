package cn.com.sellato.mail;

import cn.com.sellato.data.bean.EmailInfo;

/**
 * Sends the event mails. A sender offers one of the two ways: to one receiver with its own mail
 * settings (sendMail), or to several with the settings given (send).
 */
public abstract class EmailUtil {

	/**
	 * @return whether the mail was sent; false from a sender that needs the settings of send
	 */
	public boolean sendMail(String to, String subject, String content) {
		// The default for senders that offer only send.
		return false;
	}

	/**
	 * Sends to each of the receivers, separated by ",", through sendMail.
	 *
	 * @return whether every mail was sent
	 */
	public boolean send(EmailInfo info, String receivers, String title, String content) {
		boolean sent = true;
		for (String to : receivers.split(",")) {
			// &= does not short-circuit, so every receiver is still tried after one fails.
			sent &= sendMail(to.trim(), title, content);
		}
		return sent;
	}
}
