package icg.tpv.entities.statistics.filters;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ReportFilters extends XMLSerializable {

	@Element(required = false)
	public Date dayFilter;
	@Element(required = false)
	public boolean isRetail;
	@Element(required = false)
	public boolean isTaxIncluded;
	@Element(required = false)
	public Date monthFilter;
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
	public Date yearFilter;
	@Element(required = false)
	private boolean centralCashBoxFilter;
	private Object /*TODO*/ returnsFilter;
	@Element(required = false)
	private String shopFilter = "";
	@Element(required = false)
	private boolean smallCashBoxFilter;
	@Element(required = false)
	private int cashCountFilter;
	@Element(required = false)
	private int productTypeFilter;
	@Element(required = false)
	private String seriesFilter = "";

	public boolean getCentralCashBoxFilter() {
		return centralCashBoxFilter;
	}

	public void setCentralCashBoxFilter(boolean value) {
		this.centralCashBoxFilter = value;
	}

	public Object getReturnsFilter() {
		return returnsFilter;
	}

	public String getShopFilter() {
		return shopFilter;
	}

	public boolean getSmallCashBoxFilter() {
		return smallCashBoxFilter;
	}

	public void setSmallCashBoxFilter(boolean value) {
		this.smallCashBoxFilter = value;
	}

	public void setCashCountFilter(int value) {
		this.cashCountFilter = value;
	}

	public void setDayFilter(Date value) {
		this.dayFilter = value;
	}

	public void setMonthFilter(Date value) {
		this.monthFilter = value;
	}

	public void setProductTypeFilter(int value) {
		this.productTypeFilter = value;
	}

	public void setSeriesFilter(String value) {
		this.seriesFilter = value;
	}

	public void setYearFilter(Date value) {
		this.yearFilter = value;
	}

	public void clearFilter(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public StatisticsFilter getFilter(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setCalculateByLineFilter(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setCurrencyFilter(int a0, String a1, boolean a2) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setCustomerFilter(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setDateFilter(Date a0, Date a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setFamilyFilter(int a0, boolean a1, String a2) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setPaymentMeanFilter(int a0, String a1, boolean a2) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setPosFilter(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setPriceListFilter(int a0, String a1, boolean a2) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setProductFilter(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setProviderFilter(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setSellerFilter(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setShopFilter(int a0, Object a1, boolean a2) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setShopFilter(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void setWarehouseFilter(int a0, String a1, boolean a2) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
