/*
 * Hashes the text's UTF-8 bytes with SHA-1 and writes the 20 digest bytes as 40 lowercase hex
 * digits.
 */
package ischool.dsa.security.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SHA1HashProvider implements IHashProvider
{
	@Override
	public String compute(String text) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
