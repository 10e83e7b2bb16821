package cn.com.sellato.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The mail servers trusted besides those the JDK trusts: their certificates are kept in
 * config/mailcerts.jks, and every TLS connection of the program (the mail ones among them)
 * trusts both.
 */
public class InstallCert {

	/**
	 * Resolved against the working directory, like the database.
	 */
	private static final File STORE = new File(System.getProperty("user.dir"), "config" + File.separator + "mailcerts.jks");
	/**
	 * Used both to read and to write the store.
	 */
	private static final char[] PASSWORD = "changeit".toCharArray();

	/**
	 * Fetches the certificate chain of the mail server over TLS and keeps it.
	 *
	 * @param domain the server, as host or host:port (465 when no port is given)
	 */
	public static synchronized void insertCert(String domain) throws Exception {
		// Split at the first ':'. For example, mail.example.com:587 gives host mail.example.com
		// and port 587. A port that is not a number throws NumberFormatException.
		String host = domain.contains(":") ? domain.substring(0, domain.indexOf(':')) : domain;
		int port = domain.contains(":") ? Integer.parseInt(domain.substring(domain.indexOf(':') + 1)) : 465;
		// An array of one so that the anonymous trust manager can set it.
		final X509Certificate[][] chain = new X509Certificate[1][];
		SSLContext fetch = SSLContext.getInstance("TLS");
		fetch.init(null, new TrustManager[] { new X509TrustManager() {
			// only reads what the server shows; whether it is trusted is decided when it is kept
			public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				throw new CertificateException("not a server");
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) {
				chain[0] = certs;
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		// The handshake calls checkServerTrusted, which fills chain; the socket is closed right
		// after.
		try (SSLSocket socket = (SSLSocket) fetch.getSocketFactory().createSocket(host, port)) {
			socket.setSoTimeout(10000);
			socket.startHandshake();
		}
		KeyStore store = load();
		for (int i = 0; i < chain[0].length; i++) {
			// Aliases are host-index, so fetching the same host again overwrites its entries with
			// the same index.
			store.setCertificateEntry(host + "-" + i, chain[0][i]);
		}
		try (OutputStream out = new FileOutputStream(STORE)) {
			store.store(out, PASSWORD);
		}
		// Makes the new store apply to TLS connections made from now on.
		trustMailServers();
	}

	private static KeyStore load() throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		if (STORE.exists()) {
			try (InputStream in = new FileInputStream(STORE)) {
				store.load(in, PASSWORD);
			}
		} else {
			// There is no file yet, so the store starts empty and is written out after the first
			// insert.
			store.load(null, PASSWORD);
		}
		return store;
	}

	private static X509TrustManager trustManager(KeyStore store) throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(store);
		// The first manager of the default algorithm is the X509 one.
		return (X509TrustManager) factory.getTrustManagers()[0];
	}

	/** Makes the TLS connections of the program trust the kept mail servers too. */
	public static synchronized void trustMailServers() throws Exception {
		// Without a kept store, the JDK's default trust stays in place.
		if (!STORE.exists()) {
			return;
		}
		// init with null gives the JDK's default trust.
		final X509TrustManager jdk = trustManager(null);
		final X509TrustManager mail = trustManager(load());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				jdk.checkClientTrusted(certs, authType);
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
				try {
					// The kept mail certificates are tried first; if they refuse, the JDK's trust
					// decides, and its exception is the one thrown.
					mail.checkServerTrusted(certs, authType);
				} catch (CertificateException e) {
					jdk.checkServerTrusted(certs, authType);
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return jdk.getAcceptedIssuers();
			}
		} }, null);
		// Replaces the default SSLContext for the whole JVM; only code that reads the default
		// after this call trusts both sets.
		SSLContext.setDefault(context);
	}
}
