// Stand-in for the host server's class of the same name: only the members that this module, the start and the tests call.
package ischool.dsa.core;

import ischool.dsa.contract.IContract;
import ischool.dsa.interfaces.IUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

public class UserInfo implements IUserInfo
{
	private String _user_name = "";
	private String _authentic_level = "";
	private List<String> _roles = new ArrayList<String>();
	private Properties _properties = new Properties();

	public UserInfo(String serverName, String applicationName, String contractName, int sessionTimeout, Date created, Element securityToken)
	{
	}

	public UserInfo(IContract contract, String authenticType)
	{
	}

	public void setUserName(String userName)
	{
		_user_name = userName;
	}

	public void setAuthenticLevel(String level)
	{
		_authentic_level = level;
	}

	public void addRoles(List<String> roles)
	{
		_roles.addAll(roles);
	}

	public void setProperties(Properties properties)
	{
		_properties.putAll(properties);
	}

	public void setProperty(String name, String value)
	{
		_properties.setProperty(name, value);
	}

	public String getUserName()
	{
		return _user_name;
	}

	public String getAuthenticLevel()
	{
		return _authentic_level;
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
