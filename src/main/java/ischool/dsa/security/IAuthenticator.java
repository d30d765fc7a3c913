/*
 * Pluggable login check: the host calls init once with the contract and config, then authenticate
 * with each security token and client location.
 */
package ischool.dsa.security;

import ischool.dsa.contract.IContract;
import ischool.dsa.interfaces.IUserInfo;

import org.w3c.dom.Element;

public interface IAuthenticator
{
	void init(IContract contract, Element config);

	IUserInfo authenticate(Element securityToken, String location);
}
