package icg.tpv.entities.kitchenPrint;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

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
	private List<Object> modifiers = new ArrayList<>();
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	private int[] situations;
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

	public List<Object> getModifiers() {
		return modifiers;
	}

	public void setModifiers(List<Object> value) {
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

	public String getSituationsStr() {
		return situationsStr;
	}

	public double getUnits() {
		return units;
	}

	public boolean isComment() {
		return comment;
	}

	public boolean hasSituations() {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean hasSituations(List<Integer> a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean isSameLine(KitchenLine a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
