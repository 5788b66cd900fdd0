/*
 * Stateless helper that hashes a string and returns the digest as text.
 */
package selvivio.symptom.checker.app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashText {

	/**
	 * SHA-1 of the UTF-8 bytes of text, as lowercase hex.
	 */
	public static String sha1(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
			// %02x pads each byte to two digits, so 0x0a stays "0a" and negative bytes print
			// unsigned; the result is always 40 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
