/*
 * One production order read from XML: product and size, document and line ids, team, seller,
 * start, stock, units and the production lines. A group can be marked by either of two XML
 * elements. Display getters build text from the fields.
 */
package icg.tpv.entities.production;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Production {
	@Element(required = false)
	public long docId;
	@Element(required = false)
	public long docLineId;
	@Element(required = false)
	private boolean group;
	/**
	 * True if either the group or the isGroup element was true, since both are read from XML.
	 */
	public boolean isGroup() { return isGroup || group; }
	@Element(required = false)
	public String groupName;
	@Element(required = false)
	public boolean isFinished;
	@Element(required = false)
	public boolean isGroup;
	@Element(required = false)
	public boolean isStarted;
	@Element(required = false)
	public String measure;
	public String getMeasure() { return measure; }
	@Element(required = false)
	public int number;
	/**
	 * Null until storeOriginalUnits copies units into it.
	 */
	@Element(required = false)
	public Double originalUnits;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public String productName;
	public String getProductName() { return productName; }
	@Element(required = false)
	public int productSizeId;
	@ElementList(required = false)
	public List<ProductionLine> productionLines = new ArrayList<>();
	@Element(required = false)
	public int productionTeamId;
	@Element(required = false)
	public String reference;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String sellerName;
	@Element(required = false)
	public String serie;
	@Element(required = false)
	public String startDate;
	@Element(required = false)
	public String startTime;
	@Element(required = false)
	public String stock;
	public String getStock() { return stock; }
	/**
	 * getUnitsAndDocument formats units with pattern 0.###, with at most three decimals, no
	 * trailing zeros and the default locale's separator. A null measure or serie becomes "".
	 * Example: 2.5, "kg", "A", 12 give "2.5 kg   A-12".
	 */
	@Element(required = false)
	public double units;
	/** The units to make with their measure, and the document (serie-number) that plans them. */
	public String getUnitsAndDocument() { return new java.text.DecimalFormat("0.###").format(units) + " " + (measure == null ? "" : measure) + "   " + (serie == null ? "" : serie) + "-" + number; }

	/** Keeps the units as they were before editing. */
	public void storeOriginalUnits() { originalUnits = units; }
}
