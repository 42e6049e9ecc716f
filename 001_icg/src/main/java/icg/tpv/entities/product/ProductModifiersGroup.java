/*
 * The settings for one modifiers group attached to a product size: minimum and maximum selection
 * counts, auto selection, position and the size id. Each field has a plain setter.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductModifiersGroup extends BaseEntity {

	@Element(required = false)
	public boolean autoSelection;
	/**
	 * Nothing here checks that minSelectionCount is at most maxSelectionCount; both stay 0 when
	 * absent.
	 */
	@Element(required = false)
	public int maxSelectionCount;
	@Element(required = false)
	public int minSelectionCount;
	@Element(required = false)
	public int modifiersGroupId;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int productSizeId;

	public void setAutoSelection(boolean value) {
		this.autoSelection = value;
	}

	public void setMaxSelectionCount(int value) {
		this.maxSelectionCount = value;
	}

	public void setMinSelectionCount(int value) {
		this.minSelectionCount = value;
	}

	public void setModifiersGroupId(int value) {
		this.modifiersGroupId = value;
	}

	public void setPosition(int value) {
		this.position = value;
	}

	public void setProductSizeId(int value) {
		this.productSizeId = value;
	}
}
