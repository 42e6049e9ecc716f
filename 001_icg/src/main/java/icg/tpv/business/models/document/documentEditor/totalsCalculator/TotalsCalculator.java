/*
 * Works out the totals of a sales document. It builds pre-tax amounts per tax type, applies the
 * header discount and the service charge, and computes the tax quotes and the payment-mean
 * charges. From these it sets the header net amount and rebuilds the document's tax records.
 * Control enters through calculateDocument, which runs calculate_Included or calculate_NotIncluded
 * according to header.isTaxIncluded. When a header discount is set, it then runs
 * calculateDiscountsByTaxGroup. Last, it may round the net amount's final digit and push the
 * difference onto the last payment mean. calculateDiscountsByTaxGroup reads the header net amount
 * set by the earlier step, so the steps must run in that order. Every pass shares the injected
 * DAOs, the configuration flags and one PaymentMeanChargeCalculator that the constructor sets up.
 */
package icg.tpv.business.models.document.documentEditor.totalsCalculator;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Stateful helper: each instance keeps one set of helper calculators and one roundTotalType, and
 * every method writes its results straight into the Document passed in instead of returning a
 * copy.
 */
public class TotalsCalculator {

	/**
	 * Default rounding type for calculateDocument, used only when it is positive and no payment
	 * mean supplies a positive roundingType; the values 1 to 6 select a table in
	 * getRoundingDeltaByType, and zero or a negative value means no rounding unless a payment mean
	 * asks for it.
	 */
	public int roundTotalType = 0;
	/**
	 * Divisor that turns percentages into fractions throughout, e.g. 21 / 100 = 0.21.
	 */
	private final BigDecimal ONE_HUNDRED = new BigDecimal(100);
	
	/**
	 * Helper calculators created once per instance and reused for every document; the payment-mean
	 * charge calculator is configured in the constructor before any calculation runs.
	 */
	private final TaxesCalculator taxesCalculator = new TaxesCalculator();
	private final AccountingCalculator accountingCalculator = new AccountingCalculator();
	private final PaymentMeanChargeCalculator paymentMeanChargeCalculator = new PaymentMeanChargeCalculator();
	
	/**
	 * The configuration's country flags (isFrance, isColombia, isHungary, isBelgium) and the
	 * POS-type breakDownMenuTaxes flag pick the summing and rounding variants used below.
	 */
	private final IConfiguration configuration;
	private final CurrencyChanger currencyChanger;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoTax daoTax;
	private final DaoDiscountReasons daoDiscountReasons;
	private final User user;
	private final DaoProduct daoProduct;
	
	/**
	 * Receives its collaborators through injection; the seller id is read from the user here, so
	 * the charge calculator gets the value in effect at construction time.
	 */
	@Inject
	public TotalsCalculator(IConfiguration configuration, CurrencyChanger currencyChanger,
			DaoPaymentMean daoPaymentMean, User user, DaoTax daoTax, DaoDiscountReasons daoDiscountReasons,
			DaoProduct daoProduct) {
		
		this.configuration = configuration;
		this.currencyChanger = currencyChanger;
		this.daoPaymentMean = daoPaymentMean;
		this.daoTax = daoTax;
		this.daoDiscountReasons = daoDiscountReasons;
		this.user = user;
		 
		// The charge calculator must get the seller id and configuration before calculate_Included
		// or calculate_NotIncluded call it.
		paymentMeanChargeCalculator.setSellerId(user.getSellerId());
		paymentMeanChargeCalculator.setConfiguration(configuration);
		this.daoProduct = daoProduct;
	}

	/**
	 * Non-static inner list that groups the document's lines by their exact sequence of tax ids,
	 * adds up each group's discounted gross amount, and then splits the header discount across the
	 * groups; it is an inner class so it can use ONE_HUNDRED.
	 */
	public class TaxGroupDiscountList extends ArrayList<TaxGroupDiscount>
	{
		private static final long serialVersionUID = -7566804037802334701L;
		
		/**
		 * Order-sensitive match: both lists must have the same size and the same taxId at each
		 * index, so [A, B] and [B, A] form two different groups.
		 */
		private boolean isSameGroup(DocumentLineTaxes taxes1, DocumentLineTaxes taxes2)
		{
			if (taxes1.size()!=taxes2.size())
			{
				return false;
			}

			// All lines without any tax fall into one shared group, because two empty lists always
			// match.
			if (taxes1.size()==0)
			{
				return true;
			}

			for (int i=0; i<taxes1.size(); i++)
			{
				if (taxes1.get(i).taxId!=taxes2.get(i).taxId)
				{
					return false;
				}
			}

			return true;
		}

		/**
		 * Linear scan that returns the first group with the same tax sequence, or null so that
		 * addLine creates one.
		 */
		private TaxGroupDiscount getTaxGroup(DocumentLineTaxes taxes)
		{
			//returns the TaxGroupDiscount object that matches the taxes
			for(TaxGroupDiscount taxGroup: this)
			{
				if (isSameGroup(taxGroup.taxes, taxes))
				{
					return taxGroup;
				}
			}

			return null;
		}

		/**
		 * Builds a group holding the line's tax entries with zero gross and discount; it does not
		 * add the group to the list, addLine does that.
		 */
		private TaxGroupDiscount newTaxGroup(DocumentLineTaxes taxes)
		{
			//builds a new group
			TaxGroupDiscount newTaxGroup = new TaxGroupDiscount();
			newTaxGroup.taxes.addAll(taxes);

			return newTaxGroup;
		}

		/**
		 * Gross is units × price rounded to 6 decimals plus the modifiers amount at 6 decimals,
		 * less the line discount; e.g. 3 × 2.50 = 7.500000 with a 10% line discount gives 7.500000
		 * − 0.750000 = 6.750000 added to the group.
		 */
		public void addLine(DocumentLine line)
		{
			//adds a line to the correct tax group
			BigDecimal grossAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).setScale(6, RoundingMode.HALF_UP).add(line.getModifiersAmount(6));

			// A non-zero amount discount takes precedence over the percentage; the percentage is
			// used only when the amount branch does not apply.
			if (line.isDiscountByAmount && line.getDiscountAmount().doubleValue() != 0)
			{
				grossAmount = grossAmount.subtract(line.getDiscountAmount());
			}
			else if (line.discount != 0)
			{
				grossAmount = grossAmount.subtract(grossAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));
			}

			grossAmount = grossAmount.setScale(6, RoundingMode.HALF_UP);

			// The first line with a new tax sequence creates and appends its group, so the groups
			// keep the order in which their sequences first appear among the lines.
			TaxGroupDiscount taxGroup = getTaxGroup(line.getTaxes());

			if (taxGroup==null)
			{
				taxGroup = newTaxGroup(line.getTaxes());
				add(taxGroup);
			}

			taxGroup.grossAmount = taxGroup.grossAmount.add(grossAmount);
		}

		/**
		 * discountApplied is a percentage; each group's discount is recomputed from its gross and
		 * replaces any earlier value, e.g. gross 6.75 at 10% with 2 decimals gives 0.68 (0.675
		 * rounded half up).
		 */
		public void applyDiscount(BigDecimal discountApplied, int decimalCount)
		{
			//calculates the discount amount for every group
			for(TaxGroupDiscount taxGroup: this)
			{
				taxGroup.discountAmount = taxGroup.grossAmount.multiply(discountApplied).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
			}
		}

		/**
		 * Sum of the groups' current discount amounts; zero for an empty list.
		 */
		public BigDecimal getDiscountAmountSum() {
			BigDecimal totalDiscountAmount = BigDecimal.ZERO;

			for(TaxGroupDiscount taxDiscount: this)
			{
				totalDiscountAmount = totalDiscountAmount.add(taxDiscount.discountAmount);
			}
			return totalDiscountAmount;
		}

		/**
		 * Because each group's share is rounded on its own, the shares can miss the header amount
		 * by a few units of the last digit. With one group, that group takes the header amount
		 * outright. With several, the groups are walked in list order and each moves by one
		 * smallest unit until the difference reaches zero. Example with 2 decimals: header 10.00,
		 * shares 3.33 + 3.33 + 3.33 = 9.99, so the difference is −0.01 and the first group becomes
		 * 3.34. Each group moves at most once per call, and an empty list is left unchanged.
		 */
		public void adjustDecimals(BigDecimal headerDiscountAmount, int decimalCount) {
			//adjusts the discountAmount of every group of tax, so its sum is consistent with headerDiscountAmount

			if (this.size()==1) //only one tax group
			{
				get(0).discountAmount = headerDiscountAmount;
			}
			else if (this.size()>1) //more than one tax group
			{
				// Positive difference means the shares exceed the header amount and must be
				// reduced; negative means they must be raised.
				BigDecimal auxDiscountAmount = getDiscountAmountSum();
				auxDiscountAmount = auxDiscountAmount.subtract(headerDiscountAmount);

				// Smallest unit of the currency, computed through a double and rounded to
				// decimalCount, e.g. decimalCount 2 gives 0.01.
				BigDecimal adjustAmount = BigDecimal.valueOf(1 / (Math.pow(10, decimalCount))).setScale(decimalCount, RoundingMode.HALF_EVEN); //smallest unit for the decimal count

				if (auxDiscountAmount.compareTo(BigDecimal.ZERO) < 0) //auxDiscountAmount<0
				{
					for(TaxGroupDiscount taxGroup: this)
					{
						taxGroup.discountAmount = taxGroup.discountAmount.add(adjustAmount);
						auxDiscountAmount = auxDiscountAmount.add(adjustAmount);

						if (auxDiscountAmount.compareTo(BigDecimal.ZERO) >= 0)
						{
							break;
						}
					}
				}
				else if (auxDiscountAmount.compareTo(BigDecimal.ZERO)>0) //auxDiscountAmount()>0
				{
					for(TaxGroupDiscount taxGroup: this)
					{
						taxGroup.discountAmount = taxGroup.discountAmount.subtract(adjustAmount);
						auxDiscountAmount = auxDiscountAmount.subtract(adjustAmount);

						if (auxDiscountAmount.compareTo(BigDecimal.ZERO) <= 0)
						{
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Per-group accumulator: the tax sequence shared by its lines, their summed discounted gross,
	 * and the share of the header discount assigned to them; gross and discount start at zero.
	 */
	public static class TaxGroupDiscount
	{
		public DocumentLineTaxes taxes;
		public BigDecimal grossAmount;
		public BigDecimal discountAmount;

		public TaxGroupDiscount()
		{
			taxes = new DocumentLineTaxes();
			grossAmount = BigDecimal.ZERO;
			discountAmount = BigDecimal.ZERO;
		}

	}
	
	/**
	 * Replaces the header discount lines with one HEADER_DISCOUNT_LINE per tax group, each
	 * carrying that group's share of the header discount with its base, tax and net amounts. The
	 * header discount amount comes from the header's discount type, the shares from
	 * TaxGroupDiscountList, and rounding leftovers are moved so the shares sum to the header
	 * amount. Header net amount must already be set, because it decides the sign of each new line.
	 */
	public void calculateDiscountsByTaxGroup(Document document){
		
		// Gross is the sum from getGrossAmountSum, which already includes line discounts and, for
		// tax-included documents, tax amounts.
		int decimalCount = getDecimalCount(document);
		BigDecimal grossAmount = getGrossAmountSum(document);
		
		// Deposit lines are kept out of the discount base; their sum is made positive so it can be
		// subtracted from the gross magnitude.
		BigDecimal depositAmountSum = getProductDepositAmountSum(document);
		if (depositAmountSum.compareTo(BigDecimal.ZERO) < 0 ){
			depositAmountSum = depositAmountSum.negate();
		}
		BigDecimal headerDiscountAmount = BigDecimal.ZERO;
		BigDecimal headerDiscountPercentage = BigDecimal.ZERO;
		
		
		// Percentage case: amount = (|gross| − deposits) × pct / 100, then negated when gross is
		// negative; e.g. gross 110, deposits 10, 5% gives 100 × 5 / 100 = 5.00, or −5.00 for a
		// gross of −110.
		if (document.getHeader().discountType == 0){ //discount by percentage
			headerDiscountPercentage = document.getHeader().getDiscountPercentage();

			BigDecimal grossAmountWithDiscount = grossAmount;
			if (grossAmountWithDiscount.compareTo(BigDecimal.ZERO) < 0 ){
				grossAmountWithDiscount = grossAmountWithDiscount.negate();
			}
			
			headerDiscountAmount = grossAmountWithDiscount.subtract(depositAmountSum).multiply(headerDiscountPercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
			if (grossAmount.compareTo(BigDecimal.ZERO) < 0 ){ //returns
				headerDiscountAmount = headerDiscountAmount.negate();
			}
		}else if (document.getHeader().discountType == 1){ //discount by amount
			// Amount case: the entered amount is kept and a percentage with 2 decimals is derived
			// from it for splitting, e.g. 5 over (110 − 10) gives 5.00%; zero gross leaves the
			// percentage at zero so nothing is split. Other discount types leave both values at
			// zero.
			headerDiscountAmount = document.getHeader().getDiscountByAmount();
			headerDiscountPercentage = BigDecimal.ZERO; //clears the percentage
			
			if (grossAmount.compareTo(BigDecimal.ZERO) != 0){
				headerDiscountPercentage = headerDiscountAmount.multiply(ONE_HUNDRED).divide(grossAmount.subtract(depositAmountSum), 2, RoundingMode.HALF_UP);
			}
		}
		
		TaxGroupDiscountList taxGroupDiscountList = new TaxGroupDiscountList();

		//adds all the DocumentLines except the product deposits to the TaxGroupDiscountList
		for(DocumentLine line : document.getLines()){
			// Lines of type 5 are the product deposits and are not grouped, matching their
			// exclusion from the base above.
			if (line.lineType != 5){
				taxGroupDiscountList.addLine(line);
			}
		}

		//applies the discount to every TaxGroupDiscount of the TaxGroupDiscountList
		taxGroupDiscountList.applyDiscount(headerDiscountPercentage, decimalCount);

		//adjusts the discountAmount of every group, so the total discount amount is consistent with headerDiscountAmount
		taxGroupDiscountList.adjustDecimals(headerDiscountAmount, decimalCount);
		
		//adds DocumentLines to the document
		List<DocumentLine> newHeaderDiscountLines = new ArrayList<>();

		// Decides the sign convention per group: when the header net amount is negative and the
		// group's share is positive, base, net and tax amounts stay positive instead of being
		// negated.
		boolean lineReturn;
		for(TaxGroupDiscount taxGroup: taxGroupDiscountList)
		{
			if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0 && taxGroup.discountAmount.compareTo(BigDecimal.ZERO) > 0)
			{
				//'document' is a return with a positive discount amount, so the amounts keep their sign
				lineReturn = true;
			}
			else
			{
				lineReturn = false;
			}

			// Units of −1 with the positive share as price make units × price negative for an
			// ordinary sale, e.g. a share of 5.00 gives −5.00.
			DocumentLine newHeaderDiscountLine = new DocumentLine();

			newHeaderDiscountLine.lineType = Document.HEADER_DISCOUNT_LINE;
			// The product id of the new line is the discount reason id, and its discount is the
			// percentage held by the header's discount object.
			newHeaderDiscountLine.productId = document.getHeader().getDiscount().discountReasonId;
			newHeaderDiscountLine.discount = document.getHeader().getDiscount().discountPercentage;

			newHeaderDiscountLine.setUnits(-1d);

			newHeaderDiscountLine.setPrice(taxGroup.discountAmount);

			// Each generated line is attributed to the seller read at the time of the call.
			newHeaderDiscountLine.sellerId = user.getSellerId();
			
			// Uses the first size listed for the discount reason's product, if it has any; a
			// ConnectionException is printed and the line is still built without a size id.
			try {
				List<ProductSize> productSizes = daoProduct.getProductSizes(newHeaderDiscountLine.productId);
				if (!productSizes.isEmpty()){
					newHeaderDiscountLine.productSizeId = productSizes.get(0).productSizeId;
				}
							
			} catch (ConnectionException e) {
				e.printStackTrace();
			}

			// Name precedence: the header discount's reason name if non-empty, then a lookup of
			// the header discountReasonId when it is non-zero, and otherwise a "Discount -X%" text
			// with up to three decimals, e.g. 12.5 gives "-12.5%". The same name is resolved again
			// for each group, so a lookup may hit the DAO once per group.
			if (document.getHeader().getDiscount().discountReasonName != null && !document.getHeader().getDiscount().discountReasonName.isEmpty()){
				newHeaderDiscountLine.setProductName(document.getHeader().getDiscount().discountReasonName);
			}else {
				if (document.getHeader().discountReasonId != 0){
					try {
						String discountReasonName = daoDiscountReasons.getDiscountReasonName(document.getHeader().discountReasonId, false);
						newHeaderDiscountLine.setProductName(discountReasonName);
					} catch (ConnectionException e) {
						e.printStackTrace();
					}
							
				}else {
					if (document.getHeader().getDiscountPercentage() != null){
						DecimalFormat n = new DecimalFormat("#.###");
						String discountPercentageText = n.format(document.getHeader().getDiscountPercentage());
						newHeaderDiscountLine.setProductName(MsgCloud.getMessage("Discount") + " -" + discountPercentageText + "%");
					}	
				}
			}
			
			BigDecimal discountAmountTaxes;

			// With taxes included the share already contains tax, so the base is the share minus
			// its tax quote from TaxesCalculator; e.g. if the quote of 11.00 comes back as 1.00,
			// net is −11.00 and base −10.00 for a normal sale.
			if (document.getHeader().isTaxIncluded){

				discountAmountTaxes = taxesCalculator.getTotalQuotesTaxIncluded(taxGroup.discountAmount, taxGroup.taxes, daoTax)
							.setScale(6, RoundingMode.HALF_UP);

				if(lineReturn==false){

					newHeaderDiscountLine.setNetAmount(taxGroup.discountAmount.negate());
					newHeaderDiscountLine.setBaseAmount(taxGroup.discountAmount.subtract(discountAmountTaxes).negate());

				}else{

					newHeaderDiscountLine.setNetAmount(taxGroup.discountAmount);
					newHeaderDiscountLine.setBaseAmount(taxGroup.discountAmount.subtract(discountAmountTaxes));
				}
						
			}else{

				// With taxes excluded the share is the base and the net adds the quote on top,
				// e.g. share 10.00 and quote 2.10 give base −10.00 and net −12.10 for a normal
				// sale.
				discountAmountTaxes = taxesCalculator.getTotalQuotesTaxExcluded(taxGroup.discountAmount, taxGroup.taxes)
						.setScale(6, RoundingMode.HALF_UP);

				if(lineReturn==false){

					newHeaderDiscountLine.setBaseAmount(taxGroup.discountAmount.negate());
					newHeaderDiscountLine.setNetAmount(taxGroup.discountAmount.add(discountAmountTaxes).negate());

				}else{

					newHeaderDiscountLine.setBaseAmount(taxGroup.discountAmount);
					newHeaderDiscountLine.setNetAmount(taxGroup.discountAmount.add(discountAmountTaxes));
				}
			}

			// Tax amount takes the same sign as base and net, so base plus taxes equals net on
			// every generated line.
			if(lineReturn==false){
				newHeaderDiscountLine.setTaxesAmount(discountAmountTaxes.negate());
			}else{
				newHeaderDiscountLine.setTaxesAmount(discountAmountTaxes);
			}

			// Aggregate amounts mirror base and net, since a header discount line has no modifiers
			// or charges of its own.
			newHeaderDiscountLine.setAggregateAmount(newHeaderDiscountLine.getBaseAmount());
			newHeaderDiscountLine.setAggregateAmountWithTaxes(newHeaderDiscountLine.getNetAmount());

			// Each line gets its group's tax sequence through cloneWithoutLineNumber rather than
			// the group's own list object.
			newHeaderDiscountLine.setTaxes(taxGroup.taxes.cloneWithoutLineNumber());

			newHeaderDiscountLines.add(newHeaderDiscountLine);
		}

		//keeps the existing header lines of type 3
		List<DocumentLine> headerDiscountLines = document.getHeader().headerDiscountLines;

		if (headerDiscountLines != null && !headerDiscountLines.isEmpty()){
			for(DocumentLine headerDiscountLine: headerDiscountLines){
				if (headerDiscountLine.lineType == 3){
					newHeaderDiscountLines.add(headerDiscountLine);
				}
			}
		}
		document.getHeader().headerDiscountLines = newHeaderDiscountLines;	
	}
	
	/**
	 * Copies fiscalId, exemptReason and exemptReasonLaw from each tax's master record into the
	 * document taxes and marks each updated entry modified. Returns true only when the list is
	 * non-empty and no lookup throws. A null lookup result skips that entry but still counts as
	 * success. The first exception returns false at once, leaving entries already processed
	 * updated. It uses the DaoTax passed in, not the injected one.
	 */
	public boolean getAuxiliarTaxesFields(DocumentTaxes taxes, DaoTax daoTax){
		
		boolean getAllAuxFields = false;
		if (taxes != null && taxes.size() > 0){
			
			for (DocumentTax docTax_i: taxes){

				try {
					Tax taxAux = daoTax.getTaxById(docTax_i.taxId);
					
					if (taxAux != null){
						docTax_i.fiscalId = taxAux.getFiscalId();
					    docTax_i.exemptReason = taxAux.getExemptReason();
					    docTax_i.exemptReasonLaw = taxAux.getExemptReasonLaw();
					    docTax_i.setModified(true);
						
					}
						
				} catch (Exception e) {
					return false;
				}
				
			}	
			getAllAuxFields = true;
		}
		
		return getAllAuxFields;
		
	}
	
	/**
	 * Document subtotal: for each line, units × price plus modifiers plus line charges/discounts,
	 * less the line discount, summed and rounded to the currency's decimals, or to 4 decimals when
	 * isFrance holds. With isColombia the charges are added after the line discount instead of
	 * before, so a percentage discount does not reduce them.
	 */
	public BigDecimal getGrossAmountSum (Document document){
		
		BigDecimal grossAmount = BigDecimal.ZERO;
		int decimalsForUnits;
		int decimalCount = getDecimalCount(document);
		
		if (configuration.isFrance())
			decimalCount = 4;
		
		decimalsForUnits = decimalCount;

		for(DocumentLine line : document.getLines()){

			BigDecimal baseAmount;
			
			if (configuration.isColombia())
				baseAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).add(line.getModifiersAmount(decimalsForUnits)).setScale(6, RoundingMode.HALF_UP);
			else
				baseAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice()).add(line.getModifiersAmount(decimalsForUnits)).add(line.getChargeDiscountAmount(decimalsForUnits, document.getHeader().isTaxIncluded)).setScale(6, RoundingMode.HALF_UP);

			// An amount discount moves the line toward zero: it is subtracted from a non-negative
			// amount and added to a negative one, e.g. −10.00 with a 1.00 discount becomes −9.00.
			// Tax-included documents use the discount amount with taxes.
			if (line.isDiscountByAmount && line.getDiscountAmount().doubleValue() != 0){
				if (document.getHeader().isTaxIncluded){
					if(baseAmount.compareTo(BigDecimal.ZERO) >= 0 ) 
						baseAmount = baseAmount.subtract(line.getDiscountAmountWithTaxes());
					else
						baseAmount = baseAmount.add(line.getDiscountAmountWithTaxes());
				}else{
					if(baseAmount.compareTo(BigDecimal.ZERO) >= 0 ) 
						baseAmount = baseAmount.subtract(line.getDiscountAmount());
					else
						baseAmount = baseAmount.add(line.getDiscountAmount());
				}
			}else if (line.discount != 0) {
				// Percentage discount is taken on the line's full amount, e.g. 10.000000 at 15%
				// gives 8.500000.
				baseAmount = baseAmount.subtract(baseAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));
			}

			if (configuration.isColombia())
				baseAmount = baseAmount.add(line.getChargeDiscountAmount(decimalsForUnits, document.getHeader().isTaxIncluded));
			
			grossAmount = grossAmount.add(baseAmount);
		}

		// Rounding happens once on the sum, not per line, so line amounts are added at 6 decimals.
		grossAmount = grossAmount.setScale(decimalCount, RoundingMode.HALF_UP);
		
		//Adds the tax 2 quote to the gross amount if the 'document' has two taxes aggregated
		if (document.getTaxes().size()==2 && document.getHeader().isTaxIncluded){
			// With exactly two document taxes, taxes included, and the first tax's master record
			// linked to the second, the second tax's stored amount is added to the subtotal. That
			// amount comes from the document's existing tax records, so it is present only after
			// an earlier calculation has stored them; any exception, including a null tax, skips
			// this step silently.
			try {
				Tax tax1;
				
				tax1 = daoTax.getTaxById(document.getTaxes().get(0).taxId);
				if(tax1.linkedTaxId == document.getTaxes().get(1).taxId){
					grossAmount = grossAmount.add(document.getTaxes().get(1).getTaxAmount());				
				} 
			} catch (Exception e) {
			}
		}
		
		return grossAmount;
	}

	/**
	 * Signed sum of the deposit lines (type 5): their net amounts when taxes are included,
	 * otherwise their base amounts; callers take the absolute value.
	 */
	public BigDecimal getProductDepositAmountSum (Document document){
		
		BigDecimal depositAmount = BigDecimal.ZERO;

		for(DocumentLine line : document.getLines()){

			if (line.lineType == 5){
				if (document.getHeader().isTaxIncluded){
					depositAmount = depositAmount.add(line.getNetAmount());			
				}else{
					depositAmount = depositAmount.add(line.getBaseAmount());
				}		
			}
		}

		return depositAmount;
	}
			
	/**
	 * Recursive signed sum of every charge/discount sub-line in the given lines and in their
	 * modifiers at any depth, using net amounts when taxes are included and base amounts
	 * otherwise.
	 */
	public BigDecimal getChargeDiscountAmountSum(DocumentLines lines, boolean isTaxIncluded){
		
		BigDecimal totalAmount = BigDecimal.ZERO;

		for(DocumentLine line : lines){

			//charges and discounts
			if (line.hasChargesDiscounts())
				for (DocumentLine chargeDiscountLine: line.getChargesDiscounts()){
					if (isTaxIncluded)
						totalAmount = totalAmount.add(chargeDiscountLine.getNetAmount());
					else
						totalAmount = totalAmount.add(chargeDiscountLine.getBaseAmount());
				}
			//modifiers
			if (line.hasModifiers()){
				totalAmount = totalAmount.add(getChargeDiscountAmountSum(line.getModifiers(), isTaxIncluded));
			}
		}
		return totalAmount;
	}
	
	/**
	 * Builds the per-tax-type pre-tax amounts for a tax-excluded document. Normally each line's
	 * modifiers are folded into the line and taxed with the line's taxes. Hungarian non-menu lines
	 * with modifiers (needsExplosion), and menu lines when breakDownMenuTaxes is set, instead send
	 * each modifier to its own tax types through the recursive helper. Deposit lines are flagged
	 * so the summary can keep them apart.
	 */
	private TaxTypeSummaryList getGrossAmountsByTaxType_NotIncluded(Document document) { 

		TaxTypeSummaryList taxesGrossAmounts = new TaxTypeSummaryList();

		int decimalsForUnits;
		int decimalCount = getDecimalCount(document);
		
		if (configuration.isFrance())
			decimalCount = 4;

		decimalsForUnits = decimalCount;

		for(DocumentLine line : document.getLines()){

			// Only one of the two special cases applies per line, since needsExplosion requires a
			// non-menu line and breakdownMenu a menu line.
			boolean needsExplosion = configuration.isHungary() && !line.isMenu && !line.getModifiers().isEmpty();

			boolean breakdownMenu = configuration.getPosTypeConfiguration().breakDownMenuTaxes && line.isMenu;

			// The line amount is unrounded here; it is rounded only inside TaxTypeSummaryList or
			// by later scaling.
			BigDecimal baseAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice());

			if (!needsExplosion && !breakdownMenu){
				baseAmount = baseAmount.add(line.getModifiersAmount(decimalsForUnits));	
			}

			//apply line's discount
			if (line.isDiscountByAmount){

				// Amount discount follows the sign of the units, so a return with −2 units of 5.00
				// and a 1.00 discount gives −10.00 − (−1.00) = −9.00.
				BigDecimal sign = BigDecimal.ONE;
				if (line.getUnits() < 0.0)
					sign = sign.negate();

				baseAmount = baseAmount.subtract(sign.multiply(line.getDiscountAmount()));

			} else {
				// A zero percentage still runs this branch and subtracts zero.
				baseAmount = baseAmount.subtract(baseAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));
			}

			// Zero starting values for the per-line helpers; Java passes them by value, so the
			// helpers' reassignments never come back here.
			BigDecimal tax1Gross = BigDecimal.ZERO;
			BigDecimal tax2Gross = BigDecimal.ZERO;
			BigDecimal tax2Amount = BigDecimal.ZERO;

			boolean isProductDeposit = line.lineType == 5;

			/* If "needExplosion" apply the same logic as if the line has modifiers, but ignore the
			 * product modifiers */
			if (needsExplosion) {

				/* Add the gross amount of the product to its tax type */
				addGrossAmountPerLineNotIncluded(line, taxesGrossAmounts, baseAmount, isProductDeposit, tax1Gross, tax2Gross, tax2Amount);

				/* Add the gross amounts of the modifiers to their tax type */
				for(DocumentLine modifier : line.getModifiers()){
					addGrossAmountRecursivelyNotIncluded(line, modifier, decimalsForUnits, taxesGrossAmounts, isProductDeposit, tax1Gross, tax2Gross, tax2Amount);
				}
			}
			else if (line.getTaxes().hasTaxWeightPercentages()){

				int taxesCount = line.getTaxes().size();

				if (taxesCount>0){
					BigDecimal taxedAmount = line.getTaxes().get(0).getBaseWithWeight(baseAmount);
					taxesGrossAmounts.addGrossAmount(line.getTaxes().get(0).taxId, line.getTaxes().get(0).percentage, taxedAmount, isProductDeposit, false);
				}

				if (taxesCount>1){
					BigDecimal taxedAmount = line.getTaxes().get(1).getBaseWithWeight(baseAmount);
					taxesGrossAmounts.addGrossAmount(line.getTaxes().get(1).taxId, line.getTaxes().get(1).percentage, taxedAmount, isProductDeposit, false);
				}

				if (taxesCount>2){
					BigDecimal taxedAmount = line.getTaxes().get(2).getBaseWithWeight(baseAmount);
					taxesGrossAmounts.addGrossAmount(line.getTaxes().get(2).taxId, line.getTaxes().get(2).percentage, taxedAmount, isProductDeposit, false);
				}

				// Non-menu lines here already had their modifiers folded into baseAmount above, so
				// only menu breakdown sends modifiers to their own taxes.
				if (!breakdownMenu){
					//do nothing
				} else	{
					for(DocumentLine modifier : line.getModifiers()){
						addGrossAmountRecursivelyNotIncluded(line, modifier, decimalsForUnits, taxesGrossAmounts, isProductDeposit, tax1Gross, tax2Gross, tax2Amount);
					}
				}
			} else {

				if (line.hasChargesDiscounts())
					for (DocumentLine chargeDiscountLine: line.getChargesDiscounts()){
						if (!chargeDiscountLine.getTaxes().isEmpty()){
							// A charge's tax-excluded base is derived from its net using its first
							// tax only: net / (1 + pct/100), e.g. 11.00 at 10% gives 10.000000.
							// Charges with no tax are skipped.
							BigDecimal taxGrossAmount = new BigDecimal(chargeDiscountLine.getTaxes().get(0).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
							taxGrossAmount = chargeDiscountLine.getNetAmount().divide(taxGrossAmount, 6, RoundingMode.HALF_UP);
							taxesGrossAmounts.addGrossAmount(chargeDiscountLine.getTaxes().get(0).taxId,chargeDiscountLine.getTaxes().get(0).percentage , taxGrossAmount, false, false);
						}
					}

				/* Add the gross amount of the product to its tax type */
				addGrossAmountPerLineNotIncluded(line, taxesGrossAmounts, baseAmount, isProductDeposit, tax1Gross, tax2Gross, tax2Amount);

				/* Add the gross amounts of the modifiers to their tax type */
				if(!breakdownMenu){
					//do nothing
				}
				else {
					for(DocumentLine modifier : line.getModifiers()){
						addGrossAmountRecursivelyNotIncluded(line, modifier, decimalsForUnits, taxesGrossAmounts, isProductDeposit, tax1Gross, tax2Gross, tax2Amount);
					}
				}

			}

		}

		return taxesGrossAmounts;
	}
	
	/**
	 * Adds one line's pre-tax amount to each of its taxes according to taxLineNumber. Tax 1 uses
	 * the amount itself. Tax 2 uses the amount plus tax 1's quote when accumulated, else the
	 * amount. Tax 3 uses tax 2's base plus tax 2's quote when accumulated, else tax 2's base.
	 * Example: 100 with 10% then an accumulated 5% gives tax 2 base 110 and quote 5.5, and an
	 * accumulated tax 3 base 115.5. Taxes with any other line number are ignored.
	 */
	private void addGrossAmountPerLineNotIncluded(DocumentLine currentLine, TaxTypeSummaryList taxesGrossAmounts, BigDecimal grossAmount, boolean isProductDeposit, BigDecimal tax1Gross, BigDecimal tax2Gross, BigDecimal tax2Amount){
		
		/* Initialize variables */
		BigDecimal tax1Amount = tax1Gross;
		// Locals start from the caller's values, which are zero in every call shown, so a tax 2 or
		// 3 listed before tax 1 would see zero quotes; the loop relies on the taxes arriving in
		// line-number order.
		BigDecimal finalGrossAmount = grossAmount;
		BigDecimal finalTax2Gross = tax2Gross;
		BigDecimal finalTax2Amount = tax2Amount;
		
		/* Based on the taxes id, populate the taxesGrossAmounts object */
		for (DocumentLineTax currentTax : currentLine.getTaxes()){
		
			if (currentTax.taxLineNumber == 1){
				
				/* Add to the taxesGrossAmounts the gross amount for the current tax */
				taxesGrossAmounts.addGrossAmount(currentTax.taxId, currentTax.percentage, grossAmount, isProductDeposit, false);
				
				/* Update the amount */
				finalGrossAmount = grossAmount;
				// Tax 1's quote is kept at 6 decimals so an accumulated tax 2 can build on it.
				tax1Amount = grossAmount.multiply(new BigDecimal(currentTax.percentage)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);		
				
			} else if (currentTax.taxLineNumber == 2){
				
				/* Check if the current tax is accumulated (it use the previous taxes as base) */
				if (currentTax.isAccumulated)
					finalTax2Gross = grossAmount.add(tax1Amount);
				else
					finalTax2Gross = finalGrossAmount;
				
				/* Add to the taxesGrossAmounts the gross amount for the current tax */
				taxesGrossAmounts.addGrossAmount(currentTax.taxId, currentTax.percentage, finalTax2Gross, isProductDeposit, false);
				
				/* Update the amount */
				finalTax2Amount = finalTax2Gross.multiply(new BigDecimal(currentTax.percentage)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
				
			} else if (currentTax.taxLineNumber == 3){				
				
				// Tax 3's base chains on tax 2's base and quote, both computed earlier in the same
				// loop.
				BigDecimal tax3Gross;

				/* Check if the current tax is accumulated (it use the previous taxes as base) */
				if (currentTax.isAccumulated)
					tax3Gross = finalTax2Gross.add(finalTax2Amount);
				else
					tax3Gross = finalTax2Gross;
				
				/* Add to the taxesGrossAmounts the gross amount for the current tax */
				taxesGrossAmounts.addGrossAmount(currentTax.taxId, currentTax.percentage, tax3Gross, isProductDeposit, false);				
			}
		}
	}
	
	private void addGrossAmountRecursivelyNotIncluded(DocumentLine parentProduct, DocumentLine modifierLine, int decimalsForUnits, TaxTypeSummaryList taxesGrossAmounts, boolean isProductDeposit, BigDecimal tax1Gross, BigDecimal tax2Gross, BigDecimal tax2Amount){

			// Modifier amount is units × price before discount; the discount rule is the parent's,
			// but an amount discount uses the modifier's own discount amount.
			BigDecimal baseAmount = BigDecimal.valueOf(modifierLine.getUnits()).multiply(modifierLine.getPrice());

			BigDecimal baseAmountAfterDiscount;
			if (parentProduct.isDiscountByAmount){
				
				BigDecimal sign = BigDecimal.ONE;
				// Same sign handling as for lines: negative units make the discount push the
				// amount back toward zero.
				if (modifierLine.getUnits() < 0.0)
					sign = sign.negate();
				
				baseAmountAfterDiscount = baseAmount.subtract(sign.multiply(modifierLine.getDiscountAmount()));
			} else {
				baseAmountAfterDiscount = baseAmount.subtract(baseAmount.multiply(new BigDecimal(parentProduct.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));
			}
			
			// Modifier amounts are rounded to decimalsForUnits before being taxed, unlike the
			// parent line's amount.
			baseAmountAfterDiscount = baseAmountAfterDiscount.setScale(decimalsForUnits, RoundingMode.HALF_UP);

			/* Add the gross amount of the modifier to its tax type */
			addGrossAmountPerLineNotIncluded(modifierLine, taxesGrossAmounts, baseAmountAfterDiscount, isProductDeposit, tax1Gross, tax2Gross, tax2Amount);
			
			/* Add the gross amounts of sub-modifiers to their tax type */
			for(DocumentLine modifierOfModifierLine : modifierLine.getModifiers()){
				// Sub-modifiers keep the top-level line as parent, so the parent's discount rule
				// applies at every depth.
				addGrossAmountRecursivelyNotIncluded(parentProduct, modifierOfModifierLine, decimalsForUnits, taxesGrossAmounts, isProductDeposit, tax1Gross, tax2Gross, tax2Amount);
			}
	}

	/**
	 * Tax-included version of the per-tax-type builder: line amounts contain tax, so pre-tax
	 * amounts are extracted by dividing by factors of 1 + pct/100, e.g. 121.00 at 21% gives
	 * 100.000000. Modifier handling follows the same needsExplosion and breakdownMenu rules as the
	 * tax-excluded version. Here, though, line charges are added after whichever branch ran.
	 */
	private TaxTypeSummaryList getGrossAmountsByTaxType_Included(Document document) { 

		TaxTypeSummaryList taxesGrossAmounts = new TaxTypeSummaryList();
		// Modifiers are always scaled to 6 decimals here, whatever the currency, unlike the
		// tax-excluded path.
		int decimalsForUnits = 6;

		for(DocumentLine line : document.getLines()){
			
			boolean needsExplosion = configuration.isHungary() && !line.isMenu && !line.getModifiers().isEmpty();

			boolean breakdownMenu = configuration.getPosTypeConfiguration().breakDownMenuTaxes && line.isMenu;

			BigDecimal baseAmount = BigDecimal.valueOf(line.getUnits()).multiply(line.getPrice());

			if (!needsExplosion && !breakdownMenu){
				baseAmount = baseAmount.add(line.getModifiersAmount(decimalsForUnits));	
			}
			
			//apply line's discount
			if (line.isDiscountByAmount)
			{
				BigDecimal sign = BigDecimal.ONE;
							
				if (line.getUnits() < 0.0)
					sign = sign.negate();
				
				// With taxes included the amount discount uses its with-taxes value, and its sign
				// follows the units as in the tax-excluded path.
				baseAmount = baseAmount.subtract(sign.multiply(line.getDiscountAmountWithTaxes()));
			} 
			else
			{
				baseAmount = baseAmount.subtract(baseAmount.multiply(new BigDecimal(line.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));
			}
			
			// Line amount is fixed at 6 decimals before any tax factor is applied.
			baseAmount = baseAmount.setScale(6, RoundingMode.HALF_UP);

			/* Initialize internal Tax1 variables */
			int taxesCount = line.getTaxes().size();
			// Factors and grosses are passed to the helpers as zeros; the helpers reassign their
			// own copies, so these stay zero except in the weighted branch.
			BigDecimal tax1Factor = BigDecimal.ZERO;
			BigDecimal tax2Factor = BigDecimal.ZERO;
			BigDecimal tax3Factor = BigDecimal.ZERO;
			BigDecimal tax4Factor = BigDecimal.ZERO;
			BigDecimal tax1Gross = BigDecimal.ZERO;
			BigDecimal tax2Gross = BigDecimal.ZERO;
			BigDecimal tax3Gross = BigDecimal.ZERO;
			boolean isProductDeposit = line.lineType == 5;

			/* If "needsExplosion" apply the same logic as if the line has modifiers, but ignore the product modifiers */
			if (needsExplosion){
				
				/* Add the gross amount of the product to its tax type */
				addGrossAmountPerLineIncluded(taxesCount, tax1Factor, tax2Factor, tax3Factor, tax4Factor, baseAmount,
							tax1Gross, tax2Gross, tax3Gross, isProductDeposit, line, taxesGrossAmounts);

				/* Add the gross amounts of the modifiers to their tax type */
				for(DocumentLine modifier : line.getModifiers()){
					addGrossAmountRecursivelyIncluded(modifier, line, decimalsForUnits, tax1Factor, tax2Factor, tax3Factor,
							tax4Factor, tax1Gross, tax2Gross, tax3Gross, isProductDeposit, taxesGrossAmounts);
				}
				
			} else if (line.getTaxes().hasTaxWeightPercentages()){

				// Weighted taxes: each of the first three taxes gets its weighted share of the
				// amount divided by its own factor, e.g. a 50% weight of 121.00 at 21% gives 60.5
				// / 1.21 = 50.000000.
				if (taxesCount>0){
					BigDecimal taxedAmount = line.getTaxes().get(0).getBaseWithWeight(baseAmount);
					tax1Factor = new BigDecimal(line.getTaxes().get(0).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
					tax1Gross = taxedAmount.divide(tax1Factor, 6, RoundingMode.HALF_UP);
					taxesGrossAmounts.addGrossAmount(line.getTaxes().get(0).taxId, line.getTaxes().get(0).percentage, tax1Gross, isProductDeposit, false);
				}

				if (taxesCount>1){					
					BigDecimal taxedAmount = line.getTaxes().get(1).getBaseWithWeight(baseAmount);
					tax2Factor = new BigDecimal(line.getTaxes().get(1).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
					tax2Gross = taxedAmount.divide(tax2Factor, 6, RoundingMode.HALF_UP);		
					taxesGrossAmounts.addGrossAmount(line.getTaxes().get(1).taxId, line.getTaxes().get(1).percentage, tax2Gross, isProductDeposit, false);
				}

				if (taxesCount>2){
					BigDecimal taxedAmount = line.getTaxes().get(2).getBaseWithWeight(baseAmount);
					tax3Factor = new BigDecimal(line.getTaxes().get(2).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
					tax3Gross = taxedAmount.divide(tax3Factor, 6, RoundingMode.HALF_UP);
					taxesGrossAmounts.addGrossAmount(line.getTaxes().get(2).taxId, line.getTaxes().get(2).percentage, tax3Gross, isProductDeposit, false);
				}

				if (!breakdownMenu){
					//do nothing
				}
				else	{

					// Menu breakdown passes the factors computed above, but
					// addGrossAmountPerLineIncluded recomputes the factors from each modifier's
					// own taxes.
					for(DocumentLine fn : line.getModifiers()){
						addGrossAmountRecursivelyIncluded(fn, line, decimalsForUnits,  tax1Factor, tax2Factor, tax3Factor,
								tax4Factor, tax1Gross, tax2Gross, tax3Gross, isProductDeposit, taxesGrossAmounts);
					}
				}
				
			} else {				

				/* Add the gross amount of the product to its tax type */
				addGrossAmountPerLineIncluded(taxesCount, tax1Factor, tax2Factor, tax3Factor, tax4Factor, baseAmount,
							tax1Gross, tax2Gross, tax3Gross, isProductDeposit, line, taxesGrossAmounts);
							
				/* Add the gross amounts of the modifiers to their tax type */
				if (!breakdownMenu){
					//do nothing
				}
				else	{
					for(DocumentLine fn : line.getModifiers()){
						addGrossAmountRecursivelyIncluded(fn, line, decimalsForUnits,  tax1Factor, tax2Factor, tax3Factor, 
								tax4Factor, tax1Gross, tax2Gross, tax3Gross, isProductDeposit, taxesGrossAmounts);
					}
				}
			}
			
			// Charges are counted for every line here, whichever branch ran; each charge's net is
			// brought back to its pre-tax value with its first tax, as in the tax-excluded path.
			if (line.hasChargesDiscounts())
				for (DocumentLine chargeDiscountLine: line.getChargesDiscounts()){
					if (!chargeDiscountLine.getTaxes().isEmpty()){
						BigDecimal taxGrossAmount = new BigDecimal(chargeDiscountLine.getTaxes().get(0).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
						taxGrossAmount = chargeDiscountLine.getNetAmount().divide(taxGrossAmount, 6, RoundingMode.HALF_UP);
						taxesGrossAmounts.addGrossAmount(chargeDiscountLine.getTaxes().get(0).taxId,chargeDiscountLine.getTaxes().get(0).percentage , taxGrossAmount, false, false);
					}
				}
		}

		return taxesGrossAmounts;
	}
	
	/**
	 * Tax-included counterpart of addGrossAmountRecursivelyNotIncluded: the parent's discount rule
	 * with the modifier's own with-taxes discount amount, then rounding to decimalsForUnits (6 in
	 * the only caller), then the modifier's own taxes, then its sub-modifiers with the same
	 * parent.
	 */
	private void addGrossAmountRecursivelyIncluded(DocumentLine modifierLine, DocumentLine parentProduct, int decimalsForUnits, BigDecimal tax1Factor, BigDecimal tax2Factor, BigDecimal tax3Factor, BigDecimal tax4Factor, BigDecimal tax1Gross, BigDecimal tax2Gross, BigDecimal tax3Gross, boolean isProductDeposit, TaxTypeSummaryList taxesGrossAmounts){
		
		int taxesCount = modifierLine.getTaxes().size();
		BigDecimal baseAmount = BigDecimal.valueOf(modifierLine.getUnits()).multiply(modifierLine.getPrice());

		BigDecimal baseAmountAfterDiscount;
		if (parentProduct.isDiscountByAmount)
		{
			BigDecimal sign = BigDecimal.ONE;
			if (modifierLine.getUnits() < 0.0)
				sign = sign.negate();
			
			baseAmountAfterDiscount = baseAmount.subtract(sign.multiply(modifierLine.getDiscountAmountWithTaxes()));
		}
		else
		{
			baseAmountAfterDiscount = baseAmount.subtract(baseAmount.multiply(new BigDecimal(parentProduct.discount)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP));
		}

		baseAmountAfterDiscount = baseAmountAfterDiscount.setScale(decimalsForUnits, RoundingMode.HALF_UP);

		/* Add the gross amount of the modifier to its tax type */
		addGrossAmountPerLineIncluded(taxesCount, tax1Factor, tax2Factor, tax3Factor, tax4Factor, baseAmountAfterDiscount,
				tax1Gross, tax2Gross, tax3Gross, isProductDeposit, modifierLine, taxesGrossAmounts);
				
		/* Add the gross amounts of sub-modifiers to their tax type */
		for(DocumentLine fn2 : modifierLine.getModifiers()){
			addGrossAmountRecursivelyIncluded(fn2, parentProduct, decimalsForUnits, tax1Factor, tax2Factor, tax3Factor, tax4Factor,
					tax1Gross, tax2Gross, tax3Gross, isProductDeposit, taxesGrossAmounts);
		}
		
	}
	
	/**
	 * Splits a tax-included amount into the pre-tax base of each tax for lines with one to three
	 * taxes; lines with no tax or more than three add nothing. The factor passed in is
	 * overwritten, so only baseAmount, the line's taxes and taxesGrossAmounts matter. Accumulated
	 * taxes multiply their factors, while non-accumulated ones share a summed factor.
	 */
	private void addGrossAmountPerLineIncluded(int taxesCount, BigDecimal tax1Factor, BigDecimal tax2Factor, BigDecimal tax3Factor, BigDecimal tax4Factor, BigDecimal baseAmount, BigDecimal tax1Gross, BigDecimal tax2Gross, BigDecimal tax3Gross, boolean isProductDeposit, DocumentLine line, TaxTypeSummaryList taxesGrossAmounts){

		switch(taxesCount){

		case 1:

			// One tax: base = amount / (1 + pct/100), e.g. 110.00 at 10% gives 100.000000.
			tax1Factor = new BigDecimal(line.getTaxes().get(0).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
			tax1Gross = baseAmount.divide(tax1Factor,6,RoundingMode.HALF_UP);

			taxesGrossAmounts.addGrossAmount(line.getTaxes().get(0).taxId, line.getTaxes().get(0).percentage, tax1Gross, isProductDeposit, false);				

			break;

		case 2:

			tax1Factor = new BigDecimal(line.getTaxes().get(0).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
			tax2Factor = new BigDecimal(line.getTaxes().get(1).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);

			// Non-accumulated pair: both taxes apply to the same base, so the divisor is 1 + (p1 +
			// p2)/100, e.g. 115.00 with 10% and 5% gives 100 for both.
			BigDecimal tax1Tax2 = new BigDecimal(line.getTaxes().get(0).percentage).add(new BigDecimal(line.getTaxes().get(1).percentage));	//taxesPercentagesSum
			tax1Tax2 = tax1Tax2.divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
			tax1Tax2 = tax1Tax2.add(BigDecimal.ONE);
			
			boolean isTaxesDoBleImposition = false;

			// Accumulated second tax: tax 1's base is amount / (f1 × f2) and tax 2's base is
			// amount / f2, e.g. 115.50 with 10% then 5% gives 100.000000 and 110.000000.
			if(line.getTaxes().get(1).isAccumulated)//it is doble impositive
			{
				tax1Gross = baseAmount.divide(tax1Factor.multiply(tax2Factor), 6, RoundingMode.HALF_UP);
				tax2Gross = baseAmount.divide(tax2Factor, 6, RoundingMode.HALF_UP);
			}
			else
			{
				//checks whether the second tax is the one linked to the first tax
				try {
					// A second tax linked from the first tax's master record is treated as a
					// double imposition; lookup failures and null records leave the flag false.
					Tax taxAux = daoTax.getTaxById(line.getTaxes().get(0).taxId);
					if(taxAux!= null && taxAux.linkedTaxId == line.getTaxes().get(1).taxId){
						isTaxesDoBleImposition = true;
					}
				} catch (Exception e) {
				}
				
				// Linked pair: only the first tax's factor is removed and both taxes get that
				// base, e.g. 110.00 at 10% gives 100.000000 for both.
				if(isTaxesDoBleImposition){
					tax1Gross = baseAmount.divide(tax1Factor,6,RoundingMode.HALF_UP);
					tax2Gross = tax1Gross;
				}else{
					tax1Gross = baseAmount.divide(tax1Tax2,6,RoundingMode.HALF_UP);
					tax2Gross = tax1Gross;
				}
			}

			taxesGrossAmounts.addGrossAmount(line.getTaxes().get(0).taxId, line.getTaxes().get(0).percentage, tax1Gross, isProductDeposit, false);				
			taxesGrossAmounts.addGrossAmount(line.getTaxes().get(1).taxId, line.getTaxes().get(1).percentage, tax2Gross, isProductDeposit, false);
			
			// For a linked pair the flag goes on the entry at index 1 of the whole summary list,
			// whichever tax type sits there; calculate_Included later reads this flag to add that
			// entry's quote to the gross.
			if (isTaxesDoBleImposition){
				
				int positionOfTax2 = 1;
				
				if (taxesGrossAmounts.size() > 1){
					taxesGrossAmounts.get(positionOfTax2).isLinkedTax = true;
				}
			}

			break;

		case 3:

			// Three taxes: the four combinations of the second and third taxes' accumulated flags
			// each pick a different divisor. A summed factor stands for taxes sharing one base and
			// a product stands for chaining. The last else is never reached, since the four tests
			// cover every case.
			tax1Factor = new BigDecimal(line.getTaxes().get(0).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
			tax2Factor = new BigDecimal(line.getTaxes().get(1).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);
			tax3Factor = new BigDecimal(line.getTaxes().get(2).percentage).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP).add(BigDecimal.ONE);

			BigDecimal tax1Tax2Sum = new BigDecimal(line.getTaxes().get(0).percentage).add(new BigDecimal(line.getTaxes().get(1).percentage));	//taxesPercentagesSum
			tax1Tax2Sum = tax1Tax2Sum.divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
			tax1Tax2Sum = tax1Tax2Sum.add(BigDecimal.ONE);
			
			BigDecimal tax2Tax3Sum = new BigDecimal(line.getTaxes().get(1).percentage).add(new BigDecimal(line.getTaxes().get(2).percentage));
			tax2Tax3Sum = tax2Tax3Sum.divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
			tax2Tax3Sum = tax2Tax3Sum.add(BigDecimal.ONE);
			
			BigDecimal taxesPercentagesSum = new BigDecimal(line.getTaxes().get(0).percentage).add(new BigDecimal(line.getTaxes().get(1).percentage)).add(new BigDecimal(line.getTaxes().get(2).percentage));
			taxesPercentagesSum = taxesPercentagesSum.divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
			taxesPercentagesSum = taxesPercentagesSum.add(BigDecimal.ONE);
			
			// Neither accumulated: one summed divisor, e.g. 120.00 with 10%, 5% and 5% gives 100
			// for all three.
			if (!line.getTaxes().get(1).isAccumulated && !line.getTaxes().get(2).isAccumulated){//all taxes use base as sum

				tax1Gross = baseAmount.divide(taxesPercentagesSum, 6, RoundingMode.HALF_UP);
				tax2Gross = tax1Gross;
				tax3Gross = tax1Gross;

			}else if (!line.getTaxes().get(1).isAccumulated && line.getTaxes().get(2).isAccumulated){

				// Third accumulated only: taxes 1 and 2 share a base, and tax 3's base adds both
				// their quotes; e.g. 126.50 with 10%, 5% and an accumulated 10% gives 100 and a
				// tax 3 base of 115.
				tax1Gross = baseAmount.divide(tax1Tax2Sum.multiply(tax3Factor), 6, RoundingMode.HALF_UP);
				tax3Gross = tax1Gross.multiply(tax1Tax2Sum);
				tax2Gross = tax1Gross;

			}else if (line.getTaxes().get(1).isAccumulated && !line.getTaxes().get(2).isAccumulated){

				// Second accumulated only: tax 1's base is amount / (f1 × (1 + (p2 + p3)/100)),
				// and taxes 2 and 3 both take that base times f1.
				tax1Gross = baseAmount.divide(tax1Factor.multiply(tax2Tax3Sum), 6, RoundingMode.HALF_UP);
				tax3Gross = tax1Gross.multiply(tax1Factor);
				tax2Gross = tax3Gross;

			}else if (line.getTaxes().get(1).isAccumulated && line.getTaxes().get(2).isAccumulated){

				// Both accumulated: a full chain where each base is the previous base times the
				// previous factor; these products are not rescaled to 6 decimals.
				tax1Gross = baseAmount.divide(tax1Factor.multiply(tax2Factor).multiply(tax3Factor), 6, RoundingMode.HALF_UP);
				tax2Gross = tax1Gross.multiply(tax1Factor);
				tax3Gross = tax2Gross.multiply(tax2Factor);

			}else{

			}

			taxesGrossAmounts.addGrossAmount(line.getTaxes().get(0).taxId, line.getTaxes().get(0).percentage, tax1Gross, isProductDeposit, false);				
			taxesGrossAmounts.addGrossAmount(line.getTaxes().get(1).taxId, line.getTaxes().get(1).percentage, tax2Gross, isProductDeposit, false);
			taxesGrossAmounts.addGrossAmount(line.getTaxes().get(2).taxId, line.getTaxes().get(2).percentage, tax3Gross, isProductDeposit, false);

			break;
		}
	}
	
	/**
	 * For tax-excluded products paid partly with tax-excluded payment means, adds a negative
	 * pre-tax amount per tax type as a tax return. The returned total is the net of the
	 * tax-excluded payment means, or the whole lines' net when every payment mean is tax-excluded.
	 * It is shared among tax ids by each one's share of the lines' net. Example: return total 50,
	 * tax net 30 of a lines' net of 60 gives 25, negated to −25, then divided by 1.25 at 25% to
	 * give −20.
	 */
	private void addNegativeGrossAmountsByTaxType(TaxTypeSummaryList grossAmountsByTaxType, Document document)
	{
		//must be called just after completing grossAmountsByTaxType 
		
		int decimalCount = getDecimalCount(document);
		
		BigDecimal returnTotalNetAmount = BigDecimal.ZERO;
		
		//calculates the net amount for each not taxIncluded paymentMean
		for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans())
		{	
			if(isPaymentMeanTaxExcluded(docPaymentMean.paymentMeanId))
			{
				returnTotalNetAmount = returnTotalNetAmount.add(docPaymentMean.getNetAmount());
			}
		}
		
		// Also true with no payment means at all, since areAllPaymentMeansTaxExcluded returns true
		// for an empty list.
		if(areAllPaymentMeansTaxExcluded(document)) 
		{
			//there are only NoTaxes paymentMeans
			returnTotalNetAmount = document.getLines().getTotalNetAmount(decimalCount);
		}
		
		// Net amounts of tax-excluded products summed per tax id; a line with several taxes adds
		// its full net to each of them.
		HashMap<Integer, BigDecimal> taxNetAmount = new HashMap<>();
		boolean isProductDeposit;
		//group the netAmount, by taxId for not taxIncluded products
		for (DocumentLine docLine: document.getLines())
		{
			if(isProductTaxExcluded(docLine.productId))
			{
				isProductDeposit = docLine.lineType == 5;
				
				for (DocumentLineTax docLineTax: docLine.getTaxes())
				{
					if(taxNetAmount.containsKey(docLineTax.taxId))
					{
						BigDecimal netAmount = taxNetAmount.get(docLineTax.taxId);
						taxNetAmount.put(docLineTax.taxId, netAmount.add(docLine.getNetAmount()));
					}
					else
					{
						taxNetAmount.put(docLineTax.taxId, docLine.getNetAmount());
					}
					
					// Registers a zero-amount return entry for each tax of those lines, so the
					// loop below finds them by isTaxReturn.
					grossAmountsByTaxType.addGrossAmount(docLineTax.taxId, docLineTax.percentage, BigDecimal.ZERO, isProductDeposit, true);
				}
			}
		}
		
		//calculates the amount of return for each tax not taxIncluded of the list
		for (TaxTypeSummary taxSummary: grossAmountsByTaxType)
		{
			if(taxSummary.isTaxReturn && taxNetAmount.containsKey(taxSummary.taxType))
			{
				BigDecimal netAmount = taxNetAmount.get(taxSummary.taxType);
				// Share = returnTotal × (taxNet × 100 / linesNet) / 100 at 6 decimals; the lines'
				// net total is recomputed for each entry.
				BigDecimal grossAmount = returnTotalNetAmount.multiply(netAmount.multiply(ONE_HUNDRED).divide(document.getLines().getTotalNetAmount(decimalCount), 6, RoundingMode.HALF_UP)).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
				//reverses the sign of grossAmount
				grossAmount = grossAmount.negate();
				//obtains the gross for that taxType
				double taxPercentage= 1 + taxSummary.percentage / 100;
				// Removes the tax from the negated share to leave its pre-tax amount.
				grossAmount = grossAmount.divide(BigDecimal.valueOf(taxPercentage),6,RoundingMode.HALF_UP);
				
				grossAmountsByTaxType.addGrossAmount(taxSummary.taxType, taxSummary.percentage, grossAmount, taxSummary.productDeposit.compareTo(BigDecimal.ZERO) > 0, true);
			}
		}
		// The list is re-sorted after the return entries are added.
		grossAmountsByTaxType.sort();
	}
	
	/**
	 * True when at least one payment mean is tax-excluded and at least one line's product is
	 * tax-excluded; it gates addNegativeGrossAmountsByTaxType in both calculation paths.
	 */
	private boolean mustBeCalculatedTaxesExcluded(Document document)
	{
		for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans())
		{	
			if(isPaymentMeanTaxExcluded(docPaymentMean.paymentMeanId))
			{
				for (DocumentLine docLine:document.getLines())
				{
					if(isProductTaxExcluded(docLine.productId))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Vacuously true for a document with no payment means.
	 */
	private boolean areAllPaymentMeansTaxExcluded(Document document)
	{
		for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans())
		{	
			if(!isPaymentMeanTaxExcluded(docPaymentMean.paymentMeanId))
			{
				return false;
			}
		}
		return true;		
	}
	
	/**
	 * Missing payment means and lookup exceptions both count as not tax-excluded.
	 */
	private boolean isPaymentMeanTaxExcluded(int paymentMeanId)
	{	
		try 
		{
			PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
			if(paymentMean != null && paymentMean.isTaxExcluded)
			{
				return true;
			}	
		} 
		catch (Exception exc) 	
		{
			
		}
		return false;
	}
	
	
	/**
	 * Missing products and lookup exceptions both count as not tax-excluded.
	 */
	private boolean isProductTaxExcluded(int productId)
	{
		try 
		{
			Product product = daoProduct.getProduct(productId);
			if(product != null && product.isTaxExcluded)
			{
				return true;
			}
			
		} catch (Exception exc) 
		{
		
		}
		
		return false;
	}
	
	/**
	 * Tax-excluded totals: net = gross − header discount + service charge + taxes, then the
	 * payment-mean charges. Discounts and service charges apply before taxes unless
	 * applyDiscountAfterTaxes is set, in which case the discount is worked out after the tax
	 * total. The method stores the discount and service charge amounts, header taxes and net
	 * amount, and replaces the document taxes with the new per-type summary. It finishes by
	 * recomputing accounting amounts.
	 */
	public void calculate_NotIncluded(Document document, boolean calculateCharges){

		int decimalCount = getDecimalCount(document);

		BigDecimal discountPercentage = document.getHeader().getDiscountPercentage();
		BigDecimal discountByAmount = document.getHeader().getDiscountByAmount();
		BigDecimal grossAmount = getGrossAmountSum(document); //subtotal
		BigDecimal totalDepositAmount = getProductDepositAmountSum(document);
		if (totalDepositAmount.compareTo(BigDecimal.ZERO) < 0){
			totalDepositAmount = totalDepositAmount.negate();
		}
		// True when any deposit amount exists; it is passed along with the service charge entry.
		boolean isProductDeposit = totalDepositAmount.compareTo(BigDecimal.ZERO) != 0;

		// An amount discount is turned into a 2-decimal percentage of (gross − deposits), capped
		// at that base, at 100 and made positive; e.g. 150 against gross 110 and deposits 10 caps
		// to 100, giving 100%, while 5 gives 5.00%.
		if ((discountByAmount.compareTo(BigDecimal.ZERO) != 0) && (grossAmount.compareTo(BigDecimal.ZERO) != 0)) {

			//minimun by amount
			BigDecimal minAmount = discountByAmount.abs().compareTo(grossAmount.abs().subtract(totalDepositAmount.abs())) > 0 ? 
					grossAmount.subtract(totalDepositAmount) : discountByAmount;

					discountPercentage = minAmount.multiply(ONE_HUNDRED).divide(grossAmount.subtract(totalDepositAmount), 2, RoundingMode.HALF_UP);

					//check it can't be a percentage higher than 100
					discountPercentage = discountPercentage.compareTo(ONE_HUNDRED) > 0 ? ONE_HUNDRED: discountPercentage;

					//always positive
					discountPercentage = discountPercentage.abs();
		}

		// A non-zero percentage with serviceChargeBeforeDiscounts is charged on the undiscounted
		// base, e.g. (110 − 10) × 10% = 10.00.
		BigDecimal serviceChargePercentage = document.getHeader().getServiceChargePercentage();
		boolean serviceChargeBeforeDiscount = document.getHeader().serviceChargeBeforeDiscounts;

		BigDecimal serviceChargeAmount = BigDecimal.ZERO;
		BigDecimal headerDiscountAmount = BigDecimal.ZERO;

		//calculates the amount of service charge
		if (serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0 && serviceChargeBeforeDiscount){
			serviceChargeAmount = grossAmount.subtract(totalDepositAmount).multiply(serviceChargePercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
		}

		//calculates the discount amount of grossAmount
		BigDecimal calculationBase = grossAmount.subtract(totalDepositAmount).multiply(discountPercentage);

		// calculationBase is (gross − deposits) × pct, still unscaled; before taxes it becomes the
		// discount amount at once, and a service charge after discounts is taken on the discounted
		// base, e.g. (100 − 5) × 10% = 9.50.
		if (!document.getHeader().applyDiscountAfterTaxes){

			if (discountPercentage.compareTo(BigDecimal.ZERO) != 0)
				headerDiscountAmount = calculationBase.divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);

			if (serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0 && !serviceChargeBeforeDiscount)
				serviceChargeAmount = grossAmount.subtract(totalDepositAmount).subtract(headerDiscountAmount).multiply(serviceChargePercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
		}

		// Per-tax-type pre-tax amounts before the header discount; the tax-excluded returns are
		// added next when they apply.
		TaxTypeSummaryList grossAmountsByTaxType = getGrossAmountsByTaxType_NotIncluded(document); //get the gross by tax

		if(mustBeCalculatedTaxesExcluded(document))
		{
			addNegativeGrossAmountsByTaxType(grossAmountsByTaxType, document);
		}
		
		// Before-taxes discounts are applied to every tax type's amount so the quotes are computed
		// on discounted bases; after-taxes discounts leave the quotes on the full amounts.
		if(discountPercentage.compareTo(BigDecimal.ZERO) != 0 && !document.getHeader().applyDiscountAfterTaxes)
		{
			grossAmountsByTaxType.applyHeaderDiscount(discountPercentage);
		}
		
		//obtains the new gross amounts by taxType 
		Tax serviceChargeTax = null;
		// The service charge gets its own tax entry only when its percentage is non-zero and a tax
		// is configured; the charge itself is not discounted.
		if (document.getHeader().serviceCharge != null){

			serviceChargeTax = document.getHeader().serviceCharge.tax;

			if (serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0 && serviceChargeTax != null){
				grossAmountsByTaxType.addGrossAmount(serviceChargeTax.taxId, serviceChargeTax.percentage, serviceChargeAmount, isProductDeposit, false);
			}
		} 

		// The return value of calculateTaxes is kept on the document as taxesRounding; quotes use
		// 4 decimals when isFrance holds.
		if (configuration.isFrance())
			document.taxesRounding = grossAmountsByTaxType.calculateTaxes(4); //calculates all the quotes
		else
			document.taxesRounding = grossAmountsByTaxType.calculateTaxes(decimalCount); //calculates all the quotes

		// Total tax is rounded to the currency's decimals before it enters the net amount.
		BigDecimal taxesAmount = grossAmountsByTaxType.getTotalTaxesAmount().setScale(decimalCount, RoundingMode.HALF_UP); //gets the total of taxes

		// After-taxes discount: an entered amount is used as is. Otherwise the percentage applies
		// to the base without taxes when customerPayDiscountTaxes is set, or with taxes when it is
		// not. E.g. gross 100, taxes 21 and 10% gives 10.00 or 12.10, and a service charge after
		// discounts is recomputed on the new discount.
		if(document.getHeader().applyDiscountAfterTaxes){

			if (document.getHeader().getDiscountByAmount().doubleValue() != 0){
				headerDiscountAmount = document.getHeader().getDiscountByAmount();
			}
			else if (discountPercentage.compareTo(BigDecimal.ZERO) != 0){

				if (document.getHeader().customerPayDiscountTaxes)
					headerDiscountAmount = calculationBase.divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
				else	
					headerDiscountAmount = grossAmount.subtract(totalDepositAmount).add(taxesAmount).multiply(discountPercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
			}
			if (serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0 && !serviceChargeBeforeDiscount)
				serviceChargeAmount = grossAmount.subtract(totalDepositAmount).subtract(headerDiscountAmount).multiply(serviceChargePercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
		} 

		BigDecimal netAmount;

		// Example: gross 100.00, discount 10.00, service 9.00, taxes 18.90 give a net of 117.90
		// before payment-mean charges.
		netAmount = grossAmount.subtract(headerDiscountAmount).add(serviceChargeAmount).add(taxesAmount).setScale(decimalCount, RoundingMode.HALF_UP);

		// Stores the header discount amount on the discount object; an after-taxes amount discount
		// keeps its entered value.
		if (document.getHeader().getDiscount() != null){
			document.getHeader().getDiscount().setDiscountAmount(headerDiscountAmount);
		}

		if (document.getHeader().serviceCharge != null){
			document.getHeader().serviceCharge.setAmount(serviceChargeAmount);

			// The service charge's amount with taxes comes from its own tax list through
			// TaxesCalculator, rounded to the currency's decimals.
			BigDecimal serviceChargeTaxAmount = taxesCalculator.getTotalQuotesTaxExcluded(serviceChargeAmount, document.getHeader().serviceCharge.getTaxes()).setScale(decimalCount, RoundingMode.HALF_UP);

			document.getHeader().serviceCharge.setAmountWithTaxes(serviceChargeAmount.add(serviceChargeTaxAmount));
		}

		document.getHeader().setTaxesAmount(taxesAmount);
		
		// A zero net empties the payment means before the charge calculator runs, so no charges
		// are produced for them.
		if (netAmount.compareTo(BigDecimal.ZERO)==0){
			document.setPaymentMeans(new DocumentPaymentMeans()); //clears payment means
		}

		//calculates the aditional charges and discounts in group by the net amount
		
		if (calculateCharges){
			paymentMeanChargeCalculator.calculate(document); //calculates charges and discounts
		}

		// Existing charges and discounts are added even when calculateCharges is false, so a
		// caller can skip recalculating them without losing them from the net.
		BigDecimal chargesAmount = paymentMeanChargeCalculator.getTotalChargesAndDiscounts(document);

		//calculates the net including other charges and discounts
		netAmount = netAmount.add(chargesAmount);

		document.getHeader().setNetAmount(netAmount);

		//create a new DocumentTaxes object, it could have a different number of records than 'document' DocumentTaxes
		DocumentTaxes newDocTaxes = new DocumentTaxes();

		// New tax records are built from the summary and swapped in, so the number of document
		// taxes may change.
		for(TaxTypeSummary record : grossAmountsByTaxType)
		{
			newDocTaxes.addValue(document.getHeader().getDocumentId(), record.taxType, record.percentage, record.gross, record.quote, record.isTaxReturn);
		}	

		document.getTaxes().assignNewTaxes(newDocTaxes);

		// Accounting amounts are recomputed last, after net, taxes and payment means are final.
		accountingCalculator.calculateAccountingAmounts(document);

		document.setModified(true);
	}

	/**
	 * Tax-included totals: the gross already contains tax, so the net is gross − header discount +
	 * service charge + its tax + tax returns. Pre-tax amounts per tax type are extracted only to
	 * compute the quotes. Line charges/discounts and deposits are left out of the discount and
	 * service charge bases. Discount timing depends on applyDiscountAfterTaxes and
	 * customerPayDiscountTaxes. The rest (storing amounts, charges, taxes, accounting) follows
	 * calculate_NotIncluded.
	 */
	public void calculate_Included(Document document, boolean calculateCharges){
		
		int decimalCount = getDecimalCount(document);

		BigDecimal discountPercentage = document.getHeader().getDiscountPercentage();
		BigDecimal discountByAmount = document.getHeader().getDiscountByAmount();
		BigDecimal grossAmount = getGrossAmountSum(document);
		BigDecimal totalDepositAmount = getProductDepositAmountSum(document);

		if (totalDepositAmount.compareTo(BigDecimal.ZERO) < 0){
			totalDepositAmount = totalDepositAmount.negate();
		}

		boolean isProductDeposit = totalDepositAmount.compareTo(BigDecimal.ZERO) != 0;

		// Signed total of the line charges/discounts; its magnitude is removed from the discount
		// and service charge bases, e.g. gross 120, deposits 10, charges −5 leave a base of 105.
		BigDecimal pureLineChargeDiscountAmount = getChargeDiscountAmountSum(document.getLines(), document.getHeader().isTaxIncluded);
		BigDecimal chargeDiscountAmount = pureLineChargeDiscountAmount;
		
		if (chargeDiscountAmount.compareTo(BigDecimal.ZERO) < 0){
			chargeDiscountAmount = chargeDiscountAmount.negate();
		}

		// An amount discount becomes a 6-decimal percentage of that base, with no cap, e.g. 10.50
		// over 105 gives 10.000000%.
		if ((discountByAmount.compareTo(BigDecimal.ZERO) != 0) && (grossAmount.compareTo(BigDecimal.ZERO) != 0)) {

			discountPercentage = discountByAmount.multiply(ONE_HUNDRED).divide(grossAmount.subtract(totalDepositAmount).subtract(chargeDiscountAmount), 6, RoundingMode.HALF_UP);
		}

		BigDecimal serviceChargePercentage = document.getHeader().getServiceChargePercentage();
		boolean serviceChargeBeforeDiscount = document.getHeader().serviceChargeBeforeDiscounts;
		// The service charge tax is null when the header has no service charge.
		Tax serviceChargeTax = document.getHeader().serviceCharge != null ? document.getHeader().serviceCharge.tax : null;

		BigDecimal serviceChargeAmount = BigDecimal.ZERO;
		BigDecimal serviceChargeTaxAmount = BigDecimal.ZERO;
		BigDecimal headerDiscountAmount = BigDecimal.ZERO;
		BigDecimal taxesAmount;

		// Per-tax-type pre-tax amounts extracted from the tax-included lines.
		TaxTypeSummaryList grossAmountsByTaxType = getGrossAmountsByTaxType_Included(document); //get the gross by tax
		
		if(mustBeCalculatedTaxesExcluded(document))
		{
			addNegativeGrossAmountsByTaxType(grossAmountsByTaxType, document);
		}
		
		boolean isSCTaxAdded = false;

		//calculates and adds (temporary) the value of the service charge in grossAmountsByTaxType
		if (serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0 && serviceChargeBeforeDiscount){

			// Marks that the service charge's tax entry must be added after the discount, so it is
			// not discounted.
			isSCTaxAdded = true;
			//TODO: verificar por impuestos acumulativos
			grossAmountsByTaxType.calculateTaxesWithoutDeposit(6); //calculates all the quotes without considering the service charge
			// A service charge before discounts is charged on the pre-tax base: quotes are first
			// computed without deposits, then (gross − deposits − charges − taxes) × pct, e.g.
			// (121 − 21) × 10% = 10.00.
			serviceChargeAmount = grossAmount.subtract(totalDepositAmount).subtract(chargeDiscountAmount).subtract(grossAmountsByTaxType.getTotalTaxesAmount()).multiply(serviceChargePercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
		}

		// Discount before taxes only when neither applyDiscountAfterTaxes nor
		// customerPayDiscountTaxes is set; it is taken on the tax-included base, and the per-type
		// amounts are discounted by the percentage.
		if ((discountPercentage.compareTo(BigDecimal.ZERO) != 0 || discountByAmount.compareTo(BigDecimal.ZERO) != 0) && !document.getHeader().applyDiscountAfterTaxes && !document.getHeader().customerPayDiscountTaxes){
			//calculates the discount amount with taxes calculated in case that the discount applies to the taxes too
			if (discountPercentage.compareTo(BigDecimal.ZERO) != 0){
				// Percentage on the gross magnitude, with the sign restored for returns, e.g.
				// gross −121 at 10% gives −12.10.
				BigDecimal calculationBase = grossAmount.compareTo(BigDecimal.ZERO) < 0 ? grossAmount.negate() : grossAmount;
				headerDiscountAmount = calculationBase.subtract(totalDepositAmount).subtract(chargeDiscountAmount).multiply(discountPercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);
				if (grossAmount.compareTo(BigDecimal.ZERO) < 0 && headerDiscountAmount.compareTo(BigDecimal.ZERO) > 0){
					headerDiscountAmount = headerDiscountAmount.negate();
				}
			}else{
				// An amount discount is used as entered, rounded to the currency's decimals; the
				// percentage derived above still drives the per-type discount.
				headerDiscountAmount = discountByAmount.setScale(decimalCount, RoundingMode.HALF_UP);
			}						
			grossAmountsByTaxType.applyHeaderDiscount(discountPercentage); //returns a list including discounts
		}

		if (isSCTaxAdded && serviceChargeTax != null){ //adds again the Service Charge Tax
			grossAmountsByTaxType.addGrossAmount(serviceChargeTax.taxId, serviceChargeTax.percentage, serviceChargeAmount, isProductDeposit, false);
			// The service charge tax uses the percentage rounded to decimalCount, e.g. 10.00 at
			// 10% gives 1.00.
			serviceChargeTaxAmount = serviceChargeAmount.multiply(new BigDecimal(serviceChargeTax.percentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP)).setScale(decimalCount, RoundingMode.HALF_UP);
		}		

		// The quotes are computed and then rounded to the currency's decimals; taxesAmount is
		// their rounded total.
		document.taxesRounding = grossAmountsByTaxType.calculateTaxes(decimalCount); //calculates all the quotes

		grossAmountsByTaxType.roundTaxesAmounts(getDecimalCount(document));

		taxesAmount = grossAmountsByTaxType.getTotalTaxesAmount().setScale(decimalCount, RoundingMode.HALF_UP); 

		//adds the 2nd quote to the grossAmount when the second tax is linked and the document has no taxes yet
		if(grossAmountsByTaxType.size()>1)
		{
			// A linked second tax's quote is added to the gross only when the document has no
			// stored taxes yet. getGrossAmountSum adds it from stored taxes, so the quote is
			// counted in either case.
			if (grossAmountsByTaxType.get(1).isLinkedTax && document.getTaxes().isEmpty()){

				grossAmount = grossAmount.add(grossAmountsByTaxType.get(1).quote);
			}
		}

		// For the remaining discount modes the percentage is turned into a fraction at 6 decimals;
		// the before-taxes mode keeps the amount set above, since neither branch below matches it.
		if (discountPercentage.compareTo(BigDecimal.ZERO) != 0)
		{
			BigDecimal discountAmountByDocument = discountPercentage.divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);

			if (!document.getHeader().applyDiscountAfterTaxes && document.getHeader().customerPayDiscountTaxes){
				// customerPayDiscountTaxes without after-taxes: the discount is taken on the
				// pre-tax base, e.g. (121 − 21) × 0.10 = 10.00.
				headerDiscountAmount = grossAmount.subtract(totalDepositAmount).subtract(chargeDiscountAmount).subtract(taxesAmount);
				headerDiscountAmount = headerDiscountAmount.multiply(discountAmountByDocument).setScale(decimalCount, RoundingMode.HALF_UP);

			}
			else if (document.getHeader().applyDiscountAfterTaxes){

				// After taxes, the discount is taken on the full tax-included base, or on the
				// pre-tax base when customerPayDiscountTaxes is set, e.g. 12.10 or 10.00 for gross
				// 121, taxes 21 and 10%.
				if (!document.getHeader().customerPayDiscountTaxes)
					headerDiscountAmount = (grossAmount.subtract(totalDepositAmount).subtract(chargeDiscountAmount)).multiply(discountAmountByDocument).setScale(decimalCount, RoundingMode.HALF_UP);				
				else	
					headerDiscountAmount = (grossAmount.subtract(totalDepositAmount).subtract(chargeDiscountAmount)).subtract(taxesAmount).multiply(discountAmountByDocument).setScale(decimalCount, RoundingMode.HALF_UP);
			}
		}

		if (serviceChargePercentage.compareTo(BigDecimal.ZERO) != 0  && !serviceChargeBeforeDiscount){
			//TODO: verificar por impuestos acumulativos
			grossAmountsByTaxType.calculateTaxesWithoutDeposit(6); //calculates all the quotes without considering the service charge
			// A service charge after discounts is charged on the discounted pre-tax base, computed
			// from quotes without deposits; its tax entry is then added and all quotes recomputed
			// and rounded.
			serviceChargeAmount = grossAmount.subtract(totalDepositAmount).subtract(chargeDiscountAmount).subtract(headerDiscountAmount).subtract(grossAmountsByTaxType.getTotalTaxesAmount()).multiply(serviceChargePercentage).divide(ONE_HUNDRED, decimalCount, RoundingMode.HALF_UP);

			//tax of the service charge
			if (serviceChargeTax != null){
				grossAmountsByTaxType.addGrossAmount(serviceChargeTax.taxId, serviceChargeTax.percentage, serviceChargeAmount, isProductDeposit, false);
				// Here the service charge tax rounds the percentage to 2 decimals, not to
				// decimalCount as in the before-discount branch.
				serviceChargeTaxAmount = serviceChargeAmount.multiply(new BigDecimal(serviceChargeTax.percentage).divide(ONE_HUNDRED, 2, RoundingMode.HALF_UP)).setScale(decimalCount, RoundingMode.HALF_UP);
			}

			document.taxesRounding = grossAmountsByTaxType.calculateTaxes(decimalCount); //calculates all the quotes
			grossAmountsByTaxType.roundTaxesAmounts(getDecimalCount(document));
		}

		//adds the service charge and aggregate taxes
		BigDecimal netAmount;
		// Only the tax-return amounts are added, because the gross already contains the ordinary
		// taxes.
		netAmount = grossAmount.subtract(headerDiscountAmount).add(serviceChargeAmount.add(serviceChargeTaxAmount)).add(grossAmountsByTaxType.getTotalTaxesAmountToReturn()).setScale(decimalCount, RoundingMode.HALF_UP);

		// An entered amount discount is stored as both the with-taxes amount and the discount
		// object's discountByAmount; otherwise the computed amount is stored.
		if (document.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0){
			document.getHeader().getDiscount().setDiscountAmountWithTaxes(document.getHeader().getDiscountByAmount());
			document.getHeader().getDiscount().discountByAmount=document.getHeader().getDiscountByAmount().doubleValue();
		}
		else if (document.getHeader().getDiscount() != null){
			document.getHeader().getDiscount().setDiscountAmountWithTaxes(headerDiscountAmount);
		}

		if (document.getHeader().serviceCharge != null){

			document.getHeader().serviceCharge.setAmount(serviceChargeAmount);
			// The service charge tax is recomputed through TaxesCalculator for the stored amount
			// with taxes; the net amount above used the earlier value.
			serviceChargeTaxAmount = taxesCalculator.getTotalQuotesTaxExcluded(serviceChargeAmount, document.getHeader().serviceCharge.getTaxes()).setScale(decimalCount, RoundingMode.HALF_UP);

			document.getHeader().serviceCharge.setAmountWithTaxes(serviceChargeAmount.add(serviceChargeTaxAmount));

			// After-discount service charge tax is added to the header tax total, since
			// taxesAmount was taken before that tax entry existed.
			if (!serviceChargeBeforeDiscount)
				taxesAmount = taxesAmount.add(serviceChargeTaxAmount);			
		}

		document.getHeader().setTaxesAmount(taxesAmount);

		// Same ordering as the tax-excluded path: a zero net clears the payment means before
		// charges are computed, and existing charges are always added to the net.
		if (netAmount.compareTo(BigDecimal.ZERO)==0){
			document.setPaymentMeans(new DocumentPaymentMeans()); //clears payment means
		}

		if (calculateCharges){
			paymentMeanChargeCalculator.calculate(document); //calculates charges and discounts
		}

		BigDecimal chargesAmount = paymentMeanChargeCalculator.getTotalChargesAndDiscounts(document);

		//calculates the net including other charges and discounts
		netAmount = netAmount.add(chargesAmount);

		document.getHeader().setNetAmount(netAmount);

		DocumentTaxes newDocTaxes = new DocumentTaxes();

		for(TaxTypeSummary record : grossAmountsByTaxType)
		{
			newDocTaxes.addValue(document.getHeader().getDocumentId(), record.taxType, record.percentage, record.gross, record.quote, record.isTaxReturn);
		}	

		document.getTaxes().assignNewTaxes(newDocTaxes);

		accountingCalculator.calculateAccountingAmounts(document);

		document.setModified(true);
	}

	/**
	 * Maps a rounding type to a step: 0 gives 1, 1 gives 0.1, and every other value, negatives
	 * included, gives 0.01.
	 */
	private BigDecimal getDelta(int roundingType){
		BigDecimal delta = new BigDecimal(0);
		switch (roundingType)
		{
		case 0: //1
			delta = BigDecimal.ONE;
			break;				
		case 1: //0.10
			delta = new BigDecimal("0.1");
			break;				
		default: //0,01
			delta = new BigDecimal("0.01");
		}
		return delta;
	}

	/**
	 * Signed step: positive for a positive difference, negative otherwise, so a zero difference
	 * gives the negative step.
	 */
	private BigDecimal getDeltaByDifference(BigDecimal difference, int roundingType){
		boolean isPositive = difference.compareTo(BigDecimal.ZERO) > 0 ? true : false; 
		return isPositive ? getDelta(roundingType) : getDelta(roundingType).negate();
	}

	/**
	 * True at the first non-null line with more than one tax that does not use tax weight
	 * percentages.
	 */
	private boolean existsLineWithMoreThanOneTax(Document document){
		for(DocumentLine line : document.getLines()){
			if (line != null && line.getTaxes().size() > 1 && !line.getTaxes().hasTaxWeightPercentages())
				return true;
		}
		return false;
	}

	/**
	 * True at the first non-null line that has any charge or discount sub-line.
	 */
	private boolean existsChargesDiscounts(Document document){
		for(DocumentLine line : document.getLines()){
			if (line != null && !line.getChargesDiscounts().isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * Sum of gross plus quote over every summary entry, i.e. the tax-included total of the list.
	 */
	private BigDecimal totalTaxesAccumulated(TaxTypeSummaryList grossAmountsByTaxType){
		BigDecimal total = BigDecimal.ZERO;
		for(TaxTypeSummary summary : grossAmountsByTaxType)
			total = total.add(summary.gross).add(summary.quote);

		return total;
	}

	/**
	 * Recomputes the quote from gross and percentage at the given decimals and reports whether the
	 * stored quote differs, e.g. gross 10.05 at 21% gives 2.11, so a stored 2.10 counts as
	 * modified.
	 */
	private boolean isQuoteModified(TaxTypeSummary summary, int decimal){
		BigDecimal taxesPercentages = new BigDecimal(summary.percentage);
		BigDecimal taxesAmounts = summary.gross.multiply(taxesPercentages).divide(ONE_HUNDRED, decimal, RoundingMode.HALF_UP);

		return taxesAmounts.compareTo(summary.quote) != 0;
	}

	//adjusts the last decimal digit of the net amount depending on the rounding type
	private void roundTotal(Document document, int roundingType){

		// Adjusts the net amount's last decimal digit by the table in getRoundingDeltaByType.
		// Example: net 12.33 with 2 decimals and type 1 gives digit 3, delta +2, so 0.02 is added
		// and the net becomes 12.35. A negative net takes the same magnitude with its sign, so
		// −12.33 becomes −12.35. The adjustment is stored as totalRounding and then pushed onto
		// the payment means.
		int decimalCount = getDecimalCount(document);
		int deltaFactor = 1;

		//creates the multiplicative factor depending on the decimal.count
		for (int i = 0; i < decimalCount; i++)	
			deltaFactor = deltaFactor * 10;

		// Digits past decimalCount are dropped by intValue, e.g. 12.338 gives 1233 and digit 3.
		int lastDigit = Math.abs(document.getHeader().getNetAmount().multiply(new BigDecimal(deltaFactor)).intValue()) % 10;

		// Delta in currency units is the table value divided by 10^decimalCount, e.g. 2 / 100 =
		// 0.02.
		double delta = getRoundingDeltaByType(lastDigit, roundingType) / deltaFactor;

		// Rounding to decimalCount fixes the binary expansion that new BigDecimal(double) keeps
		// for values such as 0.02.
		BigDecimal totalRounding = new BigDecimal(delta).setScale(decimalCount, RoundingMode.HALF_UP);

		if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0)
			totalRounding = totalRounding.negate();

		document.getHeader().setTotalRounding(totalRounding);

		document.getHeader().setNetAmount(document.getHeader().getNetAmount().add(totalRounding));

		adjustPaymentMeansToRounding(document);
	}

	/**
	 * Decimal count of the header currency, or 2 when the header or its currency is null.
	 */
	private int getDecimalCount(Document document){

		if(document.getHeader() != null && document.getHeader().getCurrency() != null){
			return document.getHeader().getCurrency().decimalCount;
		}
		return 2;
	}

	/**
	 * Reconciles the payment means with the rounded net amount. It runs only with more than one
	 * payment mean or when the first has a positive chargeDiscountType. TENDER entries are
	 * converted into the document currency, rounded to each entry's own currency decimals and
	 * summed. The gap to the net is added to the last entry in iteration order, whatever its type,
	 * unless that entry is the change line. Example: net 12.35, tenders 10.00 and 2.33 give a gap
	 * of 0.02, so the last becomes 2.35.
	 */
	private void adjustPaymentMeansToRounding(Document document) {
		//moves the difference between the net amount and the payment means to the last payment mean

		DocumentPaymentMean paymentMean = document.getPaymentMeans().getFirstPaymentMean();
		if (document.getPaymentMeans().getPaymentMeansCount() > 1 || (paymentMean != null && paymentMean.paymentMeanChargeDiscountType > 0)){

			BigDecimal paymentMeansTotal = BigDecimal.ZERO;
			DocumentPaymentMean lastPaymentMean = null;

			for(DocumentPaymentMean auxPayment : document.getPaymentMeans()){
				lastPaymentMean =auxPayment;

				if(auxPayment.type == DocumentPaymentMeans.TENDER){
					paymentMeansTotal = paymentMeansTotal.add(currencyChanger.getAmountWithOtherCurrency(auxPayment.getNetAmount(), auxPayment.currencyId, document.getHeader().currencyId).setScale(auxPayment.getCurrency().decimalCount, RoundingMode.HALF_UP));
				}
			}

			BigDecimal rounding = document.getHeader().getNetAmount().subtract(paymentMeansTotal);

			if (lastPaymentMean != null && rounding.compareTo(BigDecimal.ZERO) != 0 && lastPaymentMean != document.getPaymentMeans().getChangeLine()){
				lastPaymentMean.setNetAmount(lastPaymentMean.getNetAmount().add(rounding));
				// Gross amount of the adjusted payment mean is its new net plus its tip.
				lastPaymentMean.setAmount(lastPaymentMean.getNetAmount().add(lastPaymentMean.getTipAmount()));
				lastPaymentMean.setModified(true);
			}
		}
	}

	/**
	 * Calculates with payment-mean charges recomputed and the rounding type taken from the
	 * document's own payment means.
	 */
	public void calculateDocument(Document doc) {
		calculateDocument(doc, true);
	}

	public void calculateDocument(Document doc, boolean calculateCharges) {
		calculateDocument(doc, calculateCharges, null);
	}

	/**
	 * The order matters: totals first, then per-tax-group discount lines, which read the new
	 * header net, then total rounding. paymentMeans only selects the rounding type; the rounding
	 * adjustment itself uses the document's own payment means.
	 */
	public void calculateDocument(Document doc, boolean calculateCharges, DocumentPaymentMeans paymentMeans) {
		if (doc.getHeader().isTaxIncluded)
			calculate_Included(doc, calculateCharges);
		else
			calculate_NotIncluded(doc, calculateCharges);

		// Discount lines per tax group are built only when a percentage or amount discount is set
		// on the header.
		if (doc.getHeader().getDiscountPercentage().doubleValue() != 0 || doc.getHeader().getDiscountByAmount().doubleValue() != 0){
			this.calculateDiscountsByTaxGroup(doc);
		}
		
		// Starts from roundTotalType when positive; the first payment mean with a positive
		// rounding type replaces it, and a lookup exception stops the search keeping the value
		// found so far.
		int roundingType = this.roundTotalType > 0 ? this.roundTotalType : 0;

		try {
			if (paymentMeans == null)
				paymentMeans = doc.getPaymentMeans();

			//uses the rounding type of the first payment mean that has one
			for(DocumentPaymentMean doc_i:paymentMeans){
				PaymentMean pm = daoPaymentMean.getPaymentMeanById(doc_i.paymentMeanId);
				if (pm != null && pm.roundingType > 0){
					roundingType = pm.roundingType;
					break;
				}

			}
		} catch (Exception e) {
		}

		//no total rounding in Belgium for net amounts below 0.05
		boolean exeption = configuration.isBelgium() && doc.getHeader().getNetAmount().compareTo(BigDecimal.valueOf(0.05)) < 0;

		// For Belgium a net below 0.05, which includes every negative net, neither rounds nor
		// resets totalRounding, so any earlier value stays on the header.
		if(!exeption){
			if (roundingType > 0)
				this.roundTotal(doc, roundingType);
			else
				doc.getHeader().setTotalRounding(BigDecimal.ZERO);
		}
	}
	
	/**
	 * Returns the change to the last decimal digit, in units of that digit, for each rounding
	 * type. Type 1 moves to the nearest 0 or 5 (3 gives +2, 8 gives +2). Type 2 moves up to the
	 * next 5 or 10 (1 gives +4, 6 gives +4). Type 3 moves down to 5 or 0 (4 gives −4, 9 gives −4).
	 * Type 4 moves down to 0 for 1 to 4 and up to 10 for 5 to 9. Type 5 moves up to 10. Type 6
	 * moves down to 0. Digit 0, digit 5 in types 1 to 3, and unknown types give 0.
	 */
	private double getRoundingDeltaByType(int lastDigit, int roundingType){
		
		switch(roundingType)
		{
			case 1:
				switch (lastDigit){
					case 1:
						return -1;
					case 2:
						return -2;
					case 3:
						return 2;
					case 4:
						return 1;
					case 6:
						return -1;
					case 7:
						return -2;
					case 8:
						return 2;
					case 9:
						return 1;
				}
				break;
			case 2:
				switch (lastDigit){
					case 1:
						return 4;
					case 2:
						return 3;
					case 3:
						return 2;
					case 4:
						return 1;
					case 6:
						return 4;
					case 7:
						return 3;
					case 8:
						return 2;
					case 9:
						return 1;
				}
				break;
			case 3:
				switch (lastDigit){
					case 1:
						return -1;
					case 2:
						return -2;
					case 3:
						return -3;
					case 4:
						return -4;
					case 6:
						return -1;
					case 7:
						return -2;
					case 8:
						return -3;
					case 9:
						return -4;
				}
				break;
			case 4:
				switch (lastDigit){
					case 1:
						return -1;
					case 2:
						return -2;
					case 3:
						return -3;
					case 4:
						return -4;
					case 5:
						return 5;
					case 6:
						return 4;
					case 7:
						return 3;
					case 8:
						return 2;
					case 9:
						return 1;
				}
				break;
			case 5:
				switch (lastDigit){
					case 1:
						return 9;
					case 2:
						return 8;
					case 3:
						return 7;
					case 4:
						return 6;
					case 5:
						return 5;
					case 6:
						return 4;
					case 7:
						return 3;
					case 8:
						return 2;
					case 9:
						return 1;
				}
				break;
			case 6:
				switch (lastDigit){
					case 1:
						return -1;
					case 2:
						return -2;
					case 3:
						return -3;
					case 4:
						return -4;
					case 5:
						return -5;
					case 6:
						return -6;
					case 7:
						return -7;
					case 8:
						return -8;
					case 9:
						return -9;
				}
				break;
		}
		
		return 0;
	}
}
