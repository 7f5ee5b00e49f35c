/*
 * The document node of an XmlData document (XmlDocument.xmlRoot): an Element whose children are
 * the top-level nodes of the document, read by parseDocument up to the end of the document.
 */
package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlDocumentRoot extends Element {

	// Reads the whole document from a parser that stands at its start
	public final void parseDocument(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_DOCUMENT, null, null);
		parser.nextToken();

		parse(parser);

		if (parser.getEventType() != XmlPullParser.END_DOCUMENT)
			throw new XmlPullParserException("Document end expected", parser, null);
	}
}
