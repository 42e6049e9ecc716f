package icg.android.external.module.taxFree;

/** One product category the tax-free module knows. */
public class TaxFreeCategoryResult {
	public int categoryId;
	private String categoryName;

	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
}
