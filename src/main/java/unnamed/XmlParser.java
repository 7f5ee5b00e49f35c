/*
 * The pull parser that Element, AttributeSet and XmlDocument read XML with: a thin layer over
 * kXML2's KXmlParser (namespace processing off), under the names those classes call. Parser
 * errors come out as ParseException.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParser {
	private final KXmlParser parser = new KXmlParser();

	// Starts reading from the given reader; the current event is then START_DOCUMENT (0)
	public final void parse(Reader reader) throws ParseException {
		try {
			parser.setInput(reader);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, this, e);
		}
	}

	// The current event: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT, 5 CDSECT, 6 ENTITY_REF, ...
	public final int nextEvent() throws ParseException {
		try {
			return parser.getEventType();
		} catch (XmlPullParserException e) {
			throw new ParseException(null, this, e);
		}
	}

	// Moves to the next token (comments, entity references and whitespace included)
	public final int next() throws IOException, ParseException {
		try {
			return parser.nextToken();
		} catch (XmlPullParserException e) {
			throw new ParseException(null, this, e);
		}
	}

	// Checks that the current event is the given type, namespace and name
	public final void write(int type, String namespace, String name) throws IOException, ParseException {
		try {
			parser.require(type, namespace, name);
		} catch (XmlPullParserException e) {
			throw new ParseException(null, this, e);
		}
	}

	public final boolean isEmpty() throws ParseException {
		try {
			return parser.isEmptyElementTag();
		} catch (XmlPullParserException e) {
			throw new ParseException(null, this, e);
		}
	}

	// Namespace of the current tag
	public final String getName() {
		return parser.getNamespace();
	}

	// Name of the current tag (or of the current entity reference)
	public final String getValue() {
		return parser.getName();
	}

	public final String getText() {
		return parser.getText();
	}

	public final int getDepth() {
		return parser.getDepth();
	}

	// Number of namespace declarations in scope at the given depth
	public final int getPosition(int depth) {
		return parser.getNamespaceCount(depth);
	}

	// Prefix of the namespace declaration i
	public final String getAttributeName(int i) {
		return parser.getNamespacePrefix(i);
	}

	// URI of the namespace declaration i
	public final String getAttributeValue(int i) {
		return parser.getNamespaceUri(i);
	}

	public final int getCount() {
		return parser.getAttributeCount();
	}

	// Namespace of attribute i
	public final String getName(int i) {
		return parser.getAttributeNamespace(i);
	}

	// Name of attribute i
	public final String getValue(int i) {
		return parser.getAttributeName(i);
	}

	// Value of attribute i
	public final String getExtra(int i) {
		return parser.getAttributeValue(i);
	}

	// Line and column of the parser, for error messages
	public final String getPosition() {
		return parser.getPositionDescription();
	}
}
