package icg.android.sale.process.product;

/** The product search of the sale screen; isSearching is true while a search is running. */
public class SearchProductProcess {

	public static SearchProductProcess INSTANCE = new SearchProductProcess();

	public boolean isSearching = false;
}
