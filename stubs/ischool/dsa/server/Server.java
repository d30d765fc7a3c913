// Stand-in for the host server: its SERVER_NAME, and a main that loads an authenticator from a contract file as the host does.
package ischool.dsa.server;

import ischool.dsa.contract.IContract;
import ischool.dsa.exception.DSAServerException;
import ischool.dsa.interfaces.IUserInfo;
import ischool.dsa.security.IAuthenticator;
import ischool.dsa.security.authentication.DomainHelper;
import ischool.dsa.utility.XmlHelper;
import ischool.dsa.utility.XmlUtil;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.w3c.dom.Element;

public class Server
{
	public static final String SERVER_NAME = "StandInServer";

	public static IContract newContract(final Element contract)
	{
		return new IContract()
		{
			public String getName()
			{
				return XmlUtil.getElementText(contract, "Name");
			}

			public String getApplicationName()
			{
				return XmlUtil.getElementText(contract, "ApplicationName");
			}

			public Connection newDefaultConnection() throws SQLException
			{
				return DriverManager.getConnection(XmlUtil.getElementText(contract, "ConnectionURL"));
			}
		};
	}

	public static IAuthenticator load(IContract contract, Element config) throws Exception
	{
		Element auth = XmlUtil.selectElement(config, "Authentication");
		IAuthenticator authenticator = (IAuthenticator)Class.forName(auth.getAttribute("DriverClass")).newInstance();
		authenticator.init(contract, auth);
		return authenticator;
	}

	// Server <contract.xml> <token.xml> <location>, or Server <contract.xml> <domain id>
	public static void main(String[] args) throws Exception
	{
		Element config = XmlHelper.parseXml(new FileInputStream(args[0]));
		IContract contract = newContract(config);
		try
		{
			if (args.length == 2)
			{
				Connection connection = contract.newDefaultConnection();
				for (DomainHelper domain = new DomainHelper(connection, Integer.parseInt(args[1])); domain != null; domain = domain.getParentDomain())
					System.out.println(domain.getDomainName());
				connection.close();
				return;
			}
			IUserInfo user = load(contract, config).authenticate(XmlHelper.parseXml(new FileInputStream(args[1])), args[2]);
			System.out.println("UserName: " + user.getUserName());
			System.out.println("AuthenticLevel: " + user.getAuthenticLevel());
			System.out.println("Roles: " + user.getRoles());
			System.out.println("Properties: " + user.getProperties());
		}
		catch (DSAServerException ex)
		{
			System.out.println(ex.getStatus().getCode() + ": " + ex.getMessage());
			System.exit(1);
		}
	}
}
