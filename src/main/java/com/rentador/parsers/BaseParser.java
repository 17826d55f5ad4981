/*
 * Parses an XML string once into a DOM document and offers lookups for the text or an attribute of
 * the element with a given tag. Each lookup checks the given element itself first and then its
 * first descendant with that tag. If parsing fails, the exception is printed and doc stays null.
 */
package com.rentador.parsers;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BaseParser {
	DocumentBuilder db = null;
	Document doc = null;
	
	public BaseParser(String xmlString) {
		System.out.println("xmlString:::" + xmlString);
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Block external entities where the parser supports it
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			db = factory.newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(xmlString)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first node of the list. Returns an empty string when no matching element
	 * exists. It also returns an empty string when any step throws, for example on an empty list,
	 * because textVal is already "" by then.
	 */
	protected String getTextValue(NodeList nodeList, String tagName) {
		String textVal = null;
		try {
			textVal = "";
			Element ele = (Element) nodeList.item(0);
			Element ele2 = null;
			if (ele.getTagName().equalsIgnoreCase(tagName)) {
				ele2 = ele;
			} else {
				NodeList nl = ele.getElementsByTagName(tagName);
				if (nl != null && nl.getLength() > 0) {
					ele2 = (Element) nl.item(0);
				}
			}

			if (ele2 != null) {
				Node child = ele2.getFirstChild();
				if (child != null) {
					textVal = child.getNodeValue();
				} else {
					textVal = "";
				}
			}
		} catch (Exception e) {
		}
		return textVal;
	}

	/**
	 * Unlike getTextValue, this returns null when no element matches and lets exceptions
	 * propagate. Only the first child node's value is read.
	 */
	protected String getTextValueFromElement(Element ele, String tagName) {
		String textVal = null;
		Element ele2 = null;
		if (ele.getTagName().equalsIgnoreCase(tagName))
			ele2 = ele;
		else {
			NodeList nl = ele.getElementsByTagName(tagName);
			if (nl != null && nl.getLength() > 0) {
				ele2 = (Element) nl.item(0);
			}
		}

		if (ele2 != null) {
			Node child = ele2.getFirstChild();
			if (child != null) {
				textVal = child.getNodeValue();
			} else {
				textVal = "";
			}
		}
		return textVal;
	}

	/**
	 * Returns null when the tag is absent. An absent attribute gives "" from getAttribute, which
	 * parses as false. Any value other than true, in any letter case, also parses as false.
	 */
	protected Boolean getBooleanAttribute(Element ele, String tag, String attr) {

		Boolean ret = null;

		if (ele.getTagName().equalsIgnoreCase(tag))
			ret = Boolean.parseBoolean(ele.getAttribute(attr));
		else {
			Element el = (Element) ele.getElementsByTagName(tag).item(0);
			if (el != null)
				ret = Boolean.parseBoolean(el.getAttribute(attr));
		}
		return ret;

	}

	/**
	 * Returns "" when neither the element nor any descendant has the tag, and also when the
	 * attribute is missing.
	 */
	protected String getStringAttribute(Element ele, String tag, String attr) {

		String value = "";
		Element ele2 = null;
		if (ele.getTagName().equalsIgnoreCase(tag))
			ele2 = ele;
		else {
			ele2 = (Element) ele.getElementsByTagName(tag).item(0);
		}

		if (ele2 != null) {
			value = ele2.getAttribute(attr);
		}

		return value;

	}

	/**
	 * Returns "" for a null node or for a node whose value is null, so callers never get null.
	 */
	protected String getNodeAttribute(Node node_attr) {
		String str = "";
		if (node_attr != null)
			str = node_attr.getNodeValue();

		if (str == null)
			str = "";
		return str;
	}

	
}
