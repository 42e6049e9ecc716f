package es.lorlavan.paysys.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects all element text except inside Firma elements.
 */
class FirmaExcludingHandler extends DefaultHandler {

	private String text;
	private boolean isContent;

	FirmaExcludingHandler() {
		text = "";
	}

	String getText() {
		return text;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (isContent) {
			String chunk = (new String(ch, start, length));
			text = text.concat(chunk);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
	}

	@Override
	public void processingInstruction(String target, String data) {}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// endElement does nothing, so after Firma collection stays off until the next start tag.
		if (!qName.equalsIgnoreCase("Firma")) {
			isContent = true;
		} else {
			isContent = false;
		}
	}
}
