package icg.tpv.entities.salesOnHold;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class QrData extends XMLSerializable {

	@Element(required = false)
	private Date date;
	private UUID qrId;
	@Element(name = "qrId", required = false)
	private String getQrIdXml() { return qrId == null ? null : qrId.toString(); }
	@Element(name = "qrId", required = false)
	private void setQrIdXml(String value) { qrId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	private int roomId;
	@Element(required = false)
	private int tableId;

	public void setDate(Date value) {
		this.date = value;
	}

	public void setQrId(UUID value) {
		this.qrId = value;
	}

	public void setRoomId(int value) {
		this.roomId = value;
	}

	public void setTableId(int value) {
		this.tableId = value;
	}
}
