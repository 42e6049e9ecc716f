package icg.tpv.entities.documentDesign;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReceiptDesign extends BaseEntity {
	@Element(required = false)
	private String description;
	public String getDescription() { return description; }
	public void setDescription(String value) { this.description = value; }
	@Element(required = false)
	public int lineFormat;
	@Element(required = false)
	public int lineType;
	@Element(required = false)
	public String position;
	@ElementList(required = false)
	private List<BaseReceiptDesign> qrFields = new ArrayList<>();
	public List<BaseReceiptDesign> getQrFields() { return qrFields; }
	@Element(required = false)
	private boolean qrLine;
	public boolean isQrLine() { return qrLine; }
	@Element(required = false)
	public int receiptDesignId;
	@Element(required = false)
	public int shopId;
}
