// Stand-in for the host server's class of the same name: only the members that this module calls.
package ischool.dsa.contract;

public interface IContract
{
	String getName();

	String getApplicationName();

	java.sql.Connection newDefaultConnection() throws java.sql.SQLException;
}
