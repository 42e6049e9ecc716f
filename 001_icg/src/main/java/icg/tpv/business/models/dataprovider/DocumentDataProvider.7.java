package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineData;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.documentDesign.ReceiptDesignParser;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.ScaleFormatter;
import icg.tpv.services.discountReasons.DaoDiscountReasons;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentDataProvider {

	public boolean useDetailedTaxes;
	public boolean isMixAndMatchApplied = false;
	
	private IConfiguration configuration;
	private List<DataProviderDocLineValue> documentProcessedLines;
	private boolean isTaxIncluded;

	private DocumentLines documentLines;
	private int documentLanguageId;	
	private Map<Integer, Tax> taxMap;
	public boolean isFrance = false;
	public boolean isMalta = false;
	public boolean isGreece = false;
	private BigDecimal subTotalAmountForFranceInvoices;

	private DocumentHeader documentHeader;
	private String productsCount;
	private String linesCount;
	private String discountAmount;
	private String totalLineDiscounts;

	private boolean isColombia = false;
	private boolean isHonduras = false;
	
	private final DaoSale daoSale;
	private final DaoProduct daoProduct;
	private final DaoDiscountReasons daoDiscountReasons;
	private boolean isPortugal = false;
	private Document document;
	public boolean isAngola = false;
	
	private boolean extractDocLines() {
		DataProviderDocLineValue docLineValue;
		String productSizeName;
		String unitsText;

		// Prints one summary line whose price, amount and gross amount all equal the document net
		// amount, with units "1".
		if (isHospitalyTiquetWithoutDetail()) { //not send all lines, only global lunches/dinners
			documentProcessedLines = new ArrayList<DataProviderDocLineValue>();

			if ((!configuration.isPortugal()) && (!configuration.isAngola())) {
				String netAmount;

				docLineValue = new DataProviderDocLineValue();

				docLineValue.setProductUnits("1");
				if (configuration.isFrance())
					docLineValue.setProductName("REPAS COMPLET");
				else
					docLineValue.setProductName(MsgCloud.getMessage("Lunch", documentLanguageId));

				netAmount = getRightFormattedAmount(document.getHeader().getNetAmount());

				docLineValue.setProductPrice(netAmount);
				docLineValue.setLineAmount(netAmount);
				docLineValue.setLineBrutAmount(netAmount);

				documentProcessedLines.add(docLineValue);
			} else { //Portugal, Angola
				// Portugal and Angola replace the summary line with lines grouped by tax.
				documentProcessedLines = groupLinesByTaxPortugal();
			}

			return true;
		} else {
			// Reset before the loop because calculateAmountFields accumulates into it. The
			// hospitality branch above leaves the previous value untouched.
			subTotalAmountForFranceInvoices = BigDecimal.ZERO;

			if ((documentLines != null) && (!documentLines.isEmpty())) {
				documentProcessedLines = new ArrayList<DataProviderDocLineValue>();
				List<Integer> returnedSalesLines = new ArrayList<Integer>();
				BigDecimal totalLineDiscounts = BigDecimal.ZERO; //Sales and returns

				for (DocumentLine line : documentLines) {
					// Keeps lines with lineType <= 0, type 5, and type 2 only when it has a
					// product. All other typed lines are skipped.
					if (line.lineType > 0 && line.lineType != 5 && !(line.lineType == 2 && line.productId > 0))
						continue;
					
					// Return pairing applies only when the document nets positive. A returned line
					// records the line number it returns, and only lines that come after it in the
					// iteration are skipped. An original line listed before its return still
					// prints.
					if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
						if (line.isReturned() && line.returnSaleId == null) {
							//save the returned sale line number
							returnedSalesLines.add(line.returnLineNumber);
							continue;
						} else if (returnedSalesLines.contains(line.lineNumber)) { 
							//the returned line is ignored
							continue;
						}
					}
					
					docLineValue = new DataProviderDocLineValue();
					docLineValue.documentLineData = new DocumentLineData();
					docLineValue.documentLineData.calculate(document, line);
					
					docLineValue.setSellerId(line.sellerId);
					docLineValue.setSellerName(line.sellerName);

					// barcode / reference
					String reference = "";
					if (printReference()) {
						reference = getReference(line);
						if (reference != null && !reference.isEmpty())
							docLineValue.setProductReference(reference);
					}
					// Falls back to the barcode when the reference is off, empty, or its lookup
					// failed.
					if (reference == null || reference.isEmpty())
						docLineValue.setProductBarCode(getBarCode(line));

					// product name
					productSizeName = line.getProductSizeName();
					
					// A global print language overrides the name. If the lookup fails, the
					// untranslated product name is used.
					if (Configuration.printLanguageId != 0)
						productSizeName = getLineTranslation(line, Configuration.printLanguageId);
					
					// Special case for Honduras
					if (isHonduras) { //Not Tax:(E), Tax:(G)
						// Taxes with 0 percent count as untaxed, so a line with only such taxes,
						// or none, gets "(E)".
						boolean lineHasTaxes = hasDocLineTax(line);
						String taxIndicator = lineHasTaxes ? "(G) " : "(E) ";
						productSizeName = taxIndicator + productSizeName;
					}
					else {
						if (isMalta) {
							if (line.getTaxes().size() > 0) //first tax of the line
								docLineValue.setLineTaxId(getTaxName(line.getTaxes().get(0).taxId));
							else
								docLineValue.setLineTaxId("(E)");
						}
						else { //other countries
							if (useDetailedTaxes && (line.getTaxes().size() > 0)) {
								// France subtotal documents print no per-line tax marker.
								if (!(isFrance && isSubTotal())) {
									//(1) (2) (3)...
									int taxId = line.getTaxes().get(0).taxId; //first tax of the line
									// taxMap is expected to hold the line's first tax id, because
									// the result is dereferenced directly on France invoices.
									Tax tax = taxMap.get(taxId);
									if ((document.getHeader().documentTypeId == 2) && isFrance) //invoice in France
										docLineValue.setLineTaxId(" " + tax.getPercentageAsString(true));
									else
										docLineValue.setLineTaxId("(" + taxId + ")");
								}
							}
						}
					}

					if (isPrintLinesTranslation())
						docLineValue.setProductNameTranslated(getLineTranslation(line));

					//Get tax percentage to Belgium or Colombia
					if ((configuration.isBelgium() || configuration.isColombia()) && (line.getTaxes().size() > 0)) {
						// Get line tax with %
						int taxId = line.getTaxes().get(0).taxId; //first tax of the line
						Tax tax = taxMap.get(taxId);
						docLineValue.setLineTaxPercentage(tax.percentage);
					}

					docLineValue.setProductName(productSizeName);

					docLineValue.setMeasuringInitials(line.measureInitials);

					double units = line.getUnits();
					// Portugal returns print positive units.
					if (isPortugal && document.isReturn())
						units = Math.abs(units); //always positive


					// "0.#" turns 2.0 into "2" and 1.26 into "1.3". Double.toString would give
					// "2.0".
					DecimalFormat unitsFormat = new DecimalFormat("0.#");
					if (isColombia)
						unitsText = unitsFormat.format(units);
					else
						unitsText = Double.toString(units);

					//if there is a weight connection we need to format the units
					if ((configuration.getPos().isModuleActive(12)) &&
						(configuration.getDefaultScale() != null) &&
						(!configuration.getDefaultScale().getModel().isEmpty())) {

						if (line.isProductByWeight)
							unitsText = ScaleFormatter.formatWeightedUnits(units);
						else
							unitsText = ScaleFormatter.formatUnits(units);
					}
					docLineValue.setProductUnits(unitsText);

					// possible returned units
					if (line.returnedUnits != 0)
						docLineValue.setReturnedUnits(line.isProductByWeight ? ScaleFormatter.formatWeightedUnits(line.returnedUnits) : ScaleFormatter.formatUnits(line.returnedUnits));

					//Discounts
					totalLineDiscounts = totalLineDiscounts.add(calculateDiscountFields(line, docLineValue));

					calculateAmountFields(line, docLineValue);

					calculatePrice(line, docLineValue);
					
					//Omnichannel
					docLineValue.setIsOmnichannel(line.isOmnichannel());
					if (line.isOmnichannel()) {
						String omnichannelDescription = "";
						if (line.serviceTypeId == 3 && line.isDeliveryPending())
							omnichannelDescription = MsgCloud.getMessage("Delivery", documentLanguageId);
						else if (line.serviceTypeId == 6)
							omnichannelDescription = MsgCloud.getMessage("PickUp", documentLanguageId) + " : " + line.warehouseId;
						docLineValue.setOmnichannelDescription(omnichannelDescription);
					}
					
					docLineValue.setIsTakeAway(line.isTakeAway());

					docLineValue.setLineSerialNumbers(line.getLineSerialNumbers());
					
					// line price is zero?
					if (!line.isMenu)
						docLineValue.isPriceZero = line.getNetAmount().compareTo(BigDecimal.ZERO) == 0;

					if (line.hasVisibleModifiers()) {
						Product product = null;
						// The product is loaded only for menus, so null is passed for other lines.
						if (line.isMenu)
							product = getProduct(line.productId);
						extractModifiers(docLineValue, line, product);
					}

					if (line.hasChargesDiscounts())
						extractChargesDiscounts(docLineValue, line);

					// Must run after extractModifiers. A zero-price line stays zero only if every
					// modifier is also zero.
					if (docLineValue.isPriceZero && docLineValue.hasModifiers()) {
						//verify price of each modifier
						boolean allModsPriceZero = true;
						for (DataProviderDocLineValue modifier : docLineValue.getModifiers()) {
							if (!modifier.isPriceZero) {
								allModsPriceZero = false;
								break;
							}
						}
						docLineValue.isPriceZero = allModsPriceZero;
					}

					// A productSizeId of 0 or -1 marks a comment line.
					docLineValue.isComment = line.productSizeId == 0 || line.productSizeId == -1;
					
					// Store references to the line tables and set them
					docLineValue.dynamicLineTables = line.docLinesFiscal;
					
					// Set the line taxes
					docLineValue.setTaxes(line.getTaxes());

					documentProcessedLines.add(docLineValue);
				}

				//set counts fields
				productsCount = document.getProductsCount() + " " + MsgCloud.getMessage("Products", documentLanguageId);
				linesCount = document.getLinesCount() + " " + MsgCloud.getMessage("Lines", documentLanguageId);

				// A positive total is shown with a leading "-", as "-" followed by the formatted
				// amount.
				String sign = "";
				if (totalLineDiscounts.compareTo(BigDecimal.ZERO) > 0)
					sign = "-";
				this.totalLineDiscounts = sign + getRightFormattedAmount(totalLineDiscounts);

				return true;
			} else {
				return false;
			}
		}
	}

	//Use this in a last case
	private String getBarCode(DocumentLine line) {
		String barCode;
		try {
			barCode = daoProduct.getBarCode(line.productSizeId);
		} catch (Exception ex) {
			barCode = "";
		}
		return barCode;
	}
	
	private String getReference(DocumentLine line) {
		String reference;
		try {
			reference = daoProduct.getProductReference(line.productId);
		} catch (Exception ex) {
			reference = "";
		}
		return reference;
	}

	//returns the discountAmount field
	private BigDecimal calculateDiscountFields(DocumentLine line, DataProviderDocLineValue docLineValue) {
		BigDecimal discountValue, netAmount, taxesAmount, correctDiscountAmount, discountAmount;
		BigDecimal discountAmountWithTaxes, aggregateDiscount, aggregateDiscountWithTaxes;
		String units;
		boolean isDiscountByAmount;
		double discount;

		//Remember whether any line had a mix and match promotion applied
		if (!this.isMixAndMatchApplied)
			this.isMixAndMatchApplied = !line.isEmptyField(line.netAmountBeforePromo);

		// Lines that carry mix and match discounts leave every discount field unset and add zero
		// to the document total.
		if (line.lineHasNotMixMatchDiscounts()) { // Line hasn't mix and match discounts
			isDiscountByAmount = line.isDiscountByAmount;
			discount = line.discount;
			discountAmount = line.getDiscountAmount();
			discountAmountWithTaxes = line.getDiscountAmountWithTaxes();
			aggregateDiscount = line.getAggregateDiscount();
			aggregateDiscountWithTaxes = line.getAggregateDiscountWithTaxes();
			netAmount = line.getNetAmount();
			taxesAmount = line.getTaxesAmount();
			correctDiscountAmount = line.getAggregateAmountWithTaxes();
			
			if (isMixAndMatchApplied) {
				// A zero discountBeforePromo is read as a discount by amount, not as a zero
				// percentage.
				isDiscountByAmount = line.discountBeforePromo == 0; 
				discount = line.discountBeforePromo; 
				netAmount = line.netAmountBeforePromo == null? BigDecimal.ZERO : line.netAmountBeforePromo;
				taxesAmount =  line.taxesBeforePromo == null? BigDecimal.ZERO : line.taxesBeforePromo;
				
				if (isTaxIncluded)
					discountAmountWithTaxes = line.discountAmountBeforePromo == null? BigDecimal.ZERO : line.discountAmountBeforePromo; 
				else
					discountAmount = line.discountAmountBeforePromo == null? BigDecimal.ZERO : line.discountAmountBeforePromo;
			}
			
			//discountByValue
			docLineValue.setIsDiscountByAmount(isDiscountByAmount);
			
			// "#.###" renders 10 as "10" and 12.5 as "12.5". Values below 0.0005 format as "0" and
			// blank the field below.
			DecimalFormat format = new DecimalFormat("#.###");
			
			//fields lineDiscount and lineDiscountAmount
			String sign = "-";
			// By amount, a negative unit count flips the sign to "+". By percentage, any discount
			// <= 0 shows "+".
			if (isDiscountByAmount) {
				if (line.getUnits() < 0)
					sign = "+";
				
				if (isTaxIncluded())
					if (isPortugal)
						units = format.format(discountAmountWithTaxes.abs());
					else
						units = format.format(discountAmountWithTaxes);
				else
					if (isPortugal)
						units = format.format(discountAmount.abs());
					else
						units = format.format(discountAmount);
				
			} else {
				if (discount <= 0)
					sign = "+";
				
				// Portugal shows the magnitude with no sign.
				if (isPortugal)
					units = format.format(Math.abs(discount));
				else
					units = format.format(discount);
			}
			
			if (units.equals("0"))
				docLineValue.setLineDiscount("");
			else
				if (isPortugal)
					docLineValue.setLineDiscount(units + (isDiscountByAmount ? "" : " %"));
				else
					docLineValue.setLineDiscount(sign + units + (isDiscountByAmount ? "" : " %"));
			
			// If the reason lookup fails, the name stays empty.
			String discReason = "";
			try {
				discReason = daoDiscountReasons.getDiscountReasonName(line.discountReasonId, true);
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
			docLineValue.setLineDiscountReasonName(discReason);
			
			//--------------------------- Calculate discount amount for documents showing base amount ---------------------
			if ((document.getDocumentKind() == 3) || (document.getDocumentKind() == 11)) {
				if (isTaxIncluded && !isHonduras)
					aggregateDiscount = discountAmountWithTaxes;
				else
					aggregateDiscount = discountAmount;					
			} else {
				if ((isDiscountByAmount) || (this.isMixAndMatchApplied)) {
					if (isTaxIncluded && !isHonduras)
						aggregateDiscount =  discountAmountWithTaxes;
					else
						aggregateDiscount =  discountAmount;
				} else { //discountByPercentage
					if (isTaxIncluded && !isHonduras)
						aggregateDiscount = aggregateDiscountWithTaxes;
				}
			}

			// Portugal and Angola wrap the absolute amount in parentheses instead of a sign.
			if (aggregateDiscount.compareTo(BigDecimal.ZERO) == 0)
				docLineValue.setLineDiscountAmount("");
			else
				if (isPortugal || isAngola)
					docLineValue.setLineDiscountAmount("(" + getRightFormattedAmount(aggregateDiscount.abs()) + ")");
				else
					docLineValue.setLineDiscountAmount(sign + getRightFormattedAmount(aggregateDiscount.abs()));
			//---------------------------------------------------------------------------------------------------------------

			//field lineRealDiscount
			discountValue = BigDecimal.valueOf(line.getUnits()).setScale(4, RoundingMode.HALF_UP);

			BigDecimal price;
			if (isHonduras && isTaxIncluded)
				price = discountValue.multiply(getPriceWithoutTaxes(line));
			else
				price = discountValue.multiply(line.getPrice());
				
			BigDecimal lineRealDiscount;
			if ((document.getDocumentKind() != 3) && (document.getDocumentKind() != 11)) {
				if (isTaxIncluded && !isHonduras)
					lineRealDiscount = correctDiscountAmount.subtract(price);
				else
					lineRealDiscount = correctDiscountAmount.subtract(taxesAmount).subtract(price);
			} else {
				if (isTaxIncluded && !isHonduras)
					lineRealDiscount = netAmount.subtract(price);
				else
					lineRealDiscount = netAmount.subtract(taxesAmount).subtract(price);
			}
			
			if (configuration.isPortugal() || configuration.isAngola()) {
				docLineValue.setLineRealDiscount("(" + getRightFormattedAmount(lineRealDiscount.abs()) + ")");
				docLineValue.setLineDiscountWithoutTaxes("(" + getRightFormattedAmount(discountAmount.abs()) + ")");
			} else {
				docLineValue.setLineRealDiscount(getRightFormattedAmount(lineRealDiscount));
				docLineValue.setLineDiscountWithoutTaxes(getRightFormattedAmount(discountAmount));
			}
						
			// The caller sums this into the document's total line discounts.
			return aggregateDiscount;
		} else {
			return BigDecimal.ZERO;
		}
	}

	private void calculateAmountFields(DocumentLine line, DataProviderDocLineValue docLineValue) {
		BigDecimal netAmount, grossAmount;
		BigDecimal baseAmount, discountAmountWithTaxes, discountAmount;
		double units = line.getUnits();
		Product product;
		boolean replaceAmount;

		//Set initial amounts
		netAmount = line.getNetAmount();
		baseAmount = line.getBaseAmount();
		discountAmountWithTaxes = line.getDiscountAmountWithTaxes();
		discountAmount = line.getDiscountAmount();

		//Calculate base/gross amount
		if (isHonduras && isTaxIncluded)
			grossAmount = BigDecimal.valueOf(units).multiply(getPriceWithoutTaxes(line)).setScale(ScaleFormatter.getCurrencyDecimalCount(), RoundingMode.HALF_UP);
		else
			grossAmount = BigDecimal.valueOf(units).multiply(line.getPrice()).setScale(ScaleFormatter.getCurrencyDecimalCount(), RoundingMode.HALF_UP);


		//In case of having mixMatchDiscount after the product had a different discount
		if (!line.isEmptyField(line.netAmountBeforePromo)) {
			//Use the amounts from before the mix and match promotion
			netAmount = line.netAmountBeforePromo;				
			baseAmount = line.baseAmountBeforePromo;
			if (isTaxIncluded)
				discountAmountWithTaxes = line.discountAmountBeforePromo;
			else
				discountAmount = line.discountAmountBeforePromo;
		}

		//Calculate sub totals amount for France invoices
		if (line.hasVisibleModifiers()) {
			/**
			 * If columns "Total + Tax" is enabled, the lines amounts must be calculated as (net amount + discount):
			 * - in France, only for invoices
			 * - in Honduras, always.
			 */
			if (isTaxIncluded) {
				// France invoices and Honduras show the amount without tax, base plus discount.
				// Others show net plus the discount with taxes.
				if ((isFrance && isInvoice()) || isHonduras)
					netAmount = baseAmount.add(discountAmount);
				else
					netAmount = netAmount.add(discountAmountWithTaxes);

			} else
				netAmount = baseAmount.add(discountAmount);

			//Vemos si la linea ( o alguno de sus modificadores) es NoPrint y con influencia de precio en esta.
			//Si es así, cambiamos el precio. Se hace independientemente de si está sin imprimir solo él o los modificadores/compuestos
			//Acabamos teniendo el aggregateAmount que incluye los precios de los No Print.
			boolean hasNoPrintPriceInc = false;
			if (line.isMenu) {
				//Hay que preguntar al interfaz de productos por el modo de impresión de sus compuestos fijos.
				product = getProduct(line.productId);

				hasNoPrintPriceInc = (mustNoPrintMenuLines(product) && noPrintedMenuLinesHavePriceInc(line));
			} else {
				//comprobar si uno o más modificadores tienen modo de impresion No Print y tienen influencia en precio
				hasNoPrintPriceInc = (haveModifiersWithNoPrintMode(line) && noPrintedModifiersHavePriceInc(line));
			}

			//Cambiamos precios unicamente si es necesario
			if (hasNoPrintPriceInc) {
				// The aggregate amount includes the prices of no-print modifiers or menu
				// components.
				if (documentHeader.isTaxIncluded && !isHonduras)
					netAmount = line.getAggregateAmountWithTaxes();
				else
					netAmount = line.getAggregateAmount();
				replaceAmount = true;
			} else
				replaceAmount = false;

			if (replaceAmount) {
				if (documentHeader.isTaxIncluded && !isHonduras)
					grossAmount = line.getAggregateAmountWithTaxes();
				else
					grossAmount = line.getAggregateAmount();
			}
			

			// Lines with visible modifiers add to the France subtotal in every country. Lines
			// without them add only for tax-included France invoices, through the branch below.
			subTotalAmountForFranceInvoices = subTotalAmountForFranceInvoices.add(netAmount);

		} else {
			if (isTaxIncluded && !isHonduras) { // with taxes
				if (isFrance && isInvoice()) {
					subTotalAmountForFranceInvoices = subTotalAmountForFranceInvoices.add(baseAmount);
					netAmount = baseAmount; // amount without taxes
				}
			} else // Without taxes
				netAmount = baseAmount;
		}

		//Portugal and Angola print absolute amounts
		if (isPortugal() || isAngola) {
			netAmount = netAmount.abs();
			grossAmount = grossAmount.abs();
		}
		//asignación de importes
		netAmount = netAmount == null ? BigDecimal.ZERO : netAmount;
		grossAmount = grossAmount == null ? BigDecimal.ZERO : grossAmount;

		docLineValue.setLineAmount(ScaleFormatter.formatAmount(netAmount));
		docLineValue.setLineBrutAmount(ScaleFormatter.formatAmount(grossAmount));
	}
	
	private void calculatePrice(DocumentLine line, DataProviderDocLineValue docLineValue) {
		BigDecimal price, grossAmount;
		String priceText;
		double units = line.getUnits();

		// Get the price
		price = line.getPrice();

		//Calculate gross amount
		if (isHonduras && isTaxIncluded)
			grossAmount = BigDecimal.valueOf(units).multiply(getPriceWithoutTaxes(line));
		else
			grossAmount = BigDecimal.valueOf(units).multiply(line.getPrice());

		boolean hasMenuNoPrintedPriceInc = false;
		Product product;
		
		if (line.hasVisibleModifiers()) {
			/* por el momento todo esto se hace aqui también, como en el de las líneas, pero mas adelante habría que
			 *  optimizar el almacenaje de esta información para no tener que realizar todos estos calculos dos veces
			 */
			
			if (line.isMenu) {
				//Hay que preguntar al interfaz de productos por el modo de impresión de sus compuestos fijos.
				product = getProduct(line.productId);
				
				hasMenuNoPrintedPriceInc = (mustNoPrintMenuLines(product) && noPrintedMenuLinesHavePriceInc(line));
			} else {
				//comprobar si uno o más modificadores tienen modo de impresion No Print y tienen influencia en precio
				hasMenuNoPrintedPriceInc = (haveModifiersWithNoPrintMode(line) && noPrintedModifiersHavePriceInc(line));
			}
			
			if (hasMenuNoPrintedPriceInc) {
				BigDecimal inc;
				if (documentHeader.isTaxIncluded && !isHonduras)
					inc = line.getAggregateAmountWithTaxes().subtract(grossAmount);
				else
					inc = line.getAggregateAmount().subtract(grossAmount);
				
				// Spreads the no-print increment over the units at 2 decimals HALF_UP. For
				// example, aggregate 12.00, gross 10.00 and 3 units give 0.67 added to the price.
				// Zero units make this divide throw ArithmeticException.
				inc = inc.divide(new BigDecimal(units), 2, RoundingMode.HALF_UP);
				
				price = price.add(inc);
			}
		}
		
		// only for France invoices, Honduras
		if ((isFrance && isInvoice() || isHonduras) && isTaxIncluded)
			price = getPriceWithoutTaxes(line);

		if (line.isProductByWeight)
			priceText = ScaleFormatter.formatWeightedPrice(price);
		else
			priceText = ScaleFormatter.formatPrice(price);
		
		//Only for Angola and Greece
		if (isAngola || isGreece) {
			if (isTaxIncluded) { // Base amount
				BigDecimal priceWithoutTaxes = getPriceWithoutTaxes(line);
				if (!isGreece) priceText = new DecimalFormat("0.00").format(priceWithoutTaxes); //Angola
				// The product is computed in double before it is wrapped in BigDecimal.
				BigDecimal lineBrutWithoutTaxes = BigDecimal.valueOf(priceWithoutTaxes.doubleValue() * line.getUnits());					
				docLineValue.setLineBrutWithoutTaxes(isGreece ? ScaleFormatter.formatAmount(lineBrutWithoutTaxes) : new DecimalFormat("0.00").format(lineBrutWithoutTaxes));
			} else { // Gross amount
				if (!isGreece) priceText = new DecimalFormat("0.00").format(line.getPrice());
				BigDecimal lineBrutWithTaxes = BigDecimal.valueOf(getPriceWithTaxes(line).doubleValue() * line.getUnits());
				docLineValue.setLineBrutWithTaxes(isGreece ? ScaleFormatter.formatAmount(lineBrutWithTaxes) : new DecimalFormat("0.00").format(lineBrutWithTaxes));
			}
		}


		//Asignación importes
		docLineValue.setProductPrice(priceText);		
	}

	private String getLineTranslation(DocumentLine line) {
		String lineTranslation;
		// The language comes from the receipt properties. This overload returns "" on failure.
		int printLanguageId = ReceiptDesignParser.getPrintLinesLanguageId(configuration.getReceiptProperties());
		try {
			lineTranslation = daoSale.getLineTranslation(line, printLanguageId);
		} catch (Exception ex) {
			lineTranslation = "";
		}
		return lineTranslation;
	}
	
	private String getLineTranslation(DocumentLine line, int languageId) {
		String lineTranslation;
		try {
			lineTranslation = daoSale.getLineTranslation(line, languageId);
		} catch (Exception ex) {
			// Unlike the other overload, a failure falls back to the product name.
			lineTranslation = line.getProductName(); 
		}
		return lineTranslation;
	}
	
	public String getSubtotalForFranceInvoices() {
		return getRightFormattedAmount(subTotalAmountForFranceInvoices);
	}
	
	//returns true for invoice document types
	public boolean isInvoice() {
		// Document types 2, 4, 26 and 28 count as invoices.
		if (documentHeader.documentTypeId == 2 || 
			documentHeader.documentTypeId == 4 || 
			documentHeader.documentTypeId == 26 ||
			documentHeader.documentTypeId == 28) {
			return true;
		} else {
			return false;
		}
	}
	
	private Product getProduct(int productId) {
		Product product;
		try {
			// Uses the global print language when set, otherwise the message language.
			int languageId = (Configuration.printLanguageId != 0) ? Configuration.printLanguageId : MsgCloud.getLanguageId();
			product = daoProduct.getProduct(productId, languageId);
		} catch (Exception ex) {
			// Callers receive null on any lookup failure.
			return null;
		}
		return product;
	}
	
	private boolean hasDocLineTax(DocumentLine line) {
		//tax with percentage 0 equal to untaxed
		for (DocumentLineTax iTax : line.getTaxes()) {
			if (iTax.percentage != 0) {
				return true;
			}
		}
		// Also false when the line has no taxes.
		return false;
	}
}
