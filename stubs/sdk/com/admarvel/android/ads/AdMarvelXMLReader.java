/* Stand-in for the AdMarvel SDK's AdMarvelXMLReader: parses an ad response with the JDK XML parser and
   gives the root element (with its attributes) to the network adapter. */
package com.admarvel.android.ads;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class AdMarvelXMLReader {
	private final AdMarvelXMLElement parsed = new AdMarvelXMLElement();

	/** Parses the XML at once; malformed XML throws IllegalArgumentException. */
	public AdMarvelXMLReader(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // throws on fatal errors without printing
			Element root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			NamedNodeMap attrs = root.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				parsed.getAttributes().put(a.getNodeName(), a.getNodeValue());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot parse ad XML", e);
		}
	}

	public AdMarvelXMLElement getParsedXMLData() {
		return parsed;
	}
}
