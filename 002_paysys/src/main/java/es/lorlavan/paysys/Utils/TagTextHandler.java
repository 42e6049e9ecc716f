/*
 * SAX handler that gathers the text of elements whose name matches a tag, ignoring case, read back
 * with getText after parsing.
 */
package es.lorlavan.paysys.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class TagTextHandler extends DefaultHandler {

	private String text;
	private String tagName;
	private boolean isContent;

	TagTextHandler(String tag) {
		text = "";
		tagName = tag;
	}

	String getText() {
		return text;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (isContent) {
			String chunk = new String(ch, start, length);
			// Text may arrive over several calls, and text from repeated matching elements is
			// joined with no separator.
			text = text.concat(chunk);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase(tagName)) {
			isContent = false;
		}
	}

	@Override
	public void processingInstruction(String target, String data) {}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase(tagName)) {
			isContent = true;
		} else {
			// A nested child element stops collection, and its end does not restart it.
			isContent = false;
		}
	}
}
