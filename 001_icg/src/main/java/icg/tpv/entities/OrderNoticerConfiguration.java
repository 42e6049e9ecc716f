/*
 * Settings of one POS for notifying about orders: whether to use SMS or WhatsApp and the message
 * text. Every element is optional, so missing ones leave false, 0 or null.
 */
package icg.tpv.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderNoticerConfiguration extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int posId;
	@Element(required = false)
	public boolean sendNotificationUsingSMS;
	@Element(required = false)
	public boolean sendNotificationUsingWhatsapp;
	@Element(required = false)
	private String sendNotificationMessage;

	public String getSendNotificationMessage() {
		return sendNotificationMessage;
	}

	public void setSendNotificationMessage(String sendNotificationMessage) {
		this.sendNotificationMessage = sendNotificationMessage;
	}
}
