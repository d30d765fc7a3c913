/*
 * Base for account lookups: init gets the contract and config, then queryUserData maps a security
 * token to an IUserData.
 */
package ischool.dsa.security.basic;

import ischool.dsa.contract.IContract;
import ischool.dsa.security.IUserData;

import org.w3c.dom.Element;

public abstract class UserInfoProvider
{
	public abstract void init(IContract contract, Element config);

	public abstract IUserData queryUserData(Element securityToken);
}
