/*
 * A bonus sold on a sale line, as read from XML: its name, sale and expiration dates, units still
 * available, whether it is consumed or expired, its past consumptions and the products it can be
 * used on. Apart from the two public ids, fields have only getters and no setters, so their values
 * come from the XML; the two lists start empty so a missing element reads as no entries.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BonusSold extends XMLSerializable {

	@Element(required = false)
	public int bonusSoldId;
	@Element(required = false)
	public int saleLineNumber;
	@Element(required = false)
	private int bonusAvailableUnits;
	@Element(required = false)
	private Date bonusExpirationDate;
	@Element(required = false)
	private String bonusName = "";
	@Element(required = false)
	private Date bonusSaleDate;
	@ElementList(required = false)
	private List<BonusSoldConsumption> bonusSoldConsumptions = new ArrayList<>();
	@ElementList(required = false)
	private List<BonusProduct> productsCanBeConsumed = new ArrayList<>();
	@Element(required = false)
	private boolean consumed;
	@Element(required = false)
	private boolean expired;

	public int getBonusAvailableUnits() {
		return bonusAvailableUnits;
	}

	public Date getBonusExpirationDate() {
		return bonusExpirationDate;
	}

	public String getBonusName() {
		return bonusName;
	}

	public Date getBonusSaleDate() {
		return bonusSaleDate;
	}

	/**
	 * Returns the held list itself, so changes by the caller show up in this bonus; the same holds
	 * for getProductsCanBeConsumed.
	 */
	public List<BonusSoldConsumption> getBonusSoldConsumptions() {
		return bonusSoldConsumptions;
	}

	public List<BonusProduct> getProductsCanBeConsumed() {
		return productsCanBeConsumed;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public boolean isExpired() {
		return expired;
	}
}
