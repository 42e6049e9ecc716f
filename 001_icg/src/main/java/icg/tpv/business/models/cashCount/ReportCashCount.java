/*
 * Builds the data for a cash count report from a CashCount. calculateReports must be called first:
 * it fills every report field in turn, and the public getters only return those fields, which are
 * null before the first call. Payment-mean and over-payment entries are grouped into one list per
 * currency. Each list's currency is loaded through the injected currency DAO the first time its id
 * is seen, and the lists are then sorted by currency id. Seller, series and family entries become
 * summary rows with percentages, tax entries are copied across, and the sales summary derives net
 * sales and an average per document.
 */
package icg.tpv.business.models.cashCount;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.cashCount.ZCurrencySummary;
import icg.tpv.entities.cashCount.ZCurrencySummaryList;
import icg.tpv.entities.cashCount.ZInformation;
import icg.tpv.entities.cashCount.ZOverPaymentsSummary;
import icg.tpv.entities.cashCount.ZOverPaymentsSummaryList;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.cashCount.ZTaxesSummary;
import icg.tpv.entities.cashCount.ZTaxesSummaryList;
import icg.tpv.services.api.IDaoCurrency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ReportCashCount
{
	/**
	 * Each report field is replaced on every calculateReports call, so a second call with another
	 * CashCount overwrites the earlier results rather than adding to them.
	 */
	private ZInformation reportZInformation; 
	private List<ZCurrencySummaryList> reportSummaryByCurrencyLists;
	private List<ZOverPaymentsSummaryList> reportOverPaymentsByCurrencyList;
	private ZSummaryList reportSummarySalesBySeller;
	private ZSummaryList reportSummaryReturnsBySeller;
	private ZSummaryList reportSummarySalesByFamily;
	private ZSummaryList reportSummarySalesBySerie;
	private ZTaxesSummaryList reportSummaryTaxes;
	private ZSalesSummary reportZSalesSummary;
	private List<CashCountControl> cashControlList;
	
	/**
	 * Used only to turn a currency id into the currency object stored on a newly created
	 * per-currency list.
	 */
	private IDaoCurrency daoCurrency;
	
	/**
	 * Returns the list object that calculateReports obtained from the last CashCount; no copy is
	 * made here.
	 */
	public List<CashCountControl> getCashControlList() 
	{
		return cashControlList;
	}
	
	@Inject
	public ReportCashCount(IDaoCurrency daoCurrency)
	{
		this.daoCurrency = daoCurrency;
	}
	
	/**
	 * The steps read only the CashCount and each writes its own fields, so their order does not
	 * change the results. A ConnectionException from a currency lookup stops the sequence: the
	 * fields of the later steps keep the values of the previous call, or stay null.
	 */
	public void calculateReports(CashCount cashCount) throws ConnectionException
	{
    	loadCashCountInformation(cashCount);
    	calculateCurrencySummaryLists(cashCount);
    	calculateOverPaymentsSummaryLists(cashCount);
    	calculateSellerSummaryList(cashCount);
    	calculateSellerReturnsList(cashCount);
    	calculateSerieSummaryList(cashCount);
    	calculateTaxesSummaryList(cashCount);
    	calculateFamilySales(cashCount);
    	calculateSalesSummary(cashCount);
    	
    	cashControlList = cashCount.getCashControlList();
	}
		
	private void loadCashCountInformation(CashCount cashCount)
	{
		reportZInformation = new ZInformation();
		reportZInformation.setCashType(cashCount.getCashType());
		reportZInformation.setHasDeclaration(cashCount.hasDeclaration());
		reportZInformation.setNumber(cashCount.getNumber());
		reportZInformation.setDate(cashCount.getDateAsString());
		reportZInformation.setTime(cashCount.getTimeAsString());
		reportZInformation.setPosNumber(cashCount.getPosNumber());
	}
	
    public ZInformation getCashCountInformation()
    {
       return reportZInformation;
    }

    private void calculateSalesSummary(CashCount cashCount)
    {
    	// Net sales = gross - discount - line discount + charges - returns; e.g. 1000 gross, 50
    	// discount, 20 line discount, 10 charges and 30 returns give 910.
    	BigDecimal salesAmount = cashCount.getGrossAmount().subtract(cashCount.getDiscountAmount()).subtract(cashCount.getLineDiscountAmount()).add(cashCount.getChargeAmount()).subtract(cashCount.getReturnAmount());
    	
    	reportZSalesSummary	= new ZSalesSummary();
    	reportZSalesSummary.setProducedAmount(cashCount.getGrossAmount());
    	// Returns and both discounts are stored negated, as deductions from the produced amount,
    	// while the produced and charge amounts keep their sign.
    	reportZSalesSummary.setReturnAmount(cashCount.getReturnAmount().negate());
    	reportZSalesSummary.setDiscountAmount(cashCount.getDiscountAmount().negate());
    	reportZSalesSummary.setLineDiscountAmount(cashCount.getLineDiscountAmount().negate());
    	reportZSalesSummary.setChargeAmount(cashCount.getChargeAmount());
    	reportZSalesSummary.setSalesAmount(salesAmount);
    	reportZSalesSummary.setSalesCount(cashCount.getDocumentCount());
    	
    	// Guards the division: with no documents the average is zero instead of an
    	// ArithmeticException from dividing by zero.
    	if (cashCount.getDocumentCount() > 0)
    	{
	    	// divide with a RoundingMode keeps the scale of salesAmount and rounds up; e.g. 910.00
	    	// over 3 documents gives 303.34.
	    	reportZSalesSummary.setSalesAverage(salesAmount.divide(new BigDecimal(cashCount.getDocumentCount()), RoundingMode.CEILING));
    	}
    	else
    	{
    		reportZSalesSummary.setSalesAverage(BigDecimal.ZERO);
    	}
    }
	
    public ZSalesSummary getSalesSummary()
    {
       return reportZSalesSummary;
    }
	
	/**
	 * The first pass adds a new row for every calculated entry. The second pass looks up the row
	 * with the same payment mean in that currency; if one exists, only its declared amount is set,
	 * otherwise a new row is added. A payment mean with both a calculated and a declared entry
	 * therefore ends up as a single row carrying both amounts.
	 */
	private void calculateCurrencySummaryLists(CashCount cashCount) throws ConnectionException
	{
		reportSummaryByCurrencyLists = new ArrayList<ZCurrencySummaryList>();
		ZCurrencySummary currencySummary;
		
		for (CashCountByPaymentMean calculatedPaymentMean : cashCount.getCalculatedList())
		{
			ZCurrencySummaryList currencySummaryList = getCurrencySummaryList(calculatedPaymentMean.getCurrencyId());
			currencySummary = newCurrencySummary(calculatedPaymentMean);
			currencySummaryList.add(currencySummary);
		}

		for (CashCountByPaymentMean declaredPaymentMean : cashCount.getDeclaredList())
		{
			ZCurrencySummaryList currencySummaryList = getCurrencySummaryList(declaredPaymentMean.getCurrencyId());
			currencySummary = currencySummaryList.getCurrencySummaryByPaymentMean(declaredPaymentMean.getPaymentMeanId());

			// The name and credit flag stay as copied from the calculated entry; only the declared
			// amount is added.
			if (currencySummary != null)
			{
				currencySummary.setDeclaredAmount(declaredPaymentMean.getAmount());
			}
			else
			{
				// A declared entry with no matching row gets its own row, where its line type
				// picks which amount field is filled.
				currencySummary = newCurrencySummary(declaredPaymentMean);
				currencySummaryList.add(currencySummary);
			}
		}
		
		//Ordenamos el resultado por id Moneda
		Collections.sort(reportSummaryByCurrencyLists, new Comparator<ZCurrencySummaryList>() {
			@Override
			public int compare(ZCurrencySummaryList o1, ZCurrencySummaryList o2)
			{
				// Subtracting the ids gives ascending order; e.g. ids 3 and 1 give 2, so currency
				// 1 sorts first.
				return o1.getCurrency().getCurrencyId() - o2.getCurrency().getCurrencyId();
			}
		});
	}

	/**
	 * Copies the payment mean id, name and credit flag, then puts the amount into one of the two
	 * amount fields according to the line type. The other amount field is left at whatever
	 * ZCurrencySummary starts with.
	 */
	private ZCurrencySummary newCurrencySummary(CashCountByPaymentMean cashCountByPaymentMean)
	{
		ZCurrencySummary currencySummary = new ZCurrencySummary();
		currencySummary.setPaymentMeanId(cashCountByPaymentMean.getPaymentMeanId());
		currencySummary.setPaymentMeanName(cashCountByPaymentMean.getPaymentMeanName());
		currencySummary.setCredit(cashCountByPaymentMean.isCredit());

		// Line type 1: declared amount
		if (cashCountByPaymentMean.getLineType() == 1)
		{
			currencySummary.setDeclaredAmount(cashCountByPaymentMean.getAmount());
		}
		else
		{
			currencySummary.setCalculatedAmount(cashCountByPaymentMean.getAmount());
		}
		
		return currencySummary;
	}
	
	/**
	 * Linear search over the lists built so far in this run. On a miss it creates a list, sets its
	 * currency from the DAO and appends it, so a later call with the same id finds that list,
	 * provided the DAO's currency carries that id. The DAO is therefore called once per distinct
	 * currency id in each calculateReports run.
	 */
	private ZCurrencySummaryList getCurrencySummaryList(int currencyId) throws ConnectionException
	{
		ZCurrencySummaryList currencySummaryList;
		
		for (Iterator<ZCurrencySummaryList> iterator = reportSummaryByCurrencyLists.iterator(); iterator.hasNext();) 
		{
			currencySummaryList = iterator.next();
			if (currencySummaryList.getCurrency().getCurrencyId() == currencyId)
			{
				return currencySummaryList;
			}
		}
		
		currencySummaryList = new ZCurrencySummaryList();
		currencySummaryList.setCurrency(daoCurrency.getCurrency(currencyId));
		reportSummaryByCurrencyLists.add(currencySummaryList);
		return currencySummaryList;
	}
	
    public List<ZCurrencySummaryList> getCurrencySummaryLists()
    {
       return reportSummaryByCurrencyLists;
    }
    
    /**
     * Groups over-payments by currency and then by payment mean. The first entry for a payment
     * mean creates a row; a later entry for it calls the tips or spare setter on that existing
     * row. Type 2 goes to tips and every other type to spare, so one row can hold both a tips and
     * a spare amount.
     */
    private void calculateOverPaymentsSummaryLists(CashCount cashCount) throws ConnectionException
	{
		reportOverPaymentsByCurrencyList = new ArrayList<ZOverPaymentsSummaryList>();
		ZOverPaymentsSummary overPaymentsSummary;
		
		for (CashCountOverPayment overPayment : cashCount.getOverPaymentList())
		{
			ZOverPaymentsSummaryList overPaymentsSummaryList = getOverPaymentsCurrencySummaryList(overPayment.getCurrencyId());
			overPaymentsSummary = overPaymentsSummaryList.getOverPaymentsSummaryByPaymentMean(overPayment.getPaymentMeanId());

			if (overPaymentsSummary != null)
			{
				// Type 2: tips; otherwise spare amount
				if (overPayment.getType() == 2)
				{
					overPaymentsSummary.setTipsAmount(overPayment.getAmount());
				}
				else
				{
					overPaymentsSummary.setSpareAmount(overPayment.getAmount());
				}
			}
			else
			{
				// A new row takes the id and name from this first entry, then fills tips or spare
				// by the same type rule as above.
				overPaymentsSummary = new ZOverPaymentsSummary();
				overPaymentsSummary.setPaymentMeanId(overPayment.getPaymentMeanId());
				overPaymentsSummary.setPaymentMeanName(overPayment.getPaymentMeanName());
				
				if (overPayment.getType() == 2)
				{
					overPaymentsSummary.setTipsAmount(overPayment.getAmount());
				}
				else
				{
					overPaymentsSummary.setSpareAmount(overPayment.getAmount());
				}
				overPaymentsSummaryList.add(overPaymentsSummary);
			}
		}
		
		//Ordenamos el resultado por id Moneda
		Collections.sort(reportOverPaymentsByCurrencyList, new Comparator<ZOverPaymentsSummaryList>() {
			@Override
			public int compare(ZOverPaymentsSummaryList o1, ZOverPaymentsSummaryList o2)
			{
				return o1.getCurrency().getCurrencyId() - o2.getCurrency().getCurrencyId();
			}
		});
	}
    
	/**
	 * The same lookup-or-create as getCurrencySummaryList, run over the over-payment lists, with
	 * the currency likewise loaded from the DAO on a miss.
	 */
	private ZOverPaymentsSummaryList getOverPaymentsCurrencySummaryList(int currencyId) throws ConnectionException
	{
		ZOverPaymentsSummaryList currencySummaryList;
		
		for (Iterator<ZOverPaymentsSummaryList> iterator = reportOverPaymentsByCurrencyList.iterator(); iterator.hasNext();) 
		{
			currencySummaryList = iterator.next();
			if (currencySummaryList.getCurrency().getCurrencyId() == currencyId)
			{
				return currencySummaryList;
			}
		}
		
		currencySummaryList = new ZOverPaymentsSummaryList();
		currencySummaryList.setCurrency(daoCurrency.getCurrency(currencyId));
		reportOverPaymentsByCurrencyList.add(currencySummaryList);
		return currencySummaryList;
	}
	
    public List<ZOverPaymentsSummaryList> getOverPaymentsCurrencySummaryLists()
    {
       return reportOverPaymentsByCurrencyList;
    }
	
	/**
	 * Each seller becomes a row of name, transaction count converted to BigDecimal, and amount.
	 * calculatePercentages is called once, after every row is in the list.
	 */
	private void calculateSellerSummaryList(CashCount cashCount)
	{
		this.reportSummarySalesBySeller = new ZSummaryList();
		
		for (CashCountSalesBySeller cashCountSalesBySeller : cashCount.getSalesBySellerList())
		{
			reportSummarySalesBySeller.add(new ZSummary(cashCountSalesBySeller.getSellerName(), new BigDecimal(cashCountSalesBySeller.getTransactionCount()), cashCountSalesBySeller.getAmount()));
		}
		
		this.reportSummarySalesBySeller.calculatePercentages();
	}
		
    public ZSummaryList getSellerSummaryList()
    {
       return this.reportSummarySalesBySeller;
    }

	/**
	 * Built the same way as the seller sales list, from the returns-by-seller entries.
	 */
	private void calculateSellerReturnsList(CashCount cashCount)
	{
		this.reportSummaryReturnsBySeller = new ZSummaryList();
		
		for (CashCountReturnsBySeller cashCountReturnsBySeller : cashCount.getReturnsBySellerList())
		{
			reportSummaryReturnsBySeller.add(new ZSummary(cashCountReturnsBySeller.getSellerName(), new BigDecimal(cashCountReturnsBySeller.getTransactionCount()), cashCountReturnsBySeller.getAmount()));
		}
		
		this.reportSummaryReturnsBySeller.calculatePercentages();
	}
	
    public ZSummaryList getSellerReturnsList()
    {
       return this.reportSummaryReturnsBySeller;
    }
    
    /**
     * Each series becomes a row keyed by its series value, using the same count and amount layout
     * as the seller lists.
     */
    private void calculateSerieSummaryList(CashCount cashCount)
	{
		this.reportSummarySalesBySerie = new ZSummaryList();
		for (CashCountSalesBySerie cashCountSalesBySerie : cashCount.getSalesBySerieList())
		{
			reportSummarySalesBySerie.add(new ZSummary(cashCountSalesBySerie.getSerie(), new BigDecimal(cashCountSalesBySerie.getTransactionCount()), cashCountSalesBySerie.getAmount()));
		}
		
		this.reportSummarySalesBySerie.calculatePercentages();
	}

    public ZSummaryList getSerieSummaryList()
    {
       return this.reportSummarySalesBySerie;
    }
	
	/**
	 * Tax rows carry name, amount and quote. Unlike the other summary lists, no percentages are
	 * computed for them.
	 */
	private void calculateTaxesSummaryList(CashCount cashCount)
	{
		this.reportSummaryTaxes = new ZTaxesSummaryList();
		
		for (CashCountByTax cashCountByTax : cashCount.getAmountByTaxList())
		{
			reportSummaryTaxes.add(new ZTaxesSummary(cashCountByTax.getTaxName(), cashCountByTax.getAmount(), cashCountByTax.getQuote()));
		}
	}

    public ZTaxesSummaryList getTaxesSummaryList()
    {
       return this.reportSummaryTaxes;
    }
    
	private void calculateFamilySales(CashCount cashCount)
	{
		this.reportSummarySalesByFamily = new ZSummaryList();
		
		for (CashCountByFamily cashCountByFamily : cashCount.getAmountByFamilyList())
		{
			String familyLabel;
			
			// A negative family id takes the localized "NoFamily" message as its label; ids of
			// zero and above use the family name.
			if (cashCountByFamily.getFamilyId() < 0)
			{
				familyLabel = MsgCloud.getMessage("NoFamily");
			}
			else
			{
				familyLabel = cashCountByFamily.getFamilyName();
			}			
			
			// The middle column holds the units figure as given, where the seller and series lists
			// pass a transaction count.
			reportSummarySalesByFamily.add(new ZSummary(familyLabel, cashCountByFamily.getUnits(), cashCountByFamily.getAmount()));
		}

		this.reportSummarySalesByFamily.calculatePercentages();
	}

    public ZSummaryList getFamilySales()
    {
       return this.reportSummarySalesByFamily;
    }    
}
