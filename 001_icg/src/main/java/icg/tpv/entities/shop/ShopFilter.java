/*
 * Carries an optional shop name to filter on; a null or empty name counts as no filter, so isEmpty
 * is true.
 */
package icg.tpv.entities.shop;

public class ShopFilter {
	
	private String name;

	public ShopFilter() {
		name = null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isFilteredByName() {
		return name != null && !name.isEmpty();
	}

	public boolean isEmpty() {
		return !isFilteredByName();
	}
}
