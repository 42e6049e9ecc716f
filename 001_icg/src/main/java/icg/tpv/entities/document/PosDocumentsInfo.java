package icg.tpv.entities.document;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The latest documents of a POS the central server holds after a migration: the last cash count
 * numbers (X, Z), the last number of each sales and purchases series, the count of cash ins and
 * outs by cash type, and the date of the last inventory.
 */
@Root(strict = false)
public class PosDocumentsInfo {
	@Element(required = false)
	public int cashCountX;
	@Element(required = false)
	public int cashCountZ;
	@ElementMap(required = false, entry = "cashType", key = "type", attribute = true, inline = false)
	private Map<Integer, Integer> cashInsByType = new HashMap<>();
	public Map<Integer, Integer> getCashInsByType() { return cashInsByType; }
	@ElementMap(required = false, entry = "cashType", key = "type", attribute = true, inline = false)
	private Map<Integer, Integer> cashOutsByType = new HashMap<>();
	public Map<Integer, Integer> getCashOutsByType() { return cashOutsByType; }
	@Element(required = false)
	private Date inventoryDate;
	public Timestamp getInventoryDate() { return inventoryDate == null ? null : new Timestamp(inventoryDate.getTime()); }
	@ElementMap(required = false, entry = "serie", key = "name", attribute = true, inline = false)
	private Map<String, Integer> purchasesBySerie = new HashMap<>();
	public Map<String, Integer> getPurchasesBySerie() { return purchasesBySerie; }
	@ElementMap(required = false, entry = "serie", key = "name", attribute = true, inline = false)
	private Map<String, Integer> salesBySerie = new HashMap<>();
	public Map<String, Integer> getSalesBySerie() { return salesBySerie; }
}
