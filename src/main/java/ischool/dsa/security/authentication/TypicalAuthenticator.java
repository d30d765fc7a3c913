/*
 * Authenticates a user against stored account data. init builds a DBUserInfoProvider from the
 * UserInfoStorage config. authenticate then looks the user up from the token, picks a validator by
 * the account's LoginType from the Authenticators config, gives it a password hash provider and
 * asks it to check the credentials. On success it returns a UserInfo with the stored name, roles
 * and properties, plus the caller location as IPAddress. Every failure is a DSAServerException.
 */
package ischool.dsa.security.authentication;

import ischool.dsa.contract.IContract;
import ischool.dsa.core.UserInfo;
import ischool.dsa.exception.DSAServerException;
import ischool.dsa.interfaces.IUserInfo;
import ischool.dsa.security.IAuthenticator;
import ischool.dsa.security.IUserData;
import ischool.dsa.security.authentication.typical.IUserValidator;
import ischool.dsa.security.authentication.typical.ValidatorProvider;
import ischool.dsa.security.basic.DBUserInfoProvider;
import ischool.dsa.security.basic.UserInfoProvider;
import ischool.dsa.security.hash.HashProviderFactory;
import ischool.dsa.security.hash.IHashProvider;
import ischool.dsa.utility.DSStatus;
import ischool.dsa.utility.XmlHelper;

import org.w3c.dom.Element;

public class TypicalAuthenticator implements IAuthenticator
{
	private UserInfoProvider _provider;
	private XmlHelper _hlpconf;
	private IContract _contract;
	
	@Override
	public void init(IContract contract, Element config)
	{
		this._hlpconf = new XmlHelper(config);
		this._provider = new DBUserInfoProvider();
		this._provider.init(contract, _hlpconf.getElement("UserInfoStorage"));
		_contract = contract;
	}

	@Override
	public IUserInfo authenticate(Element securityToken, String location)
	{
		XmlHelper token = new XmlHelper(securityToken);
		String userName = token.getElementText("UserName");
		String password = token.getElementText("Password");
		
		// The whole token goes to the provider; userName and password are used only for validation
		// and for messages.
		IUserData user = _provider.queryUserData(securityToken);
		
		if (user.exists())
		{
			// 檢查登入類型
			String type = user.getProperties().getProperty("LoginType");
			IUserValidator userValidator;
			Element userValidatorList = _hlpconf.getElement("Authenticators");
			
			try
			{
				// Any failure to choose or create the validator, including an unsupported
				// LoginType, becomes an unhandled-exception status rather than a credential error.
				userValidator = ValidatorProvider.getValidator(type, userValidatorList);
			}
			catch (Exception ex)
			{
				throw new DSAServerException(DSStatus.UnhandledException(ex.getMessage()));
			}			
			
			// 設定 Password Hash 的演算法			
			String hashClass = "sha1";
			Element pwdHashElement = _hlpconf.getElement("PasswordHashProvider");
			
			// If a PasswordHashProvider element has no DriverClass, DOM getAttribute returns an
			// empty string, not the sha1 default.
			if (pwdHashElement != null)
				hashClass = pwdHashElement.getAttribute("DriverClass");
			
			IHashProvider pwdHashProvider = HashProviderFactory.createInstance(hashClass);
			
			userValidator.setPasswordHashProvider(pwdHashProvider);
			
			if (!userValidator.validate(_contract, user, userName, password))
			{
				throw new DSAServerException(DSStatus.CredentialInvalid(userValidator.getAuthMessage()));
			}
			
			UserInfo info = new UserInfo(_contract, "Basic");

			// The name comes from the stored record, not from the token.
			info.setUserName(user.getUserName());
			info.setAuthenticLevel("Normal");
			info.addRoles(user.getRoles());
			info.setProperties(user.getProperties());
			info.setProperty("IPAddress", location);
			
			return info;
		}
		else
			throw new DSAServerException(DSStatus.CredentialInvalid("帳號或密碼錯誤：" + userName));
	}
}
