/*
 * Strategy for checking a user's password. Callers set the hash provider, call validate, and read
 * getAuthMessage when it returns false.
 */
package ischool.dsa.security.authentication.typical;

import ischool.dsa.contract.IContract;
import ischool.dsa.security.IUserData;
import ischool.dsa.security.hash.IHashProvider;

public interface IUserValidator
{
	boolean validate(IContract contract, IUserData user, String username, String password);
	
	String getAuthMessage();
	
	void setPasswordHashProvider(IHashProvider provider);
}
