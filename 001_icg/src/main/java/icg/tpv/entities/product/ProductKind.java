/*
 * Six product kinds, each constant carrying one mutable int id.
 */
package icg.tpv.entities.product;

import org.simpleframework.xml.Element;

public enum ProductKind {

	COMBO, MENU, SIMPLE, SIZED, WITH_INGREDIENTS, WITH_MODIFIERS;

	@Element(required = false)
	public int id;
}
