package icg.tpv.business.models.dataprovider;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.currency.DaoCurrency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Turns a Document plus shop configuration into preformatted strings and rows for receipt
 * templates.
 */
public class DocumentDataProvider {
	
	private final DaoCurrency daoCurrency;
	private final IPaymentGatewayUtils paymentGatewayUtils;
	private Document document;
	private DocumentHeader documentHeader;
	private Shop shop;
	private IConfiguration configuration;

	private boolean printSpaceToDefineTip = false;
	private boolean printSuggestedTip = false;

	private boolean printTipPercentage1 = false;
	private boolean printTipPercentage2 = false;
	private boolean printTipPercentage3 = false;
	private DataProviderKeyValue tipPercentage1 = null;
	private DataProviderKeyValue tipPercentage2 = null;
	private DataProviderKeyValue tipPercentage3 = null;

	private boolean isColombia = false;
	private boolean isParaguay = false;
	private boolean isHonduras = false;
	public boolean isCostaRica = false;
	
	public boolean useResolutionNumbers = false;
	public boolean onlyPrintFiscalReceipt = false;
	public String exchangeRateInfo;
	public String exchangeConversion;
	public boolean hasPaymentMeansWithOtherCurrencies = false;
	private int documentLanguageId;

	private String resolucionDIAN;
	private String prefLiteral;
	private String totalSavings; //(Ahorros)

	private List<DataProviderOffer> offers;

	private String tenderedLiteral;
	private String tipLiteral;
	private String totalTipsAmount; // total de propinas multimoneda
	private String totalWithAddedTipsAmount; // el total del documento + las propinas de todos los métodos de pago
	private List<DataProvider3FieldValue> paymentMeans;
	private boolean existAnyTip;
	
	// <Gateway Customized receipts (Resources)> 	
	private List<DataProviderReceiptLine> receiptLines;
	private List<DataProviderReceiptLine> documentReceiptLines;

	/**
	 * Does nothing without a shop. It calls existAnyTip(), so payment means must be extracted
	 * first.
	 */
	private void extractSuggestedTip() {


		if (shop!=null) {
			DecimalFormat df = new DecimalFormat("0.00");

			//check if TIP is configured
			printSpaceToDefineTip = this.documentHeader.isClosed && configuration.getPosTypeConfiguration().useTip && 
									(!existAnyTip() || ((existAnyTip()) && configuration.getPosTypeConfiguration().acceptAdditionalTips)) && 
									!isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() &&
									paymentMeanConfigurationRequireToPrintTipInput();

			// && binds tighter than ||, so this reads as (closed, a payment mean wants suggested
			// tips, and no embedded gateway asks on screen) OR (still open with
			// printSuggestedTipsSubtotal). Only then do useTip, kind 1 or 9 and a non-negative
			// amount apply.
			printSuggestedTip = (this.documentHeader.isClosed && paymentMeanConfigurationRequireToShowSuggestedTips() && !isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() || 
								(!this.documentHeader.isClosed && configuration.getPosTypeConfiguration().printSuggestedTipsSubtotal)) && 
					            configuration.getPosTypeConfiguration().useTip &&
								(document.getDocumentKind() == 1 || document.getDocumentKind() == 9) &&
					            !document.isNegativeAmount();

			double baseAmount;

			if (configuration.getPosTypeConfiguration().calculateBeforeTaxes)
				baseAmount = document.getHeader().getNetAmount().subtract(document.getHeader().getTaxesAmount()).doubleValue();
			else
				baseAmount = document.getHeader().getNetAmount().doubleValue();

			// Example: net 110.00 with taxes 10.00 and calculateBeforeTaxes gives 100.00. Minus 0
			// charges/discounts, a 15% rate gives the pair "15.00%" / "15.00".
			baseAmount = baseAmount - document.getTotalChargesDiscountsAmount().doubleValue();
			
			double tipPct = this.getSuggestedTipPercentage1();
			double tipAmount;

			String tipRateStr;
			String tipAmountStr;

			printTipPercentage1 = tipPct > 0;
			if (printTipPercentage1) {
				tipRateStr = df.format(tipPct);
				// Tip amounts and rates are formatted with the default locale's decimal separator.
				tipAmount = tipPct * baseAmount / 100.0;
				tipAmountStr = df.format(tipAmount);

				tipPercentage1 = new DataProviderKeyValue(tipRateStr + "%", tipAmountStr);
			}

			tipPct = this.getSuggestedTipPercentage2();

			printTipPercentage2 = tipPct > 0;
			if (printTipPercentage2) {
				tipRateStr = df.format(tipPct);
				tipAmount = tipPct * baseAmount / 100.0;
				tipAmountStr = df.format(tipAmount);

				tipPercentage2 = new DataProviderKeyValue(tipRateStr + "%", tipAmountStr);
			}

			tipPct = this.getSuggestedTipPercentage3();

			printTipPercentage3 = tipPct > 0;
			if (printTipPercentage3) {
				tipRateStr = df.format(tipPct);
				tipAmount = baseAmount * tipPct / 100.0;
				tipAmountStr = df.format(tipAmount);

				tipPercentage3 = new DataProviderKeyValue(tipRateStr + "%", tipAmountStr);
			}

			// Runs after the three percentages are resolved, so suggested tips are dropped when no
			// percentage is above zero.
			printSuggestedTip = printSuggestedTip && (printTipPercentage1 || printTipPercentage2 || printTipPercentage3);
		}
	}

	private boolean paymentMeanConfigurationRequireToShowSuggestedTips() {
		for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
			PaymentMean paymentMeanConfiguration = configuration.getPaymentMean(documentPaymentMean.paymentMeanId);
			if (paymentMeanConfiguration != null && paymentMeanConfiguration.showSuggestedTips)
				return true;
		}
		return false;
	}

	private boolean paymentMeanConfigurationRequireToPrintTipInput() {
		for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
			PaymentMean paymentMeanConfiguration = configuration.getPaymentMean(documentPaymentMean.paymentMeanId);
			if (paymentMeanConfiguration != null && paymentMeanConfiguration.showTipInputOnPrint)
				return true;
		}
		return false;
	}
		
	// el primer medio de pago con pasarela integrada decide si la propina y la firma se piden en la pantalla del TPV
	private boolean isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() {
		// Existing comment holds: non-gateway and non-embedded means are skipped, and the first
		// embedded one returns, even when it has no device (false).
		if (document == null || document.getPaymentMeans().isEmpty())
			return false;

		for (DocumentPaymentMean dpm : document.getPaymentMeans()) {
			PaymentMean paymentMean = paymentGatewayUtils.getPaymentMean(dpm.paymentMeanId);
			
			if (!paymentGatewayUtils.canExecutePaymentGateway(paymentMean)) //no es una formas de pago con tarjeta de credito
				continue;
			
			if (!paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean))
				continue;

			GatewayDevice embeddedGatewayDevice =paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
			
			return embeddedGatewayDevice != null && embeddedGatewayDevice.askCustomerForTipAndSignatureInScreen;
			
		}
		return false;
	}

	private double getSuggestedTipPercentage1() {
		// The POS type value wins over the shop value. Zero or negative in both yields 0.0, which
		// hides that row.
		if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage1;
		}
		else if (configuration.getShopConfiguration().percentageTip1 > 0) {
			return configuration.getShopConfiguration().percentageTip1;
		} else return 0.0;
	}

	private double getSuggestedTipPercentage2() {
		if (configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage2;
		}
		else if (configuration.getShopConfiguration().percentageTip2 > 0) {
			return configuration.getShopConfiguration().percentageTip2;
		}
		else return 0.0;
	}
	
	private double getSuggestedTipPercentage3() {
		if (configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0) {
			return configuration.getPosTypeConfiguration().suggestedTipPercentage3;
		}
		else if (configuration.getShopConfiguration().percentageTip3 > 0) {
			return configuration.getShopConfiguration().percentageTip3;
		}
		else return 0.0;
	}

	private void extractPaymentMeanChargeDiscounts(Document document) {
		// Rebuilt from scratch on each call, so repeated extraction does not duplicate rows.
		getPaymentMeanChargeDiscountsList().clear();
		if (document.getHeader().headerDiscountLines != null) {
			for (DocumentLine line : document.getHeader().headerDiscountLines) {
				if (line.lineType == 3) {
					String condition = line.getProductName();
					String amount = "";
					// Only positive amounts get an explicit "+".
					if (line.getNetAmount().compareTo(BigDecimal.ZERO) > 0) {
						amount = "+";
					}
					
					// Tax-included documents show the net amount, others the base amount.
					if (document.getHeader().isTaxIncluded) {
						amount += getRightFormattedAmountSubTotal(line.getNetAmount());
					} else {
						amount += getRightFormattedAmountSubTotal(line.getBaseAmount());
					}
			
					DataProviderKeyValue kv = new DataProviderKeyValue(condition, amount);
					
					getPaymentMeanChargeDiscountsList().add(kv);
				}
			}
		}
	}
	
	private void extractOffers() {
		offers = new ArrayList<DataProviderOffer>();
		
		BigDecimal totalDiscount = BigDecimal.ZERO;
		int offerItemCount = 0;
		
		for (DocumentLine line : this.document.getLines()) {
			if (line.hasOffer && line.beforeOfferPrice != null) {
				int priceDif = line.getPrice().compareTo(line.beforeOfferPrice);
				if (priceDif != 0) {
					// Writes beforeDiscountAmount back onto the document line. Example:
					// beforeOfferPrice 2.50 x 3 units = 7.50 against net 6.00 adds 1.50, which is
					// shown negated.
					line.beforeDiscountAmount = line.beforeOfferPrice.multiply(BigDecimal.valueOf(line.getUnits())).setScale(2, RoundingMode.HALF_UP);
					offerItemCount++;
					totalDiscount = totalDiscount.add(line.beforeDiscountAmount.subtract(line.getNetAmount()));
				}
			}
		}

		// All changed-price lines collapse into one "n x" row; per-offer rows from document.offers
		// follow it.
		if (totalDiscount.compareTo(BigDecimal.ZERO) != 0) {
			String value = getRightFormattedAmount(document.getHeader().getCurrency(), totalDiscount.negate());
			DataProviderOffer dpo = new DataProviderOffer(
					offerItemCount + " x ", MsgCloud.getMessage("DiscountedPrices"), value);
			offers.add(dpo);
		}
		

 		if (this.document.offers != null && this.document.offers.size() > 0) {
 			for (DocumentOffer docOffer : this.document.offers) {
 	 			String units = docOffer.units + " x ";
 	 			String offerName = docOffer.offerName == null ? "" :  docOffer.offerName;
 	 			String value = getRightFormattedAmount(documentHeader.getCurrency(),  docOffer.discountedAmount);
 	 				 
 	 			DataProviderOffer dpo = new DataProviderOffer(units, offerName, value); 	 			
 	 			offers.add(dpo);
 			}
 		}
 		
 		// Null, not an empty string, marks "no savings".
 		if (this.document.getHeader().getTotalSavings().compareTo(BigDecimal.ZERO) != 0)
 			totalSavings = getRightFormattedAmount(documentHeader.getCurrency(), this.document.getHeader().getTotalSavings());
 		else
 			totalSavings = null;
	}	
	
//	<Payment Means> 

	private boolean extractPaymentMeans() {
		tenderedLiteral = MsgCloud.getMessage("Tendered", documentLanguageId);
		tipLiteral = MsgCloud.getMessage("Tip", documentLanguageId);
		
		DocumentPaymentMeans documentPaymentMeans = document.getPaymentMeans();
		// With no payment means, the tips-included total falls back to the plain net amount and
		// false is returned.
		if (documentPaymentMeans == null || documentPaymentMeans.isEmpty()) {
			totalWithAddedTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), document.getHeader().getNetAmount());
			return false;
		} else {
			paymentMeans = new ArrayList<>();
			existAnyTip = documentPaymentMeans.existsAnyTip();
			for (DocumentPaymentMean dpm : documentPaymentMeans) {
				// Only type 0 entries are listed as tenders; change and spare rows are appended
				// after the total is computed.
				if (dpm.type == 0) {
					String paymentMeanName = dpm.getPaymentMeanName();
					String amount = getRightFormattedAmount(dpm.getCurrency(), dpm.getAmount());
					String tipAmount = "";
					if (dpm.getTipAmount().compareTo(BigDecimal.ZERO) != 0) {
						tipAmount = getRightFormattedAmount(dpm.getCurrency(), dpm.getTipAmount());
					}
					
					DataProvider3FieldValue paymentMeanKv = new DataProvider3FieldValue(paymentMeanName, amount, tipAmount);
					paymentMeanKv.dynamicTables = dpm.docPaymentMeansFiscal;

					paymentMeans.add(paymentMeanKv);
				}				
			}
			
			BigDecimal amountToAdd = getTipsAmountSum(documentPaymentMeans, document.getHeader().getCurrency());
			BigDecimal totalTips = document.getHeader().getNetAmount().add(amountToAdd);

			this.totalTipsAmount = "";
			if (amountToAdd.compareTo(BigDecimal.ZERO) != 0) {
				this.totalTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), amountToAdd);				
			}
			this.totalWithAddedTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), totalTips);
			
			// Check if there is any kind of change (change or spare)
			for (DocumentPaymentMean dpm : documentPaymentMeans) {
				if (dpm.type == 1 || dpm.type == 3) {
					
					String paymentName = "";
					String amount = "";
					
					switch (dpm.type) {
						// Spare shows the net amount while change shows the gross amount.
						case 3:
							paymentName = MsgCloud.getMessage("Spare", documentLanguageId);
							amount = getRightFormattedAmount(dpm.getCurrency(), dpm.getNetAmount());
							break;
						case 1:
							paymentName = MsgCloud.getMessage("Change", documentLanguageId);
							amount = getRightFormattedAmount(dpm.getCurrency(), dpm.getAmount());
							break;
					}

					paymentMeans.add(new DataProvider3FieldValue(paymentName, amount, ""));
					
					// Only the first type 1 or type 3 entry is printed.
					break;
				}
			}
			
			// Check Payment means with other currencies
			if (isCostaRica) {
				hasPaymentMeansWithOtherCurrencies = false;
				for (DocumentPaymentMean dpm : documentPaymentMeans) {
					// The first foreign-currency tender that formats without an exception sets the
					// exchange texts and returns. On an exception the flag stays true and the next
					// tender is tried.
					if (dpm.type == 0 && dpm.currencyId !=  document.getHeader().currencyId)
						try {
							hasPaymentMeansWithOtherCurrencies = true;
							//obtains its currency properties
							Currency paymentCurrency = this.daoCurrency.getCurrency(dpm.currencyId);
							Currency countryCurrency = document.getHeader().getCurrency();
							
							//there is a currency conversion
							String countryCurrencyInitials;
							// The printed rate is the inverse of the stored one. Example: a stored
							// rate of 0.002 prints as 500, so 10.00 in the payment currency
							// converts to 5000 local.
							double exchangeRateCR = 1.0/dpm.exchangeRate;
							String exchangeRateCRStr = DecimalUtils.getDoubleAsString(exchangeRateCR, paymentCurrency.decimalCount, true);
							
							if (countryCurrency.initialsBefore)
								countryCurrencyInitials = countryCurrency.getInitials() + exchangeRateCRStr;
							else
								countryCurrencyInitials = exchangeRateCRStr + countryCurrency.getInitials();
							
							//Rate notation 450.00 lc/ccy
							this.exchangeRateInfo = countryCurrencyInitials + " x " + paymentCurrency.getName();

							//Payment Currency exchange
							double newAmount = dpm.getNetAmount().doubleValue() * exchangeRateCR;
							
							String paymentCurrencyInitials = paymentCurrency.getInitials();
							
							this.exchangeConversion = DecimalUtils.getAmountAsStringWithoutSpaces(dpm.getNetAmount(), paymentCurrency.decimalCount, paymentCurrencyInitials, paymentCurrency.initialsBefore)
									+ " x "
									+ countryCurrencyInitials
									+ " = "
									+ DecimalUtils.getAmountAsStringWithoutSpaces(new BigDecimal(newAmount), countryCurrency.decimalCount, countryCurrency.getInitials(), countryCurrency.initialsBefore);
							
							return true;
						} catch (Exception e) {
							//ignored
						}
					
				}
			}
			return true;
		}
	}

	private BigDecimal getTipsAmountSum(List<DocumentPaymentMean> paymentMeans, Currency mainCurrency) {
		double total = 0.0;
		
		for (DocumentPaymentMean dpm : paymentMeans) {
			if (dpm.type == 0) {
				Currency paymentCurrency = dpm.getCurrency();
				if (dpm.getTipAmount().compareTo(BigDecimal.ZERO) != 0) {
					double amount = dpm.getTipAmount().doubleValue();
					// Foreign tips are converted by multiplying by the payment currency's own
					// rate. This is a different source from the inverted per-payment rate used for
					// the Costa Rica conversion text.
					if (paymentCurrency != null && mainCurrency != null && paymentCurrency.currencyId != mainCurrency.currencyId) {
						amount = amount * paymentCurrency.getExchangeRate().doubleValue();
					}
					total += amount;
				}
			}
		}
		
		int decimals = getCurrencyDecimals();
		// The sum is kept as a double and rounded HALF_UP only here, to the document currency's
		// decimals.
		BigDecimal result = new BigDecimal(total).setScale(decimals, RoundingMode.HALF_UP);
		return result;
	}
	
	public int getCurrencyDecimals() {
		// Two decimals when the header has no currency.
		int currencyDecimals = 2;
		if (document.getHeader().getCurrency() != null) {
			currencyDecimals = document.getHeader().getCurrency().decimalCount;
		}
		return currencyDecimals;
	}
	
	private void extractResolutionNumbers() {
		String serie = document.getHeader().getSerie();
		String alias = document.getHeader().getAlias();

		// Serie and alias are read before this guard, but nothing is produced unless resolution
		// numbers are enabled and the document is closed.
		if (!useResolutionNumbers)
			return;

		if (document.getHeader().isClosed) {

			DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

			if (isHonduras) {
				resolucionDIAN = "C.A.I. " + document.getHeader().getResolutionNumber();

				String resolutionDateString = "";
				if (document.getHeader().getResolutionDate() != null)
					resolutionDateString = "\nfecha l\u00edmite de emisi\u00f3n: " + df.format(document.getHeader().getResolutionDate());

				// Example: alias "001-100" prints "serie-001 a la serie-100". Without a "-" in the
				// alias, prefLiteral is left unchanged.
				String[] alias_parts = alias.split("-");
				if (alias_parts.length > 1)
					this.prefLiteral = "Rango autorizado\n" + serie + "-" + alias_parts[0].trim() + " a la " + serie + "-" + alias_parts[1].trim() + resolutionDateString;
			} else {
				resolucionDIAN = (isParaguay ? "Timbrado" : "Resolución DIAN") + "  " + document.getHeader().getResolutionNumber();
				// The start-to-end form needs both serie dates non-empty and Colombia or Paraguay.
				// Otherwise only the resolution date is appended, if there is one.
				if (document.getHeader().getResolutionDate() != null
						&& document.getSerieInitDate() != null && !document.getSerieInitDate().isEmpty()
						&& document.getSerieExpirationDate() != null && !document.getSerieExpirationDate().isEmpty()
						&& (isColombia || isParaguay))
				{
					if (isParaguay) {
						resolucionDIAN += "\nFecha inicio " + document.getSerieInitDate() + "\n" + "Fecha fin vigencia " + document.getSerieExpirationDate();
					} else {
						resolucionDIAN += "\nDesde " + document.getSerieInitDate() + " hasta " + document.getSerieExpirationDate();
					}
				}
				else
					resolucionDIAN += (document.getHeader().getResolutionDate() == null) ? ""	: "\nFecha " + df.format(document.getHeader().getResolutionDate());

				if (isParaguay) {
					int from = this.document.getDocumentDataValue(9000003);
					int to = this.document.getDocumentDataValue(9000004);

					// The from/to range is shown only when both document data values are above
					// zero.
					this.prefLiteral = "RANGO " + serie +
							(from > 0 && to > 0 ? (" (Desde " + from + " hasta " + to + ") ") : "");
				} else
					this.prefLiteral = "RANGO " + serie + " (" + alias + ") ";

				if (this.isColombia)
					this.prefLiteral += getStateDIAN(document.getHeader().serieResolutionStateId);
			}
		}
	}
	
	private void extractReceiptLines() {
		receiptLines = new ArrayList<>();
		for (DocumentPaymentMean dpm : document.getPaymentMeans()) {
			for (DocumentGatewayReceiptLine line: dpm.getGatewayReceiptLines()) {
				DataProviderReceiptLine receiptLine = new DataProviderReceiptLine();
				// A line is added even when its value is null or its type is neither 1 nor 2, so
				// the output list keeps one entry per gateway line.
				switch (line.type) {
				case 1:
					if (line.textValue != null) {
						receiptLine.setValue(line.textValue);
						receiptLine.setFormatCodes(line.formatCodes);
					}
					break;
				case 2:
					if (line.imageValue != null) {
						byte[] imageData = line.imageValue;
						receiptLine.setValue(imageData);
						receiptLine.setImageInfoValue(getImageInfo(imageData));
					}
				}
				receiptLines.add(receiptLine);
			}
		}
	}
	
	/**
	 * Same mapping as extractReceiptLines, for a caller-supplied list.
	 */
	public List<DataProviderReceiptLine> convertReceiptLines(List<DocumentGatewayReceiptLine> gatewayReceipts) {
		List<DataProviderReceiptLine> newGatewayReceipts = new ArrayList<>();
		for (DocumentGatewayReceiptLine line: gatewayReceipts) {
			DataProviderReceiptLine receiptLine = new DataProviderReceiptLine();
			switch (line.type) {
			case 1:
				if (line.textValue != null) {
					receiptLine.setValue(line.textValue);
					receiptLine.setFormatCodes(line.formatCodes);
				}
				break;
			case 2:
				if (line.imageValue != null) {
					byte[] imageData = line.imageValue;
					receiptLine.setValue(imageData);
					receiptLine.setImageInfoValue(getImageInfo(imageData));
				}
			}
			newGatewayReceipts.add(receiptLine);
		}
		return newGatewayReceipts;
	}
	
	public void extractDocumentReceiptLines() {
		documentReceiptLines = new ArrayList<>();

		for (DocumentReceiptLine line: document.getReceiptLines()) {
			DataProviderReceiptLine receiptLine = new DataProviderReceiptLine();
			switch (line.type) {
			case 1:
				// With onlyPrintFiscalReceipt set, only lines with device type 1001 get content.
				// The rest are still added, empty, keeping the positions.
				if (line.textValue != null && (line.getDeviceTypeId() == 1001 || !onlyPrintFiscalReceipt)) {
					receiptLine.setValue(line.textValue);
					receiptLine.setFormatCodes(line.formatCodes);
					receiptLine.setDeviceTypeId(line.getDeviceTypeId());
				}
				break;
			case 2:
				if (line.imageValue != null && (line.getDeviceTypeId() == 1001 || !onlyPrintFiscalReceipt)) {
					byte[] imageData = line.imageValue;
					receiptLine.setValue(imageData);
					receiptLine.setImageInfoValue(getImageInfo(imageData));
					receiptLine.setDeviceTypeId(line.getDeviceTypeId());
				}
				break;
			}
			
			documentReceiptLines.add(receiptLine);
		}
	}

	private boolean showCurrency() {
		// The currency symbol is hidden for France only.
		return !(configuration.isFrance());
	}

	private boolean showCurrencyOnSubTotal() {
		// On subtotals, the currency is hidden for Costa Rica only.
		return !(configuration.isCostaRica());
	}
	
	public boolean hasFreeLines() {
		
		String observations = null;
		if (this.documentHeader != null) {
			observations = this.documentHeader.getObservations();
		}
			
		String[] observationLines = null;		
		
		if (observations != null && !observations.isEmpty())
			observationLines = observations.split("\\n");
		
		// Any non-blank text gives true, but text made only of newlines splits to an empty array
		// and gives false.
		if (observationLines != null && observationLines.length > 0)
			return true;
		else
			return false;
	}
	
}
