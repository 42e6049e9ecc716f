/*
 * Records fiscal details of a document: device id, number, serie, sent date and an XML string. It
 * exposes setters only. Fields left unset stay 0 or null.
 */
package icg.tpv.entities.fiscalPrinter;

import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentFiscalInformation {
	@Element(required = false)
	private int deviceId;
	public void setDeviceId(int value) { this.deviceId = value; }
	@Element(required = false)
	private int number;
	public void setNumber(int value) { this.number = value; }
	@Element(required = false)
	private Date sentDate;
	public void setSentDate(Date value) { this.sentDate = value; }
	@Element(required = false)
	private String serie;
	public void setSerie(String value) { this.serie = value; }
	@Element(required = false)
	private String xml;
	public void setXml(String value) { this.xml = value; }
}
