/*
 * Holds the state of a statistics report's filter panel and serializes it to XML: day, month and
 * year fields, a date range, display and ordering options, and a list of filters keyed by id. Each
 * id-based setter and getter goes through getFilter, which finds a filter or appends a new one, so
 * an entry appears only once it is touched. StatisticsFilter.set always marks a filter non-empty.
 * The date, series, shop and cash count setters then recompute isEmpty from the value given, while
 * the other setters leave the filter set even for id 0.
 */
package icg.tpv.entities.statistics.filters;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Filters of a statistics report, each kept under the id the filters screen shows it by: 2 shop,
 * 3 series, 4 family, 5 product, 6 customer, 7 seller, 8 provider, 13 POS, 14 returns, 15 cash count,
 * 17 price list, 22 payment mean, 25 product type, 26 currency, 28 central cash box, 29 small cash
 * box, 30 warehouse, 31 calculation by line. The date range has filter 1.
 */
@Root(strict = false)
public class ReportFilters extends XMLSerializable {

	@Element(required = false)
	public int dayFilter;
	@Element(required = false)
	public boolean isRetail;
	@Element(required = false)
	public boolean isTaxIncluded;
	@Element(required = false)
	public int monthFilter;
	@Element(required = false)
	public boolean orderFixed;
	@Element(required = false)
	public int reportDataToShow;
	@Element(required = false)
	public int reportDataView;
	@Element(required = false)
	public int reportOrderColumn;
	@Element(required = false)
	public int reportOrderDirection;
	@Element(required = false)
	public int yearFilter;
	@Element(required = false)
	public Date startDate;
	@Element(required = false)
	public Date endDate;
	@Element(required = false)
	private String seriesFilter = "";
	/**
	 * Entries follow the order in which their ids were first asked for; getFilter scans the list
	 * linearly.
	 */
	@ElementList(required = false)
	private List<StatisticsFilter> filters = new ArrayList<>();

	/** The filter with that id, created empty the first time it is asked for. */
	public StatisticsFilter getFilter(int filterId) {
		// Returns the first match, so if the XML held two filters with one id, the later one is
		// never seen.
		for (StatisticsFilter filter : filters)
			if (filter.filterId == filterId)
				return filter;
		// Appended so that later calls return this same object; a new filter starts with isEmpty
		// true.
		StatisticsFilter filter = new StatisticsFilter(filterId);
		filters.add(filter);
		return filter;
	}

	/**
	 * Resets a filter without removing it: value 0, empty text, not fixed. Its isVisible and
	 * active flags keep their values, and a filter not yet present is created first.
	 */
	public void clearFilter(int filterId) {
		StatisticsFilter filter = getFilter(filterId);
		filter.set(0, "", false);
		// Must come after set, which forces isEmpty to false. shopId is cleared as well because
		// setShopFilter stores the id there too.
		filter.isEmpty = true;
		filter.shopId = 0;
	}

	/**
	 * These getters create the filter if it is absent, so even reading one adds an entry to the
	 * serialized list.
	 */
	public StatisticsFilter getShopFilter() {
		return getFilter(2);
	}

	public StatisticsFilter getReturnsFilter() {
		return getFilter(14);
	}

	public StatisticsFilter getCentralCashBoxFilter() {
		return getFilter(28);
	}

	/**
	 * Only toggles visibility; the value and the empty state stay as they were.
	 */
	public void setCentralCashBoxFilter(boolean visible) {
		getFilter(28).isVisible = visible;
	}

	public StatisticsFilter getSmallCashBoxFilter() {
		return getFilter(29);
	}

	public void setSmallCashBoxFilter(boolean visible) {
		getFilter(29).isVisible = visible;
	}

	public void setDayFilter(int day) {
		this.dayFilter = day;
	}

	public void setMonthFilter(int month) {
		this.monthFilter = month;
	}

	public void setYearFilter(int year) {
		this.yearFilter = year;
	}

	/**
	 * Filter 1 only records whether a range exists. It is empty only when both bounds are null, so
	 * a single bound counts as set; the dates themselves stay in startDate and endDate.
	 */
	public void setDateFilter(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		getFilter(1).isEmpty = startDate == null && endDate == null;
	}

	public void setSeriesFilter(String series) {
		// Null becomes "", so the field is never null after this call. For example, "A" sets
		// filter 3 to (0, "A") and marks it non-empty, while null or "" leaves it empty.
		this.seriesFilter = series == null ? "" : series;
		getFilter(3).set(0, seriesFilter, false);
		getFilter(3).isEmpty = seriesFilter.isEmpty();
	}

	/**
	 * Same as the three-argument form, with the filter not fixed.
	 */
	public void setShopFilter(int shopId, String shopName) {
		setShopFilter(shopId, shopName, false);
	}

	/** A shop id of 0 is no shop: the filter stays empty. */
	public void setShopFilter(int shopId, String shopName, boolean isFixed) {
		StatisticsFilter filter = getFilter(2);
		filter.set(shopId, shopName, isFixed);
		// The id is kept twice, as valueId through set and as shopId, which clearFilter resets to
		// 0.
		filter.shopId = shopId;
		filter.isEmpty = shopId == 0;
	}

	/**
	 * Unlike the other setters, this one takes the fixed flag before the name.
	 */
	public void setFamilyFilter(int familyId, boolean isFixed, String familyName) {
		getFilter(4).set(familyId, familyName, isFixed);
	}

	/**
	 * This setter and the other plain setters below leave the filter non-empty even for id 0.
	 */
	public void setProductFilter(int productId, String productName) {
		getFilter(5).set(productId, productName, false);
	}

	public void setCustomerFilter(int customerId, String customerName) {
		getFilter(6).set(customerId, customerName, false);
	}

	public void setSellerFilter(int sellerId, String sellerName) {
		getFilter(7).set(sellerId, sellerName, false);
	}

	public void setProviderFilter(int providerId, String providerName) {
		getFilter(8).set(providerId, providerName, false);
	}

	public void setPosFilter(int posId, String posName) {
		getFilter(13).set(posId, posName, false);
	}

	public void setCashCountFilter(int cashCount) {
		// The count serves as its own text, so 12 gives (12, "12"); 0 leaves the filter empty.
		getFilter(15).set(cashCount, String.valueOf(cashCount), false);
		getFilter(15).isEmpty = cashCount == 0;
	}

	public void setPriceListFilter(int priceListId, String priceListName, boolean isFixed) {
		getFilter(17).set(priceListId, priceListName, isFixed);
	}

	public void setPaymentMeanFilter(int paymentMeanId, String paymentMeanName, boolean isFixed) {
		getFilter(22).set(paymentMeanId, paymentMeanName, isFixed);
	}

	/**
	 * Stores the type as the value with empty text, and always marks the filter set.
	 */
	public void setProductTypeFilter(int productType) {
		getFilter(25).set(productType, "", false);
	}

	public void setCurrencyFilter(int currencyId, String currencyName, boolean isFixed) {
		getFilter(26).set(currencyId, currencyName, isFixed);
	}

	public void setWarehouseFilter(int warehouseId, String warehouseName, boolean isFixed) {
		getFilter(30).set(warehouseId, warehouseName, isFixed);
	}

	public void setCalculateByLineFilter(int option, String text) {
		getFilter(31).set(option, text, false);
	}
}
