package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.shop.Shop;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ZReport {
	@ElementList(required = false)
	private List<CashCountControl> cashControlList = new ArrayList<>();
	public List<CashCountControl> getCashControlList() { return cashControlList; }
	@ElementList(required = false)
	private List<CashCountDocumentNumbers> cashCountDocumentNumbersList = new ArrayList<>();
	public List<CashCountDocumentNumbers> getCashCountDocumentNumbersList() { return cashCountDocumentNumbersList; }
	@ElementList(required = false)
	private List<CashCountControl> cashDroControlList = new ArrayList<>();
	public List<CashCountControl> getCashDroControlList() { return cashDroControlList; }
	@ElementList(required = false)
	private List<CashCountCashdrawer> cashdrawerList = new ArrayList<>();
	public List<CashCountCashdrawer> getCashdrawerList() { return cashdrawerList; }
	@ElementList(required = false)
	private List<ZCurrencySummaryList> currencySummaryLists = new ArrayList<>();
	public List<ZCurrencySummaryList> getCurrencySummaryLists() { return currencySummaryLists; }
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList familySales;
	public ZSummaryList getFamilySales() { return familySales; }
	@Element(required = false)
	private ZInformation information;
	public ZInformation getInformation() { return information; }
	public Currency mainCurrency;
	@ElementList(required = false)
	private List<ZOverPaymentsSummaryList> overPaymentsSummaryLists = new ArrayList<>();
	public List<ZOverPaymentsSummaryList> getOverPaymentsSummaryLists() { return overPaymentsSummaryLists; }
	@ElementList(required = false)
	private List<CashCountPrintCopy> printCopyList = new ArrayList<>();
	public List<CashCountPrintCopy> getPrintCopyList() { return printCopyList; }
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList productDepositSales;
	public ZSummaryList getProductDepositSales() { return productDepositSales; }
	@ElementList(required = false)
	private List<CashCountSalesHistory> salesHistoryList = new ArrayList<>();
	public List<CashCountSalesHistory> getSalesHistoryList() { return salesHistoryList; }
	@ElementList(required = false)
	private List<CashCountSalesOnHold> salesOnHoldList = new ArrayList<>();
	public List<CashCountSalesOnHold> getSalesOnHoldList() { return salesOnHoldList; }
	@Element(required = false)
	private ZSalesSummary salesSummary;
	public ZSalesSummary getSalesSummary() { return salesSummary; }
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList sellerReturnsList;
	public ZSummaryList getSellerReturnsList() { return sellerReturnsList; }
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList sellerSummaryList;
	public ZSummaryList getSellerSummaryList() { return sellerSummaryList; }
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList serieSummaryList;
	public ZSummaryList getSerieSummaryList() { return serieSummaryList; }
	private Shop shopInfo;
	public Shop getShopInfo() { return shopInfo; }
	@Element(required = false)
	private ZTaxesSummaryList taxesSummaryList;
	public ZTaxesSummaryList getTaxesSummaryList() { return taxesSummaryList; }
}
