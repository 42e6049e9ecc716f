/*
 * Gathers every section of a Z report into one object that Simple XML reads and writes: the
 * information header, sales summary, taxes, per-currency summary and over-payment lists, cash and
 * cash-device control lists, drawers, document numbers, print copies, sales history and sales on
 * hold, plus ZSummaryList sections by family, product deposit, seller, seller returns and serie.
 * List fields start empty, while the ZSummaryList fields, single-element fields and the shop start
 * null, so callers must check those for null. Getters return the held lists themselves, so adding
 * through a getter changes the report.
 */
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
	/**
	 * The setter replaces the held list object, dropping any entries added earlier through the
	 * getter.
	 */
	@ElementList(required = false)
	private List<CashCountControl> cashControlList = new ArrayList<>();
	public List<CashCountControl> getCashControlList() { return cashControlList; }
	public void setCashControlList(List<CashCountControl> value) { this.cashControlList = value; }
	@ElementList(required = false)
	private List<CashCountDocumentNumbers> cashCountDocumentNumbersList = new ArrayList<>();
	public List<CashCountDocumentNumbers> getCashCountDocumentNumbersList() { return cashCountDocumentNumbersList; }
	@ElementList(required = false)
	private List<CashCountControl> cashDroControlList = new ArrayList<>();
	public List<CashCountControl> getCashDroControlList() { return cashDroControlList; }
	@ElementList(required = false)
	private List<CashCountCashdrawer> cashdrawerList = new ArrayList<>();
	public List<CashCountCashdrawer> getCashdrawerList() { return cashdrawerList; }
	/**
	 * One ZCurrencySummaryList per currency. The currency field of each list carries no
	 * annotation, so code, not XML reading, sets it.
	 */
	@ElementList(required = false)
	private List<ZCurrencySummaryList> currencySummaryLists = new ArrayList<>();
	public List<ZCurrencySummaryList> getCurrencySummaryLists() { return currencySummaryLists; }
	public void setCurrencySummaryLists(List<ZCurrencySummaryList> value) { this.currencySummaryLists = value; }
	/**
	 * type = ZSummary.class names the entry class for Simple XML, because the field is declared as
	 * the ArrayList subclass ZSummaryList; the other ZSummaryList fields do the same. Unlike the
	 * plain lists, it starts null.
	 */
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList familySales;
	public ZSummaryList getFamilySales() { return familySales; }
	public void setFamilySales(ZSummaryList value) { this.familySales = value; }
	@Element(required = false)
	private ZInformation information;
	public ZInformation getInformation() { return information; }
	public void setInformation(ZInformation value) { this.information = value; }
	/**
	 * Not annotated, so it is neither written to nor read from XML; it is public with no accessor.
	 */
	public Currency mainCurrency;
	@ElementList(required = false)
	private List<ZOverPaymentsSummaryList> overPaymentsSummaryLists = new ArrayList<>();
	public List<ZOverPaymentsSummaryList> getOverPaymentsSummaryLists() { return overPaymentsSummaryLists; }
	public void setOverPaymentsSummaryLists(List<ZOverPaymentsSummaryList> value) { this.overPaymentsSummaryLists = value; }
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
	public void setSalesSummary(ZSalesSummary value) { this.salesSummary = value; }
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList sellerReturnsList;
	public ZSummaryList getSellerReturnsList() { return sellerReturnsList; }
	public void setSellerReturnsList(ZSummaryList value) { this.sellerReturnsList = value; }
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList sellerSummaryList;
	public ZSummaryList getSellerSummaryList() { return sellerSummaryList; }
	public void setSellerSummaryList(ZSummaryList value) { this.sellerSummaryList = value; }
	@ElementList(required = false, type = ZSummary.class)
	private ZSummaryList serieSummaryList;
	public ZSummaryList getSerieSummaryList() { return serieSummaryList; }
	public void setSerieSummaryList(ZSummaryList value) { this.serieSummaryList = value; }
	/**
	 * Not annotated either, so a report read from XML has no shop until setShopInfo is called.
	 */
	private Shop shopInfo;
	public Shop getShopInfo() { return shopInfo; }
	public void setShopInfo(Shop value) { this.shopInfo = value; }
	/**
	 * Starts null; once set, its getTotalBaseAmount and getTotalQuoteAmount sum its lines.
	 */
	@Element(required = false)
	private ZTaxesSummaryList taxesSummaryList;
	public ZTaxesSummaryList getTaxesSummaryList() { return taxesSummaryList; }
	public void setTaxesSummaryList(ZTaxesSummaryList value) { this.taxesSummaryList = value; }
}
