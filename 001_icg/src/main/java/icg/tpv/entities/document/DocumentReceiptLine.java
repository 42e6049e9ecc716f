package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentReceiptLine extends BaseEntity {
	@Element(required = false)
	private int deviceTypeId;
	public int getDeviceTypeId() { return deviceTypeId; }
	@Element(required = false)
	public String formatCodes;
	@Element(required = false)
	public BigDecimal imageValue = BigDecimal.ZERO;
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public BigDecimal textValue = BigDecimal.ZERO;
	@Element(required = false)
	public int type;
}
