/*
 * One line of a kitchen-screen order as XML: product, size, units, menu, modifiers, room and
 * table, seller and POS, and the screen IP addresses it targets. saleLineId is a UUID written as
 * text through a private getter and setter pair. Situations are flags in a boolean array, kept as
 * a string of '1' and '0'. @Commit rebuilds the flags from the string after reading, and
 * getSituationsStr refreshes the string from the flags.
 */
package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(strict = false)
public class KitchenScreenLine extends XMLSerializable {

	@Element(required = false)
	public boolean isMenuProduct;
	@Element(required = false)
	public int kitchenOrder;
	@Element(required = false)
	public int kitchenScreenDocumentId;
	@Element(required = false)
	public int kitchenScreenLineId;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public long numericLineId;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int roomId;
	/**
	 * Not annotated itself; the two methods below map it to a saleLineId element.
	 */
	public UUID saleLineId;
	@Element(name = "saleLineId", required = false)
	private String getSaleLineIdXml() { return saleLineId == null ? null : saleLineId.toString(); }
	/**
	 * Text that is not a UUID makes UUID.fromString throw IllegalArgumentException.
	 */
	@Element(name = "saleLineId", required = false)
	private void setSaleLineIdXml(String value) { saleLineId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int serviceTypeId;
	@Element(required = false)
	public int tableId;
	@Element(required = false)
	public double totalUnits;
	@Element(required = false)
	public double units;
	@Element(required = false)
	private String menuName = "";
	/**
	 * Unlike in KitchenLine, the modifiers here are written as an XML element list.
	 */
	@ElementList(required = false)
	private DocumentLines modifiers = new DocumentLines();
	@Element(required = false)
	private String posAlias = "";
	@Element(required = false)
	private int posId;
	/**
	 * isSentToAllScreens treats an empty list as all screens reached.
	 */
	@ElementList(required = false)
	private List<String> screenIPs = new ArrayList<>();
	@Element(required = false)
	private int sellerId;
	@Element(required = false)
	private String sellerName = "";
	/** One flag per kitchen situation (situation n at n - 1), as many as the Situations column holds. */
	private boolean[] situations = new boolean[20];
	@Element(required = false)
	private String situationsStr = "";
	@Element(required = false)
	private boolean sentToAllScreens;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String value) {
		this.menuName = value;
	}

	public DocumentLines getModifiers() {
		return modifiers;
	}

	public void setModifiers(DocumentLines value) {
		this.modifiers = value;
	}

	public String getPosAlias() {
		return posAlias;
	}

	public int getPosId() {
		return posId;
	}

	public List<String> getScreenIPs() {
		return screenIPs;
	}

	public int getSellerId() {
		return sellerId;
	}

	public String getSellerName() {
		return sellerName;
	}

	public boolean[] getSituations() {
		return situations;
	}

	/** The flags as '1' and '0', the form the Situations column keeps. */
	public String getSituationsStr() {
		// Always 20 characters; for example, flags set at 0 and 2 give "101" followed by seventeen
		// zeros.
		StringBuilder value = new StringBuilder();
		for (boolean situation : situations)
			value.append(situation ? '1' : '0');
		situationsStr = value.toString();
		return situationsStr;
	}

	public void setSituationsStr(String value) {
		// Only '1' sets a flag; any other character, a null string or a position past the end
		// clears it, and characters beyond the 20th are ignored. For example, "1x1" sets flags 0
		// and 2.
		situationsStr = value == null ? "" : value;
		for (int i = 0; i < situations.length; i++)
			situations[i] = i < situationsStr.length() && situationsStr.charAt(i) == '1';
	}

	@Commit
	private void commitSituations() {
		// Runs after the XML reader fills situationsStr, so the flags match what was read.
		setSituationsStr(situationsStr);
	}

	/** A line no screen still waits for has been sent to all of them. */
	public boolean isSentToAllScreens() {
		// A false flag with an empty screen list still returns true.
		return sentToAllScreens || screenIPs.isEmpty();
	}

	/** Lines of the same product, size, name and order, for the same table and without modifiers, show as one. */
	public boolean isSameLine(KitchenScreenLine other) {
		// Unlike KitchenLine, price is not compared but room and table are. Names match when both
		// are null, and any line with modifiers never matches.
		return productId == other.productId && productSizeId == other.productSizeId && kitchenOrder == other.kitchenOrder
				&& roomId == other.roomId && tableId == other.tableId && java.util.Objects.equals(name, other.name)
				&& java.util.Objects.equals(menuName, other.menuName) && modifiers.isEmpty() && other.modifiers.isEmpty();
	}
}
