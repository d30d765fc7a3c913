/*
 * Authenticates a client by an optional fixed IP and a shared password, both read from the config
 * in init, which must run before authenticate.
 */
package ischool.dsa.security.authentication;

import ischool.dsa.contract.IContract;
import ischool.dsa.core.UserInfo;
import ischool.dsa.exception.DSAServerException;
import ischool.dsa.interfaces.IUserInfo;
import ischool.dsa.security.IAuthenticator;
import ischool.dsa.server.Server;
import ischool.dsa.utility.DSStatus;
import ischool.dsa.utility.XmlUtil;

import java.util.Date;

import org.w3c.dom.Element;

public class FullTrustClient implements IAuthenticator
{
	private IContract _contract = null;
	/**
	 * When this is empty, any location is accepted and the IP check is skipped.
	 */
	private String _client_ip = "";
	private String _client_password = "";

	@Override
	public void init(IContract contract, Element config)
	{
		this._contract = contract;
		Element clientip = XmlUtil.selectElement(config, "ClientIP");
		Element password = XmlUtil.selectElement(config, "Password");
		
		if(clientip != null)
			_client_ip = clientip.getTextContent();
		if(password != null)
			_client_password = password.getTextContent();
	}

	@Override
	public IUserInfo authenticate(Element securityToken, String location)
	{
		// The user name is set to the location, so the returned identity is the caller's address
		// rather than a name from the token.
		UserInfo user = new UserInfo(Server.SERVER_NAME, _contract.getApplicationName(), _contract.getName(), 0, new Date(), securityToken);
		user.setUserName(location);
		
		if (!_client_ip.equals("") && !_client_ip.equals(location))
		{
			throw new DSAServerException(DSStatus.CredentialInvalid(), "Client IP 不符。");
		}
		
		// A token without a Password element is rejected even when the configured password is
		// empty.
		Element clientpwd = XmlUtil.selectElement(securityToken, "Password");
		if(clientpwd == null)
		{
			throw new DSAServerException(DSStatus.CredentialInvalid(), "Client 未提供密碼認證。");
		}
		
		if (!_client_password.equals(clientpwd.getTextContent()))
		{
			throw new DSAServerException(DSStatus.CredentialInvalid(), "密碼錯誤。");
		}
		
		return user;
	}
}
