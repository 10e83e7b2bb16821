package cn.com.sellato.utilities;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC with PKCS5 padding, from the JDK. Passwords at rest (encryptLocal) use a fixed key
 * and IV, so that the same password always gives the same text and the login can compare them.
 * The remote shutdown exchange sends the IV first and the cipher text after it; its first message
 * is sealed with the public key, which the agent on the other computer shares, and the session key
 * it answers with seals the command.
 */
public class AES128CBC {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * Each key and the IV are the first 16 bytes of a SHA-256 hash, the size AES-128 needs.
	 */
	private static final byte[] LOCAL_KEY = digest("cn.com.sellato.local.key", 0);
	private static final byte[] LOCAL_IV = digest("cn.com.sellato.local.iv", 0);
	private static final byte[] PUBLIC_KEY = digest("cn.com.sellato.shutdown.key", 0);

	private static byte[] digest(String seed, int from) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
			return Arrays.copyOfRange(hash, from, from + 16);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] crypt(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// copyOf cuts a longer key to 16 bytes and fills a shorter one with zeros, so every key is
		// used as an AES-128 key.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	/**
	 * @return the Base64 text of the password (null counts as ""), never empty
	 */
	public static String encryptLocal(String text) {
		try {
			// PKCS5 padding always adds at least one byte, so even "" encrypts to 16 bytes, which
			// is 24 Base64 characters.
			return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, LOCAL_KEY, LOCAL_IV,
					(text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the password of a text encryptLocal gave, "" for null, "" or a text it did not give
	 */
	public static String descryptLocal(String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, LOCAL_KEY, LOCAL_IV, Base64.getDecoder().decode(text)),
					StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "";
		}
	}

	/** The key that seals the first message of the remote shutdown exchange. */
	public static byte[] getPublicKey() {
		// A copy is returned, so a caller cannot change the key the class uses.
		return PUBLIC_KEY.clone();
	}

	/**
	 * @return a new random IV followed by the cipher text of the message under that key
	 */
	public static byte[] encryptAndGenerateIV(byte[] key, String message) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		// A fresh random IV on every call means the same message never gives the same bytes twice.
		new SecureRandom().nextBytes(iv);
		byte[] sealed = crypt(Cipher.ENCRYPT_MODE, key, iv, message.getBytes(StandardCharsets.UTF_8));
		// The layout is 16 bytes of IV, then the cipher text. A 5-byte message gives 16 + 16 = 32
		// bytes.
		byte[] result = Arrays.copyOf(iv, 16 + sealed.length);
		System.arraycopy(sealed, 0, result, 16, sealed.length);
		return result;
	}

	/**
	 * @param data an IV followed by the cipher text, as encryptAndGenerateIV gives it
	 */
	public static byte[] descryptWithIV(byte[] key, byte[] data) throws GeneralSecurityException {
		// Data under 16 bytes makes copyOfRange throw IllegalArgumentException, not a
		// GeneralSecurityException.
		return crypt(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16), Arrays.copyOfRange(data, 16, data.length));
	}

	/** encryptAndGenerateIV under the public key, as Base64 text. */
	public static String encryptWithoutPrivateKey(String message) throws GeneralSecurityException {
		return Base64.getEncoder().encodeToString(encryptAndGenerateIV(PUBLIC_KEY, message));
	}

	public static String decryptWithoutPrivateKey(String text) throws GeneralSecurityException {
		// trim drops surrounding whitespace such as a line end, which the basic Base64 decoder
		// rejects.
		return new String(descryptWithIV(PUBLIC_KEY, Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}
}
