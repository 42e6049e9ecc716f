package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PosDocumentsInfo {
	@Element(required = false)
	public int cashCountX;
	@Element(required = false)
	public int cashCountZ;
	@ElementList(required = false)
	private List<String> cashInsByType = new ArrayList<>();
	public List<String> getCashInsByType() { return cashInsByType; }
	@ElementList(required = false)
	private List<String> cashOutsByType = new ArrayList<>();
	public List<String> getCashOutsByType() { return cashOutsByType; }
	@Element(required = false)
	private Date inventoryDate;
	public Date getInventoryDate() { return inventoryDate; }
	@Element(required = false)
	private String purchasesBySerie;
	public String getPurchasesBySerie() { return purchasesBySerie; }
	@Element(required = false)
	private String salesBySerie;
	public String getSalesBySerie() { return salesBySerie; }
}
