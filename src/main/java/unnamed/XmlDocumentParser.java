/*
 * The document node of an XmlData document (XmlDocument.xmlRoot): an Element whose children are
 * the top-level nodes of the document, read by parseDocument up to the end of the document.
 */
package unnamed;

import java.io.IOException;

public final class XmlDocumentParser extends Element {

	// Reads the whole document from a parser that stands at its start
	public final void parseDocument(XmlParser parser) throws IOException, ParseException {
		parser.write(0, null, null);
		parser.next();

		parse(parser);

		if (parser.nextEvent() != 1)
			throw new ParseException("Document end expected", parser, null);
	}
}
