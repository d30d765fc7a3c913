// Stand-in for the host server's class of the same name: only the members that this module calls.
package ischool.dsa.utility;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil
{
	public static List<Element> selectElements(Element parent, String name)
	{
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && node.getNodeName().equals(name))
				elements.add((Element)node);
		}
		return elements;
	}

	public static Element selectElement(Element parent, String name)
	{
		List<Element> elements = selectElements(parent, name);
		return elements.isEmpty() ? null : elements.get(0);
	}

	public static String getElementText(Element parent, String name)
	{
		Element element = selectElement(parent, name);
		return element == null ? "" : element.getTextContent();
	}
}
