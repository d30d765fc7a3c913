// Stand-in for the host server's class of the same name: only the members that this module calls.
package ischool.dsa.utility;

import java.sql.Connection;

public class ConnectionUtil
{
	public static void closeConnection(Connection connection)
	{
		try
		{
			if (connection != null)
				connection.close();
		}
		catch (Exception ex)
		{
		}
	}
}
