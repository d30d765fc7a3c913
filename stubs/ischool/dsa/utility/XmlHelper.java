// Stand-in for the host server's class of the same name: only the members that this module calls.
package ischool.dsa.utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class XmlHelper
{
	private Element _element;

	public XmlHelper(Element element)
	{
		_element = element;
	}

	public Element getElement(String name)
	{
		return XmlUtil.selectElement(_element, name);
	}

	public String getElementText(String name)
	{
		return XmlUtil.getElementText(_element, name);
	}

	public static Element parseXml(String xml) throws IOException
	{
		return parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	public static Element parseXml(InputStream in) throws IOException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (Exception ex)
		{
			throw new IOException(ex);
		}
	}
}
