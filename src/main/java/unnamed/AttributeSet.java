package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class AttributeSet extends Element {
	public Vector attributes;
	public Vector pending;
	public String name;
	public String value;
	public Element parent;
	
	public final AttributeSet createElement(String property, String value) {
		if (parent == null) {
			return super.createElement(property, value);
		} else {
			return parent.createElement(property, value);
		}
	}
	
	private int attributeCount() {
		return attributes == null ? 0 : attributes.size();
	}
	
	private String nameAt(int i) {
		return ((String[])attributes.elementAt(i))[0];
	}
	
	private String valueAt(int i) {
		return ((String[])attributes.elementAt(i))[1];
	}
	
	private String extraAt(int i) {
		return ((String[])attributes.elementAt(i))[2];
	}
	
	public final String getAttribute(String namespace, String name) {
		for (int i = 0; i < attributeCount(); i++) {
			if (name.equals(valueAt(i)) && (namespace == null || namespace.equals(nameAt(i)))) {
				return extraAt(i);
			}
		}
		return null;
	}
	
	public final void readFrom(XmlParser parser) throws IOException, ParseException {
		for (int i = parser.getPosition(parser.getDepth() - 1); i < parser.getPosition(parser.getDepth()); i++)  {
			addPending(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		for (int i = 0; i < parser.getCount(); i++) {
			putAttribute(parser.getName(i), parser.getValue(i), parser.getExtra(i));
		}
		if (parser.isEmpty()) {
			parser.next();
		} else {
			parser.next();
			super.parse(parser);
			if (size() == 0) {
				add(7, "");
			}
		}
		parser.write(3, name, value);
		parser.next();
	}
	
	private void putAttribute(String name, String value, String extra) {
		if (attributes == null) attributes = new Vector();
		if (name == null) name = "";
		for (int i = attributes.size() - 1; i >= 0; i--) {
			String[] pair = (String[])attributes.elementAt(i);
			if (pair[0].equals(name) && pair[1].equals(value)) {
				if (extra == null) {
					attributes.removeElementAt(i);
				} else {
					pair[2] = extra;
				}
				return;
			}
		}
		attributes.addElement(new String[] {name, value, extra});
	}
	
	private void addPending(String name, String value) {
		if (pending == null) pending = new Vector();
		pending.addElement(new String[] {name, value});
	}
}
