/*
 * Holds recipient, subject, body, an HTML flag and a sender name, set all at once by the
 * five-argument constructor or filled from XML through the no-argument one.
 */
package icg.tpv.entities.mail;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A mail the central server sends for the POS. */
@Root(strict = false)
public class Mail extends XMLSerializable {

	@Element(required = false)
	public String to = "";
	@Element(required = false)
	public String subject = "";
	@Element(required = false)
	public String body = "";
	@Element(required = false)
	public boolean isHtml;
	@Element(required = false)
	public String senderName = "";

	public Mail(String to, String subject, String body, boolean isHtml, String senderName) {
		this.to = to;
		this.subject = subject;
		this.body = body;
		this.isHtml = isHtml;
		this.senderName = senderName;
	}

	/**
	 * Used by the XML reader; fields not present keep their empty-string and false defaults.
	 */
	public Mail() {
	}
}
