/*
 * Checks credentials by signing in to the Google mail service. On success it stores a SHA-1 of the
 * password in the account table. On failure it falls back to comparing against that stored hash,
 * so a password accepted earlier still passes when the sign-in fails.
 */
package ischool.dsa.security.authentication.typical;

import com.google.gdata.client.GoogleService;

import ischool.dsa.contract.IContract;
import ischool.dsa.security.IUserData;
import ischool.dsa.utility.ConnectionUtil;
import ischool.dsa.utility.Converter;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class GoogleValidator extends AbstractUserValidator
{
	@Override
	public boolean validate(IContract contract, IUserData user, String username, String password)
	{
		boolean success = false;
		
		try
		{
			GoogleService gmail = new GoogleService("mail", "DSA Application Instance ");
			// Reaching the next line without an exception is the only success signal; any
			// exception here counts as a rejection.
			gmail.setUserCredentials(username, password);
			success = true;
		}
		catch (Exception ex)
		{
			super.setMessage("Google API 回報了錯誤：" + ex.getMessage());
			success = false;
		}
		
		if (!success)
			success = checkCache(user,username, password);
		else
			cache(contract, username, password);
		
		return success;
	}
	
	private void cache(IContract contract, String username, String password)
	{
		Connection connection = null;
		String sql;
		
		try
		{
			connection = contract.newDefaultConnection();
			// The userid match ignores case because both sides are lowercased.
			sql = "update account set password=? where lower(userid)=?";
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
		
		try
		{
			password = Converter.toSHA1String(password);
			
			PreparedStatement ps = connection.prepareStatement(sql);
			ps.setString(1, password);
			ps.setString(2, username.toLowerCase());			
			ps.executeUpdate();
			ps.close();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
		finally
		{
			ConnectionUtil.closeConnection(connection);
		}
	}
	
	private boolean checkCache(IUserData user, String username, String password)
	{
		try
		{
			// This uses the fixed SHA-1 converter, not the configured hash provider, so it matches
			// what cache writes.
			if(user.getPassword().equals(Converter.toSHA1String(password)))
				return true;
			else
				return false;
		}
		catch (Exception ex)
		{
			setMessage("比較密碼時發生錯誤(Google Authentication Cache)：" + ex.getMessage());
			return false;
		}
	}
}
