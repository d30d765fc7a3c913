/*
 * Maps a LoginType to an IUserValidator, created by reflection from the DriverClass of the
 * matching Authenticator element. It defaults to HostedValidator when no authenticators are
 * configured.
 */
package ischool.dsa.security.authentication.typical;

import ischool.dsa.utility.XmlUtil;

import java.util.List;

import org.w3c.dom.Element;

public class ValidatorProvider
{

	public static IUserValidator getValidator(String userValidator, Element authTypeElement) throws Exception	
	{		
		try
		{
			if (authTypeElement == null)
				return new HostedValidator();
			
			List<Element> auths = XmlUtil.selectElements(authTypeElement, "Authenticator");

			if (auths.size() == 0)
				return new HostedValidator();				
			
			// Null and the text "null" both become the empty type, which matches an Authenticator
			// whose Type is empty.
			if (userValidator == null)
				userValidator = "";
			
			if (userValidator.equalsIgnoreCase("null"))
				userValidator = "";

			Element authElement = null;

			// Type comparison ignores case, and there is no break, so when several elements share
			// a Type the last one wins.
			for (Element e : auths)
			{
				if (e.hasAttribute("Type"))
				{
					String type = e.getAttribute("Type");
					if (type.equalsIgnoreCase(userValidator))					
						authElement = e;					
				}
			}
			
			
			if (authElement == null)
				throw new Exception("不支援的認證型態:" + userValidator);
			else
			{
				if (!authElement.hasAttribute("DriverClass"))					
					throw new Exception("Authenticator(" + userValidator + ") 中缺少 DriverClass 屬性");
				else
				{					
					String className =authElement.getAttribute("DriverClass");
					Class<?> cls = Class.forName(className);
					return (IUserValidator)cls.newInstance();
				}
			}
		}
		catch (Exception ex)
		{
			// Every error, including the two thrown above, is wrapped here with the normalized
			// type in the message.
			throw new Exception("建立使用者驗證物件發生錯誤 ，無法驗證使用者資訊。( " + userValidator + ")", ex);
		}
	}
}
