/*
 * Looks up one account in the contract's default database by the token's UserName, matched without
 * regard to case. It fills a UserData with the stored name, password, login type and arguments,
 * and the account's roles. Each call opens its own connection and always closes it. Any failure
 * becomes a DSAServerException with a ConnectionError status, so callers never see a partly read
 * user.
 */
package ischool.dsa.security.basic;

import ischool.dsa.contract.IContract;
import ischool.dsa.exception.DSAServerException;
import ischool.dsa.security.IUserData;
import ischool.dsa.utility.ConnectionUtil;
import ischool.dsa.utility.DSStatus;
import ischool.dsa.utility.XmlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

public class DBUserInfoProvider extends UserInfoProvider
{
	private IContract _contract;

	@Override
	public void init(IContract contract, Element config)
	{
		// queryUserData depends on this having run, since it opens its connection through
		// _contract.
		_contract = contract;
	}

	@Override
	public IUserData queryUserData(Element securityToken)
	{
		// The lowercase name is compared with lower(userid) in both queries, so Alice finds alice,
		// while the user name returned keeps the stored spelling.
		String userName = XmlUtil.getElementText(securityToken, "UserName").toLowerCase();
		UserData user = new UserData();
		Connection connection = null;

		try
		{
			connection = _contract.newDefaultConnection();
			PreparedStatement ps = connection.prepareStatement("select userid,password,login_type,login_args from account where lower(userid)=?");
			ps.setString(1, userName);
			ResultSet rs = ps.executeQuery();
			// With no matching row, exists stays false and the name and password stay null, yet
			// the role query below still runs.
			if (rs.next())
			{
				user._exists = true;
				user._user_name = rs.getString("userid");
				user._password = rs.getString("password");
				// Each property is set only when its column isn't null, because Properties throws
				// on a null value.
				if (rs.getString("login_type") != null)
					user._properties.setProperty("LoginType", rs.getString("login_type"));
				if (rs.getString("login_args") != null)
					user._properties.setProperty("LoginArgs", rs.getString("login_args"));
			}
			ps.close();

			// Roles are read even when no account row matched, in the order the database returns
			// them.
			ps = connection.prepareStatement("select role from account_role where lower(userid)=?");
			ps.setString(1, userName);
			rs = ps.executeQuery();
			while (rs.next())
				user._roles.add(rs.getString("role"));
			ps.close();
		}
		catch (Exception ex)
		{
			// The partly filled user is dropped, and the cause's message is appended to the status
			// text.
			throw new DSAServerException(DSStatus.ConnectionError("讀取使用者資訊錯誤：" + ex.getMessage()));
		}
		finally
		{
			ConnectionUtil.closeConnection(connection);
		}
		return user;
	}

	/**
	 * Plain holder filled field by field by queryUserData; its getters hand out the live list and
	 * Properties, not copies.
	 */
	private static class UserData implements IUserData
	{
		private boolean _exists = false;
		private String _user_name;
		private String _password;
		private List<String> _roles = new ArrayList<String>();
		private Properties _properties = new Properties();

		public boolean exists()
		{
			return _exists;
		}

		public String getUserName()
		{
			return _user_name;
		}

		public String getPassword()
		{
			return _password;
		}

		public List<String> getRoles()
		{
			return _roles;
		}

		public Properties getProperties()
		{
			return _properties;
		}
	}
}
