// Stand-in for the host server's class of the same name: only the members that this module, the start and the tests call.
package ischool.dsa.interfaces;

import java.util.List;
import java.util.Properties;

public interface IUserInfo
{
	String getUserName();

	String getAuthenticLevel();

	List<String> getRoles();

	Properties getProperties();
}
