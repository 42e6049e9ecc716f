/*
 * Holds one ordered group of a menu as an XML-mapped entity: the products it offers, the minimum
 * and maximum number that may be selected, its position and kitchen order, and the ids of products
 * removed from it. Every element is optional, so a missing element leaves the field's default. The
 * lists start empty, so the getters return non-null lists unless a setter is given null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MenuOrder extends BaseEntity {

	@Element(required = false)
	public int kitchenOrder;
	@Element(required = false)
	public int maxSelectionCount;
	@Element(required = false)
	public int menuOrderId;
	@Element(required = false)
	public int minSelectionCount;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int productSizeId;
	@ElementList(required = false)
	private List<Integer> deletedMenuOrderProducts = new ArrayList<>();
	/**
	 * Has no setter here, so this value only arrives through XML deserialization.
	 */
	@Element(required = false)
	private int maxProductPosition;
	@ElementList(required = false)
	private List<MenuOrderProduct> menuOrderProducts = new ArrayList<>();
	@Element(required = false)
	private String name = "";

	public List<Integer> getDeletedMenuOrderProducts() {
		return deletedMenuOrderProducts;
	}

	public void setDeletedMenuOrderProducts(List<Integer> value) {
		this.deletedMenuOrderProducts = value;
	}

	public int getMaxProductPosition() {
		return maxProductPosition;
	}

	public List<MenuOrderProduct> getMenuOrderProducts() {
		return menuOrderProducts;
	}

	public void setMenuOrderProducts(List<MenuOrderProduct> value) {
		this.menuOrderProducts = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
