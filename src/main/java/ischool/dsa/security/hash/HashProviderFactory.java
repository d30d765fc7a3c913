/*
 * Picks a password hasher: sha1, in any letter case, gives SHA1HashProvider. Any other name is
 * loaded as a class through its no-argument constructor, and failures are rethrown as
 * RuntimeException.
 */
package ischool.dsa.security.hash;

public class HashProviderFactory
{
	public static IHashProvider createInstance(String name)
	{
		if (name.equalsIgnoreCase("sha1"))
			return new SHA1HashProvider();

		try
		{
			return (IHashProvider)Class.forName(name).newInstance();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
