package icg.android.videos;

/** The features a basic licence does not include, each with the page that presents it. */
public enum FeatureURL {
	productUseStock("stock");

	private final String page;

	FeatureURL(String page) {
		this.page = page;
	}

	public String getPage() {
		return page;
	}
}
