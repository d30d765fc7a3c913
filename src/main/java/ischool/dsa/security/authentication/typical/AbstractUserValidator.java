/*
 * Base validator that holds the hash provider and the last failure message used by subclasses; its
 * own validate always rejects.
 */
package ischool.dsa.security.authentication.typical;

import ischool.dsa.contract.IContract;
import ischool.dsa.security.IUserData;
import ischool.dsa.security.hash.IHashProvider;

public abstract class AbstractUserValidator implements IUserValidator
{
	/**
	 * This is null until setMessage runs and is never cleared, so it keeps the last message set.
	 */
	private String _message;
	private IHashProvider _hashProvider;
	
	protected void setMessage(String message)
	{
		_message = message;
	}
	
	@Override
	public void setPasswordHashProvider(IHashProvider provider)
	{
		_hashProvider = provider;
	}

	@Override
	public boolean validate(IContract contract, IUserData user, String username, String password)
	{
		return false;
	}

	@Override
	public String getAuthMessage()
	{
		return _message;
	}
	
	protected IHashProvider getHashProvider()
	{
		return _hashProvider;
	}
}
