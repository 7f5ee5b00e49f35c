/*
 * Models one element of an XmlData document that reads itself from an XmlPullParser and keeps its
 * own namespace declarations and attributes. readFrom expects the parser on this element's start
 * tag. It records the namespaces declared there and copies the attributes, then reads the children
 * through Element.parse, and finally checks and consumes the matching end tag. Attributes are
 * stored as {namespace, name, value} string arrays, which putAttribute fills and getAttribute
 * scans.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlElement extends Element {
	public Vector attributes;
	public Vector namespaces;
	public String namespace;
	public String name;
	public Element parent;
	
	/**
	 * With a parent set, the request goes to it, so creation follows the Element above; without
	 * one, Element's own createElement is used.
	 */
	public final XmlElement createElement(String namespace, String name) {
		if (parent == null) {
			return super.createElement(namespace, name);
		} else {
			return parent.createElement(namespace, name);
		}
	}
	
	/**
	 * A null vector means no attribute has been stored yet, because putAttribute creates it
	 * lazily.
	 */
	private int attributeCount() {
		return attributes == null ? 0 : attributes.size();
	}
	
	private String namespaceAt(int i) {
		return ((String[])attributes.elementAt(i))[0];
	}
	
	private String nameAt(int i) {
		return ((String[])attributes.elementAt(i))[1];
	}
	
	private String valueAt(int i) {
		return ((String[])attributes.elementAt(i))[2];
	}
	
	/**
	 * Returns the first match in stored order, or null when none matches; a null namespace matches
	 * any namespace, while "" matches only attributes stored without one; name must not be null,
	 * since name.equals is called on it.
	 */
	public final String getAttribute(String namespace, String name) {
		for (int i = 0; i < attributeCount(); i++) {
			if (name.equals(nameAt(i)) && (namespace == null || namespace.equals(namespaceAt(i)))) {
				return valueAt(i);
			}
		}
		return null;
	}
	
	public final void readFrom(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The namespace counts at depth-1 and at depth bound the declarations made on this start
		// tag alone; for example, counts 1 and 3 add indices 1 and 2.
		for (int i = parser.getNamespaceCount(parser.getDepth() - 1); i < parser.getNamespaceCount(parser.getDepth()); i++)  {
			addNamespace(parser.getNamespacePrefix(i), parser.getNamespaceUri(i));
		}
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			putAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		// For an empty tag the parser still reports an END_TAG, so one nextToken reaches the tag
		// that require checks below.
		if (parser.isEmptyElementTag()) {
			parser.nextToken();
		} else {
			parser.nextToken();
			super.parse(parser);
			// Gives <a></a> one empty child, while <a/> keeps none.
			if (size() == 0) {
				add(XmlPullParser.IGNORABLE_WHITESPACE, "");
			}
		}
		// The namespace and name fields must be set before readFrom, because require checks the
		// end tag against them (a null skips that part of the check); nextToken leaves the parser
		// on the token after, for the caller.
		parser.require(XmlPullParser.END_TAG, namespace, name);
		parser.nextToken();
	}
	
	/**
	 * A null namespace is stored as "" so that the equals calls never meet null; an existing pair
	 * is changed in place, or removed when value is null.
	 */
	private void putAttribute(String namespace, String name, String value) {
		if (attributes == null) attributes = new Vector();
		if (namespace == null) namespace = "";
		for (int i = attributes.size() - 1; i >= 0; i--) {
			String[] pair = (String[])attributes.elementAt(i);
			if (pair[0].equals(namespace) && pair[1].equals(name)) {
				if (value == null) {
					attributes.removeElementAt(i);
				} else {
					pair[2] = value;
				}
				return;
			}
		}
		attributes.addElement(new String[] {namespace, name, value});
	}
	
	/**
	 * Declarations are appended in parser order, with no check for repeats.
	 */
	private void addNamespace(String prefix, String uri) {
		if (namespaces == null) namespaces = new Vector();
		namespaces.addElement(new String[] {prefix, uri});
	}
}
