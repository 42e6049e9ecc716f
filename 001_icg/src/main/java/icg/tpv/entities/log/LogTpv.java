/*
 * A log entry with a type, text data, a date and an id, filled through setters and mapped to XML.
 */
package icg.tpv.entities.log;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LogTpv extends XMLSerializable {

	@Element(required = false)
	public int type;
	@Element(required = false)
	private String data = "";
	@Element(required = false)
	private Date date;
	/**
	 * Not annotated, so the id set here is not part of the XML form.
	 */
	private UUID id;

	public void setData(String value) {
		this.data = value;
	}

	public void setDate(Date value) {
		this.date = value;
	}

	public void setId(UUID value) {
		this.id = value;
	}

	public void setType(int value) {
		this.type = value;
	}
}
