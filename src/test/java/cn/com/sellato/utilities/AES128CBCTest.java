package cn.com.sellato.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AES128CBCTest {

	@Test
	void storedPasswordsCompareAsTextAndReadBack() {
		String stored = AES128CBC.encryptLocal("secret");
		assertEquals(stored, AES128CBC.encryptLocal("secret"));
		assertNotEquals("secret", stored);
		assertEquals("secret", AES128CBC.descryptLocal(stored));
		assertEquals("", AES128CBC.descryptLocal(""));
		assertEquals("", AES128CBC.descryptLocal("not a stored password"));
	}

	@Test
	void shutdownMessagesCarryTheirIvAndOpenOnlyWithTheirKey() throws Exception {
		byte[] first = AES128CBC.encryptAndGenerateIV(AES128CBC.getPublicKey(), "shutdown##true");
		byte[] second = AES128CBC.encryptAndGenerateIV(AES128CBC.getPublicKey(), "shutdown##true");
		assertFalse(java.util.Arrays.equals(first, second));
		assertArrayEquals("shutdown##true".getBytes(StandardCharsets.UTF_8), AES128CBC.descryptWithIV(AES128CBC.getPublicKey(), second));

		byte[] sessionKey = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
		byte[] command = AES128CBC.encryptAndGenerateIV(sessionKey, "shutdown##true");
		org.junit.jupiter.api.Assertions.assertThrows(Exception.class,
				() -> AES128CBC.descryptWithIV(AES128CBC.getPublicKey(), command));

		assertEquals("exec### run.sh", AES128CBC.decryptWithoutPrivateKey(AES128CBC.encryptWithoutPrivateKey("exec### run.sh")));
	}
}
