// Stand-in for the host server's class of the same name: hands on to the module's SHA-1 provider.
package ischool.dsa.utility;

import ischool.dsa.security.hash.SHA1HashProvider;

public class Converter
{
	public static String toSHA1String(String text) throws Exception
	{
		return new SHA1HashProvider().compute(text);
	}
}
