/*
 * Account record that a lookup returns: an existence flag, name, password, roles and extra
 * properties.
 */
package ischool.dsa.security;

import java.util.List;
import java.util.Properties;

public interface IUserData
{
	boolean exists();

	String getUserName();

	String getPassword();

	List<String> getRoles();

	Properties getProperties();
}
