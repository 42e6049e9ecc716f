/*
 * One line of a kitchen-print order as XML: product and size, units, price, menu, kitchen order,
 * room, table and warehouse. Its situations are held as one int per kitchen situation in an array,
 * and are written to XML as a digit string. @Persist refreshes the string from the array before
 * writing, and @Commit rebuilds the array from the string after reading. The modifiers carry no
 * annotation.
 */
package icg.tpv.entities.kitchenPrint;

import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class KitchenLine extends XMLSerializable {

	@Element(required = false)
	public boolean isDegustationMenu;
	@Element(required = false)
	public boolean isMenuProduct;
	@Element(required = false)
	public boolean isProductByWeight;
	@Element(required = false)
	public int kitchenDocumentId;
	@Element(required = false)
	public int kitchenLineId;
	@Element(required = false)
	public int kitchenOrder;
	@Element(required = false)
	public String kitchenOrderName = "";
	@Element(required = false)
	public BigDecimal menuAmount = BigDecimal.ZERO;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	public int serviceType;
	@Element(required = false)
	public int specialLineAfter;
	@Element(required = false)
	public int tableId;
	@Element(required = false)
	public double units;
	@Element(required = false)
	public int warehouseId;
	@Element(required = false)
	private String menuName = "";
	/**
	 * Unannotated, so it is not part of this class's XML. isSameLine calls isEmpty on it, so it
	 * must be non-null there.
	 */
	private DocumentLines modifiers = new DocumentLines();
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	/** One slot per kitchen situation (situation n at n - 1), as many as the Situations column holds. */
	private int[] situations = new int[20];
	@Element(required = false)
	private String situationsStr = "";
	@Element(required = false)
	private boolean comment;

	public int getKitchenOrder() {
		return kitchenOrder;
	}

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

	public String getName() {
		return name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal value) {
		this.price = value;
	}

	public int[] getSituations() {
		return situations;
	}

	/** The slots as one digit each, the form the Situations column keeps. */
	public String getSituationsStr() {
		// Each slot becomes one digit clamped to 0 to 9, so the result always has 20 characters.
		// For example, slots 12, 0, -1, 3 and then zeros give "9003" followed by sixteen zeros.
		// The string is also stored, which persistSituations relies on.
		StringBuilder value = new StringBuilder();
		for (int situation : situations)
			value.append(Math.max(0, Math.min(9, situation)));
		situationsStr = value.toString();
		return situationsStr;
	}

	public void setSituationsStr(String value) {
		// Null becomes empty text. Each slot takes the digit at its position, or 0 past the end or
		// for a non-digit, and characters beyond the 20th are ignored. For example, "1a3" gives
		// slots 1, 0, 3 and zeros after.
		situationsStr = value == null ? "" : value;
		for (int i = 0; i < situations.length; i++)
			situations[i] = i < situationsStr.length() && Character.isDigit(situationsStr.charAt(i)) ? situationsStr.charAt(i) - '0' : 0;
	}

	@Commit
	private void commitSituations() {
		// Runs once the XML reader has filled situationsStr, so the array matches what was read.
		setSituationsStr(situationsStr);
	}

	@Persist
	private void persistSituations() {
		// Runs before writing, so the element holds the array's current digits rather than older
		// text.
		getSituationsStr();
	}

	public double getUnits() {
		return units;
	}

	public boolean isComment() {
		return comment;
	}

	/** situations holds, by situation number - 1, a value above 0 for each kitchen the line goes to. */
	public boolean hasSituations() {
		// A slot value of 0 or below counts as absent.
		if (situations != null)
			for (int situation : situations)
				if (situation > 0)
					return true;
		return false;
	}

	public boolean hasSituations(List<Integer> situationNumbers) {
		// The numbers are 1-based, and any below 1 or above 20 are skipped rather than indexed.
		// For the list [2, 25], it returns true when situations[1] is above 0.
		if (situations != null)
			for (int number : situationNumbers)
				if (number >= 1 && number <= situations.length && situations[number - 1] > 0)
					return true;
		return false;
	}

	/** Lines of the same product, size, name, price and order, without modifiers, print as one. */
	public boolean isSameLine(KitchenLine other) {
		// Prices are compared by value, so 2.5 and 2.50 match. Names and menu names match when
		// both are null. A line with modifiers never matches, even an identical one.
		return productId == other.productId && productSizeId == other.productSizeId && kitchenOrder == other.kitchenOrder
				&& java.util.Objects.equals(name, other.name) && java.util.Objects.equals(menuName, other.menuName)
				&& (price == null ? other.price == null : other.price != null && price.compareTo(other.price) == 0)
				&& comment == other.comment && modifiers.isEmpty() && other.modifiers.isEmpty();
	}
}
