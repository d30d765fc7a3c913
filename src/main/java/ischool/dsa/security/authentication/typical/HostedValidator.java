/*
 * Accepts a user when the stored password equals the configured hash provider's digest of the
 * given password.
 */
package ischool.dsa.security.authentication.typical;

import ischool.dsa.contract.IContract;
import ischool.dsa.security.IUserData;
import ischool.dsa.security.hash.IHashProvider;

public class HostedValidator extends AbstractUserValidator
{

	@Override
	public boolean validate(IContract contract, IUserData user, String username, String password)
	{
		// TypicalAuthenticator sets this before validate. If it is null, compute throws and the
		// catch below rejects.
		IHashProvider provider = super.getHashProvider();
		
		try
		{
			if (user.getPassword().equals(provider.compute(password)))
				return true;
			else
			{
				super.setMessage("帳號或密碼錯誤：" + username);
				return false;
			}
		}
		catch (Exception ex)
		{
			super.setMessage("比較密碼時發生錯誤：" + ex.getMessage());
			return false;
		}
	}
}
