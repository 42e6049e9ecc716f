/*
 * Builds and edits a single sale-document line for a point-of-sale screen, filling product, size,
 * name, units, taxes, price and kitchen order from the DAOs or from a supplied ProductInfo.
 * Results are reported through OnLineBuilderListener callbacks rather than return values. The line
 * being edited lives in newLine: getCurrentLine creates it lazily, the setProduct overloads,
 * setPrice, setUnits and confirmCurrentLine keep filling it, and clearCurrentLine drops it.
 * Separate factory methods build standalone lines for combined products, scheduled services,
 * deposits and gifts. Settings such as mode, priceListId, billWithoutTaxes, taxExemption and
 * isTaxIncluded have to be set before a product is set, because tax and price selection read them.
 * The table-maximum checks compare a projected net total with the header's maximum amount.
 */
package icg.tpv.business.models.document.lineBuilder;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.configuration.PriceListGetter;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TaxesCalculator;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.bonus.DaoBonus;
import icg.tpv.services.document.DaoDocType;
import icg.tpv.services.product.DaoModifier;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LineBuilder {

	/**
	 * Data access objects for products, modifiers, prices, taxes, bonuses and document types;
	 * every database read in this class goes through one of them.
	 */
	private final DaoProduct daoProduct;
	private final DaoModifier daoModifier;
	private final DaoPrices daoPrices;
	private final DaoTax daoTax;
	private final DaoBonus daoBonus;
	private final DaoDocType daoDocType;

	/**
	 * Supplies the country flags, licence flags, POS serie, lite-mode and cloud-product switches,
	 * and the default sale, purchase and take-away tax lists used as fallbacks.
	 */
	private final IConfiguration configuration;
	private final User user;
	private final PriceListGetter priceListGetter;

	/**
	 * Receives every line event; sendException prefers it over exceptionListener, so
	 * exceptionListener is consulted only while this is null.
	 */
	private OnLineBuilderListener listener;
	private OnExceptionListener exceptionListener;
	/**
	 * When true in mode 8 or 9, the int-based setProduct loads the product and then returns false
	 * before touching the line.
	 */
	private boolean isLoadingCost;
	/**
	 * Loaded by setPriceListId and read only by extractValueFromPrice, to learn whether the list's
	 * prices already include tax.
	 */
	private PriceList priceList;

	/**
	 * Line under construction; it is null until getCurrentLine creates it, and clearCurrentLine
	 * resets it so the next product starts a fresh line.
	 */
	private DocumentLine newLine;
	/**
	 * Written by the setProduct overloads and setLineFromHioScaleQR, and read by setPrice and
	 * confirmCurrentLine for weight and dosage handling. When cloud products are in use, the
	 * int-based setProduct does not reload these, so they keep the values stored by the
	 * ProductInfo overload or an earlier call.
	 */
	public Product currentProduct;
	/**
	 * The reference size is only assigned for products sold by dosage and is not reset by the
	 * other paths, so every use pairs it with currentProduct.isSoldByDosage.
	 */
	private ProductSize currentProductSize, currentReferenceProductSize;
	/**
	 * Shares daoTax with this builder; extractValueFromPrice uses it to take taxes out of prices
	 * coming from a tax-included price list.
	 */
	public LineCalculator lineCalculator;
	private final TaxesCalculator taxesCalculator;
		
	/**
	 * Selects which tax kind getTaxes reads, whether setProduct prices the line, and which branch
	 * of setProduct's final switch sends the line on; it starts at 1.
	 */
	private int mode = 1;
	/**
	 * Overwritten from the document header on every setProduct call; the values 2, 3, 4, 6 and 7
	 * make the tax lookups use take-away taxes.
	 */
	private int serviceType = 1;
	
	/**
	 * Fallback kitchen order for mode 1 lines whose product has no positive kitchen order of its
	 * own.
	 */
	private int kitchenOrder;	
	private int priceListId;
	/**
	 * One-shot name override: the next int-based setProduct uses it as the product name and then
	 * sets it back to null.
	 */
	private String fixedDescritpion;
	
	/**
	 * When true, lines get an empty tax set, except in Portugal and Angola, where only exemptTaxId
	 * (when positive) supplies taxes.
	 */
	private boolean billWithoutTaxes = false;
	private int exemptTaxId = 0;
	/**
	 * Percentage that reduces every tax percentage on the line; existsTaxExemption ignores it
	 * unless it is strictly positive.
	 */
	private BigDecimal taxExemption = null;

	/**
	 * Whether the document's prices carry tax; extractValueFromPrice compares it with the price
	 * list's own flag to decide which conversion to apply.
	 */
	private boolean isTaxIncluded = false;
	
	/**
	 * Amount already paid on account; commonCheckTableMaximum subtracts it from the projected
	 * total before rejecting, and null counts as zero.
	 */
	public BigDecimal advancedPayments;

	/**
	 * With any of the three kiosk licences, a loaded loyalty card lets a product be sold at price
	 * zero.
	 */
	public boolean isLoyaltyCardLoaded = false;

	/**
	 * Guice injects the DAOs, configuration, user and price-list getter; the two calculators are
	 * built here instead, and the LineCalculator shares the same daoTax.
	 */
	@Inject
	public LineBuilder(DaoProduct daoProduct, DaoModifier daoModifier, DaoPrices daoPrices, DaoTax daoTax, DaoBonus daoBonus, DaoDocType daoDocType,
					   IConfiguration configuration, User user, PriceListGetter priceListGetter) {
		this.daoProduct = daoProduct;
		this.daoModifier = daoModifier;
		this.daoPrices = daoPrices;
		this.daoTax = daoTax;
		this.daoBonus = daoBonus;
		this.daoDocType = daoDocType;

		this.configuration = configuration;
		this.user = user;
		this.priceListGetter = priceListGetter;
		
		this.lineCalculator = new LineCalculator(daoTax);
		this.taxesCalculator = new TaxesCalculator();
	}
	
	public void setOnLineBuilderListener(OnLineBuilderListener value) {
		this.listener = value;
	}

	public void setOnExceptionListener(OnExceptionListener value) {
		this.exceptionListener = value;
	}

	public void setIsLoadingCost(boolean value) {
		this.isLoadingCost = value;
	}
	
	public void setDocumentMode(int mode) {
		this.mode = mode;
	}
	
	public void setServiceType(int value) {
		this.serviceType = value;
	}
	
	/**
	 * Turning this off also clears exemptTaxId, so a later sale billed without taxes needs
	 * setExemptTaxId to be called again.
	 */
	public void setBillWithoutTaxes(boolean value) {
		this.billWithoutTaxes = value;
		
		if(!value)
			this.exemptTaxId = 0;
	}
	
	public void setExemptTaxId(int value) {
		this.exemptTaxId = value;
	}
	
	public void setTaxExemption(BigDecimal value) {
		this.taxExemption = value;
	}
	
	public void clearTaxExemption() {
		this.taxExemption = null;
	}

	/**
	 * Null, zero and negative exemptions all count as no exemption.
	 */
	private boolean existsTaxExemption() {
		return taxExemption != null && taxExemption.compareTo(BigDecimal.ZERO) > 0;
	}

	/**
	 * Only modes 9, 8 and 7 ask daoDocType, each with its own document type id; every other mode
	 * answers false. setProduct prices a line only in mode 1 or when this returns true.
	 */
	public boolean isPriceListValorated() {
		boolean isPriceListValorated = false;

		if(mode == 9) {
			isPriceListValorated = daoDocType.isPriceListValorated(30);
		} else if(mode == 8) {
			isPriceListValorated = daoDocType.isPriceListValorated(31);
		} else if(mode == 7) {
			isPriceListValorated = daoDocType.isPriceListValorated(19);
		}

		return isPriceListValorated;
	}
	
	public void setTaxIncluded(boolean value) {
		this.isTaxIncluded = value;
	}

	/**
	 * The id is stored even if loading the list fails; the failure is reported and priceList keeps
	 * its previous value.
	 */
	public void setPriceListId(int value) {
		this.priceListId = value;
		try {
			this.priceList = daoPrices.getPriceList(value);
		}catch (Exception ex) {
			sendException(ex);
		}
	}
	
	public int getPriceListId() {
		return this.priceListId;
	}
	
	/**
	 * getCurrentLine never returns null, so this always stamps the value onto the line being
	 * edited and creates that line first when none exists.
	 */
	public void setKitchenOrder(int value) {
		this.kitchenOrder = value;

		if(getCurrentLine() != null)
			getCurrentLine().kitchenOrder = value;
	}
	
	/**
	 * Fills the current line from an already loaded ProductInfo without querying modifiers, menus
	 * or bonuses, and always takes taxes from the cloud product. Units are multiplied by
	 * defaultUnits, so a fresh line (1 unit) with defaultUnits 3 ends up with 3 units.
	 */
	public void setProduct(Document document, ProductInfo productInfo) {
		currentProduct = productInfo.product;
		currentProductSize = productInfo.productSize;
		
		newLine = getCurrentLine();

		// The local value shadows the field; setServiceType copies it into the field so that the
		// tax lookups below see the header's service type.
		int serviceType = document.getHeader().serviceTypeId;
		newLine.serviceTypeId = serviceType;
		setServiceType(serviceType);

		newLine.productId = currentProduct.productId;
		newLine.productSizeId = currentProductSize.productSizeId;
		newLine.setProductName(currentProduct.getName());
		newLine.setSizeName(currentProductSize.getFullSizeName());
		newLine.duration = currentProduct.duration;
		newLine.priceListId = priceListId;
		newLine.setUnits(newLine.getUnits() * productInfo.defaultUnits);
		newLine.isMenu = false;
		newLine.isModifiable = false;

		// Tag numbers continue from the line's existing tags, so the first tag gets 1 and the next
		// one 2.
		if (productInfo.tagRFID != null && !productInfo.tagRFID.equals("")) {
			DocumentLineTag documentLineTag = new DocumentLineTag();
			documentLineTag.setNew(true);
			documentLineTag.saleId = document.getHeader().getDocumentId();
			documentLineTag.saleLineNumber = newLine.lineNumber;
			documentLineTag.lineNumber = newLine.getTags().size() + 1;
			documentLineTag.tag = productInfo.tagRFID;

			newLine.getTags().add(documentLineTag);
		}

		// In Portugal and Angola, billing without taxes only replaces the line's taxes when an
		// exempt tax id is set; with no id the line keeps whatever taxes it already had. Elsewhere
		// the line gets an empty tax set.
		if (billWithoutTaxes) {
			if(configuration.isAngola() || configuration.isPortugal()) {
				if(exemptTaxId > 0)
					newLine.setTaxes(getTaxesByTaxId(exemptTaxId));
			}else {
				newLine.setTaxes(new DocumentLineTaxes());
			}
		} else {
			if (existsTaxExemption()) {
				newLine.setTaxes(getTaxesFromCloudProductWithExemption(productInfo.product, taxExemption));
			} else {
				newLine.setTaxes(getTaxesFromCloudProduct(productInfo.product));
			}
		}

		Serie documentSerie = configuration.getPos().getSerieByDocumentType(5);
		Customer customer = document.getHeader().getCustomer();

		// Java's precedence groups this as customer flag OR (mode 2 or 10 AND the serie applies
		// linked taxes), so a customer with applyLinkedTax adds linked taxes in any mode.
		if (((customer != null && customer.applyLinkedTax) || ((mode == 2)
				|| (mode == 10)) && (documentSerie != null && documentSerie.applyLinkedTax)))
			try {
				applyLinkedTax(newLine);
			} catch (Exception e) {
				sendException(e);
			}

		// In Portugal and Angola, a line with no taxes is rejected except in modes 3, 4, 8 and 9;
		// the error is reported and no line-ready event is sent.
		if((configuration.isPortugal() || configuration.isAngola()) && (newLine.getTaxes().size() == 0)) {
			if(mode != 3 && mode != 8 && mode != 9 && mode != 4) {
				Exception exception = new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes"));
				sendException(exception);
				return;
			}
		}

		newLine.measuringUnitId = currentProductSize.measuringUnitId;
		newLine.measuringFormatId = currentProductSize.measuringFormatId;
		newLine.measure = currentProductSize.getFormatMeasure();
		
		// Only mode 1 keeps a kitchen order: the product's own positive order wins, otherwise the
		// builder's order is used; every other mode stores 0.
		if (mode == 1) {
			if (currentProduct.kitchenOrder > 0)
				newLine.kitchenOrder = currentProduct.kitchenOrder;
			else 
				newLine.kitchenOrder = this.kitchenOrder;
		} else {
			newLine.kitchenOrder = 0;
		}

		if(mode == 1 || isPriceListValorated()) {
			BigDecimal price = newLine.getPrice();
			// A non-zero price already on the line, for example one entered earlier, is kept
			// unless the line is waiting for a weight capture, which forces the offer and price
			// logic to run again.
			boolean hasPrice = price.compareTo(BigDecimal.ZERO) != 0;

			newLine.isProductByWeight = currentProduct.isSoldByWeight;

			if((!hasPrice && productInfo.price != null) || newLine.isWaitingForWeightCapture) {
				BigDecimal offerDiscountPercentage = extractOfferDiscountPercentage(productInfo.price);
				BigDecimal offerDiscountAmount = extractOfferDiscountByAmount(productInfo.price);

				// A percentage offer wins over an amount offer. In both cases the unit price stays
				// at the list price and the discount fields carry the offer: a base of 10 with an
				// offer price of 8 keeps price 10 with an amount discount of 2.
				if(offerDiscountPercentage != null && offerDiscountPercentage.compareTo(BigDecimal.ZERO) != 0) {
					price = productInfo.price.getPrice();
					newLine.isDiscountByAmount = false;
					newLine.discount = offerDiscountPercentage.doubleValue();
				} else if(offerDiscountAmount != null && offerDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
					price = productInfo.price.getPrice();
					newLine.isDiscountByAmount = true;
					newLine.setDiscountAmount(offerDiscountAmount);
				} else {
					price = extractValueFromPrice(productInfo.price);
				}

				// A zero price is accepted only when admitPriceZero allows it; otherwise the
				// listener is asked for a price and the line is not sent as ready.
				if(price.compareTo(BigDecimal.ZERO) == 0 && !admitPriceZero(productInfo)) {
					sendPriceEnterRequired();
					return;
				}

				newLine.setPrice(price);
				newLine.setDefaultPrice(price);
			}else {
				// The existing price stays, while the default price is taken from the
				// ProductInfo's base price so that later resets use the list value.
				newLine.setPrice(price);
				if(productInfo.price != null)
					newLine.setDefaultPrice(productInfo.price.getPrice());
			}

			// Products sold by weight stop here; sendWeightCaptureRequired flags the line, and the
			// listener continues once the weight is known.
			if(currentProduct.isSoldByWeight) {
				sendWeightCaptureRequired();
				return;
			}

			sendHideScaleIfVisible();
		}

		sendLineReady();
	}

	/**
	 * Zero price is admitted for kiosk-licence sales with a loyalty card loaded, for menus, and
	 * for products that have a duration.
	 */
	private boolean admitPriceZero(ProductInfo productInfo) {
		return  ((configuration.isKioskLicense() || configuration.isRKioskLicense() || configuration.isKioskTabletLicense()) && isLoyaltyCardLoaded)
				|| productInfo.product.isMenu || productInfo.product.duration > 0;
	}

	/**
	 * Replaces any serial or batch entries on the line with a single serial-number entry of one
	 * unit; the line is created first if none exists.
	 */
	public void setSerialNumber(Document document, String serialNumber, int serialNumberId) {
		newLine = getCurrentLine();
		newLine.getLineSerialNumbers().clear();
		DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
		lineSerialNumber.setNew(true);
		lineSerialNumber.saleId = document.getHeader().getDocumentId();
		lineSerialNumber.setSerialNumber(serialNumber);
		lineSerialNumber.serialNumberId = serialNumberId;
		lineSerialNumber.units = 1;
		newLine.getLineSerialNumbers().add(lineSerialNumber);
	}

	/**
	 * Uses the same list as setSerialNumber and clears it, so a line holds either one serial
	 * number or one batch, with the units given by the caller.
	 */
	public void setBatch(Document document, String batch, double unitsBatch) {
		newLine = getCurrentLine();
		newLine.getLineSerialNumbers().clear();
		DocumentLineSerialNumber lineSerialNumber = new DocumentLineSerialNumber();
		lineSerialNumber.setNew(true);
		lineSerialNumber.saleId = document.getHeader().getDocumentId();
		lineSerialNumber.setBatchNumber(batch);
		lineSerialNumber.units = unitsBatch;
		newLine.getLineSerialNumbers().add(lineSerialNumber);
	}
	
	/**
	 * Convenience overload with no product name and isOrderTemplate false.
	 */
	public boolean setProduct(Document document, int productId, int productSizeId, BigDecimal units, boolean isWeightCaptured, String tag, String productReference) {
		return setProduct(document, productId, productSizeId, null, units, isWeightCaptured, tag, productReference);
	}
	
	/**
	 * Convenience overload with isOrderTemplate false.
	 */
	public boolean setProduct(Document document, int productId, int productSizeId, String productName, BigDecimal units, boolean isWeightCaptured, 
							  String tag, String productReference) {
		return setProduct(document, productId, productSizeId, productName, units, isWeightCaptured, tag, false, productReference);
	}
		
	/**
	 * Convenience overload with no product name.
	 */
	public boolean setProduct(Document document, int productId, int productSizeId, BigDecimal units, boolean isWeightCaptured, String tag, 
							  boolean isOrderTemplate, String productReference) {
		return setProduct(document, productId, productSizeId, null, units, isWeightCaptured, tag, isOrderTemplate, productReference);
	}
	
	/**
	 * Main product path: it reads the modifier, menu and bonus flags, loads the product unless
	 * cloud products are used, fills the line, its taxes, size and price, then dispatches by mode.
	 * It returns false on rejections and while waiting for a price or weight; any exception is
	 * only reported, and the result then stays true.
	 */
	public boolean setProduct(Document document, int productId, int productSizeId, String productName, BigDecimal units, boolean isWeightCaptured, 
							  String tag, boolean isOrderTemplate, String productReference) {
		boolean result = true;
		
		try {
			boolean hasModifiers = daoModifier.hasAutoModifiers(productSizeId);
			boolean isMenu = daoModifier.isMenu(productId);
			boolean isBonus = false;

			// Bonus status is looked up only for non-menu products; menus are never marked as
			// bonus.
			if(!isMenu)
				isBonus = daoBonus.isBonus(productId);

			// Lite mode cannot sell products with auto modifiers, menus or bonuses, so they are
			// reported as unavailable before the line is touched.
			if(configuration.getLocalConfiguration().isLiteMode) {
				if (hasModifiers || isMenu || isBonus) {
					Exception exception = new Exception(MsgCloud.getMessage("UnavailableProduct"));
					sendException(exception);
					return false;
				}
			}
			
			// With cloud products the product and size come from earlier state instead of the DAO.
			// The reference size is loaded for dosage products in every mode except 3.
			if(!configuration.getPosTypeConfiguration().useCloudProducts) {
				currentProduct = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
				currentProductSize = daoProduct.getProductSize(productId, productSizeId);
				if (mode != 3 && currentProduct.isSoldByDosage)
					currentReferenceProductSize = daoProduct.getReferenceProductSize(productId);
			}
			
			if((mode == 8 || mode == 9) && isLoadingCost) {
				return false;
			}

			newLine = getCurrentLine();

			int serviceType = document.getHeader().serviceTypeId;
			newLine.serviceTypeId = serviceType;
			setServiceType(serviceType);

			newLine.productId = productId;
			newLine.productSizeId = productSizeId;

			if(productReference!=null){
				newLine.productReference=productReference;
			}
			
			// The fixed description is consumed here, so it applies to exactly one product.
			if (fixedDescritpion != null && !fixedDescritpion.isEmpty()) {
				newLine.setProductName(fixedDescritpion);
				fixedDescritpion = null;
			} else {
				newLine.setProductName(currentProduct.getName());
			}

			// The caller's name is only a fallback for products whose stored name is empty.
			if (newLine.getProductName().isEmpty() && productName != null) {
				newLine.setProductName(productName);
			}
			
			newLine.duration = currentProduct.duration;
			newLine.priceListId = priceListId;
		
			// Units multiply onto the line's units: a fresh line has 1, and an existing 2 with
			// units 3 becomes 6. Null or zero units leave the line's units unchanged.
			if (units != null && units.compareTo(BigDecimal.ZERO) != 0) {
				if (newLine.getUnits() == 0)
					newLine.setUnits(units.doubleValue());
				else
					newLine.setUnits(newLine.getUnits() * units.doubleValue());
			}
			
			// Order-template lines copy the provider from the document header.
			if (isOrderTemplate) {
				newLine.isOrderTemplate = true;
				newLine.provider = document.getHeader().provider;
			}
			
			newLine.isMenu = isMenu;
			// The line counts as modifiable when the size has auto modifiers or the product is a
			// menu.
			newLine.isModifiable = hasModifiers || isMenu;
			newLine.setBonus(isBonus);
			
			if (tag != null && !tag.isEmpty()) {
				DocumentLineTag documentLineTag = new DocumentLineTag();
				documentLineTag.setNew(true);
				documentLineTag.lineNumber = newLine.getTags().size() + 1;
				documentLineTag.saleId = document.getHeader().getDocumentId();
				documentLineTag.saleLineNumber = newLine.lineNumber; 
				documentLineTag.tag = tag;
				newLine.getTags().add(documentLineTag);
			}

			if (billWithoutTaxes) {
				if(configuration.isAngola() || configuration.isPortugal()) {
					if(exemptTaxId > 0)
						newLine.setTaxes(getTaxesByTaxId(exemptTaxId));
				}else {
					newLine.setTaxes(new DocumentLineTaxes());
				}
			} else {
				// With an exemption, the exempted percentages come from the DAO tax tables or from
				// the cloud product, depending on useCloudProducts; the same split applies to the
				// branch without exemption.
				if (existsTaxExemption())
					if (!configuration.getPosType().getPosTypeConfiguration().useCloudProducts) {
						newLine.setTaxes(getTaxesWithExemption(productId, taxExemption));
					} else {
						newLine.setTaxes(getTaxesFromCloudProductWithExemption(currentProduct, taxExemption));
					}
				else {
					if (!configuration.getPosType().getPosTypeConfiguration().useCloudProducts) {
						newLine.setTaxes(getTaxes(productId));
					} else {
						newLine.setTaxes(getTaxesFromCloudProduct(currentProduct));
					}
				}
			}

			Serie documentSerie = configuration.getPos().getSerieByDocumentType(5);
			Customer customer = document.getHeader().getCustomer();
			
			// Unlike the ProductInfo overload, a failure while adding linked taxes is not caught
			// here; it reaches the outer catch, and the line is neither priced nor dispatched.
			if (((customer != null && customer.applyLinkedTax) || ((mode == 2) 
				|| (mode == 10)) && (documentSerie != null && documentSerie.applyLinkedTax)))
				applyLinkedTax(newLine);

			if((configuration.isPortugal() || configuration.isAngola()) && (newLine.getTaxes().size() == 0)) {
				if(mode != 3 && mode != 8 && mode != 9 && mode != 4) {
					Exception exception = new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes"));
					sendException(exception);
					return false;
				}

			}
			
			// Sized products always show the loaded size name; for unsized products the name is
			// shown only when the loaded size matches the requested id, otherwise it is blank.
			// Measures are copied only when a size was loaded.
			if (currentProductSize != null) {
				if (currentProduct.isSized)
					newLine.setSizeName(currentProductSize.getFullSizeName());
				else {
					if (currentProductSize.productSizeId == productSizeId)
						newLine.setSizeName(currentProductSize.getFullSizeName());
					else
						newLine.setSizeName("");
				}
					
				newLine.measuringUnitId = currentProductSize.measuringUnitId;
				newLine.measuringFormatId = currentProductSize.measuringFormatId;
				newLine.measure = currentProductSize.getFormatMeasure();
			}
			
			if (mode == 1) {
				if (currentProduct.kitchenOrder > 0)
					newLine.kitchenOrder = currentProduct.kitchenOrder;
				else 
					newLine.kitchenOrder = this.kitchenOrder;
			} else {
				newLine.kitchenOrder = 0;
			}
			
			// The DAO reference replaces any productReference passed by the caller, since it is
			// assigned after it.
			newLine.productBarcode = daoProduct.getBarCode(newLine.productSizeId);
			newLine.productReference = daoProduct.getProductReference(newLine.productId);
			newLine.colorName = daoProduct.getColorName(newLine.productSizeId);

			if(mode == 1 || isPriceListValorated()) {
				BigDecimal price = newLine.getPrice();

				// The price list is consulted only when the line has no price yet or when it is
				// waiting for a weight capture.
				if(price.compareTo(BigDecimal.ZERO) == 0 || newLine.isWaitingForWeightCapture) {
					Price priceEntry = daoPrices.getPrice(priceListId, productSizeId);

					if (priceEntry != null) {
						// Follows the chain of valid price lists until getValidPriceList returns 0
						// or the list of the current entry. Example: an entry in list 5, where
						// list 5 maps to 7 and list 7 maps to itself, ends with the entry from
						// list 7. If the next list has no entry, the loop stops with priceEntry
						// null, which the extractors turn into zero.
						int validPriceList = priceListGetter.getValidPriceList(priceEntry.priceListId);

						while (validPriceList != 0 && validPriceList != priceEntry.priceListId) {
							priceEntry = daoPrices.getPrice(validPriceList, productSizeId);
							if (priceEntry != null)
								validPriceList = priceListGetter.getValidPriceList(priceEntry.priceListId);
							else
								break;
						}
					}

					// Without allowDiscounts no discount field is set, but extractValueFromPrice
					// can still return an active offer price as the unit price.
					if (currentProduct.allowDiscounts) {
						BigDecimal offerDiscountPercentage = extractOfferDiscountPercentage(priceEntry);
						BigDecimal offerDiscountAmount = extractOfferDiscountByAmount(priceEntry);

						if(offerDiscountPercentage != null && offerDiscountPercentage.compareTo(BigDecimal.ZERO) != 0) {
							price = priceEntry.getPrice();
							newLine.isDiscountByAmount = false;
							newLine.discount = offerDiscountPercentage.doubleValue();
						} else if(offerDiscountAmount != null && offerDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
							price = priceEntry.getPrice();
							newLine.isDiscountByAmount = true;
							newLine.setDiscountAmount(offerDiscountAmount);
						} else {
							price = extractValueFromPrice(priceEntry);
						}
					} else {
						price = extractValueFromPrice(priceEntry);
					}
				}
				
				// Zero-price sales are allowed with a kiosk licence and a loaded loyalty card,
				// when the POS type allows free products, or in modes 7, 8 and 9 for users without
				// permission 121.
				boolean freeSale = false;

				if((configuration.isKioskLicense() || configuration.isRKioskLicense() || configuration.isKioskTabletLicense()) && isLoyaltyCardLoaded)
					freeSale = true;

				if (!freeSale)
					freeSale = configuration.getPosTypeConfiguration().allowFreeProducts;

				if((mode == 8 || mode == 9 || mode == 7) && !user.hasPermission(121))
					freeSale = true;

				newLine.isProductByWeight = currentProduct.isSoldByWeight;
				if(newLine.isProductByWeight && currentProductSize != null)
					newLine.tare = currentProductSize.tare;
				
				// Even without free sale, a zero price passes for menus, products with a duration,
				// and products with auto modifiers that are not sold by weight; any other case
				// asks for a price.
				if (!freeSale) {
					boolean hasDuration = currentProduct.duration > 0;
					boolean priceIsZero = price.compareTo(BigDecimal.ZERO) == 0;
					boolean hasModifiersNotSoldByWeight = hasModifiers && !currentProduct.isSoldByWeight;
					
					if (priceIsZero && !isMenu && !hasDuration && !hasModifiersNotSoldByWeight) {
						sendPriceEnterRequired();
						return false;
					}
				}

				// A weighed product gets its price stored first so that the weight screen can show
				// it; the caller repeats setProduct with isWeightCaptured true once the weight is
				// known.
				if (!isWeightCaptured && currentProduct.isSoldByWeight) {
					newLine.setPrice(price);
					newLine.setDefaultPrice(price);
					sendWeightCaptureRequired();
					return false;
				} else {
					sendHideScaleIfVisible();
				}

				//Si el producto tiene dosis de referencia, calculamos el precio de referencia
				if(currentProduct.isSoldByDosage && currentReferenceProductSize != null)
					newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, price);
				else
					newLine.referencePrice = price;

				// Negative prices are rejected in Portugal and Angola.
				if((configuration.isPortugal() || configuration.isAngola()) && price.compareTo(BigDecimal.ZERO) < 0) {
					Exception exception = new Exception(MsgCloud.getMessage("IncorrectPrice"));
					sendException(exception);
					return false;
				}

				newLine.setPrice(price);
				newLine.setDefaultPrice(price);
			}
			
			// Modes not listed in this switch send no event, so the line stays in newLine without
			// notification.
			switch (mode) {
			case 1:
				// Mode 1 checks the table maximum with price times units rounded to 4 decimals
				// HALF_UP: a price of 2.5 with 3 units adds 7.5000 to the header's net amount. If
				// the check fails, the line is dropped.
				BigDecimal newLineUnits = BigDecimal.valueOf(newLine.getUnits());
				BigDecimal amount = newLine.getPrice().multiply(newLineUnits).setScale(4, RoundingMode.HALF_UP);
				
				if (!checkTableMaximum(document, amount)) {
					clearCurrentLine();
					return false;
				}
				
				// Lines with modifiers or menus normally wait for a modifier selection with the
				// current units and discount. Hairdresser lines with a duration and RKiosk
				// licences skip that step and are sent as ready directly.
				if (hasModifiers || isMenu) {
					if (hasModifiers && configuration.isHairDresserLicense() && newLine.duration > 0)
						sendLineReady();
					else if (configuration.isRKioskLicense())
						sendLineReady();
					else 
						sendModifiersSelectionRequired(newLine.getUnits(), productSizeId, priceListId, null, newLine.discount);
				} else {
					sendLineReady();
				}
				break;
			// Modes 2, 5 and 10 reject menu products and send every other line as ready.
			case 2:
			case 5:
			case 10:
				if (isMenu) {
					Exception exception = new Exception(MsgCloud.getMessage("CannotPurchaseMenuProducts"));
					sendException(exception);
				}
				else
					sendLineReady();
				break;
			// Mode 3 accepts only stock-managed, non-menu products and hands them to
			// onInventoryLineReady instead of onLineReady.
			case 3:
				if (!isMenu && currentProduct.useStock) {
					if (listener != null)
						listener.onInventoryLineReady(newLine);
				} else {
					Exception ex = new Exception(MsgCloud.getMessage("CannotInventoryProductsWithoutStock"));
					sendException(ex);
				}
				break;
			// Mode 4 never passes the pricing block above, because isPriceListValorated answers
			// false for it, so a zero price is filled here from the builder's price list.
			case 4:
				if (newLine.getPrice().compareTo(BigDecimal.ZERO) == 0) {
					newLine.setPrice(getPrice(productSizeId));
					newLine.setDefaultPrice(newLine.getPrice());
				}

				sendLineReady();
				break;
			// Mode 7 accepts only stock-managed, non-menu products and hands them to
			// onTransferLineReady.
			case 7:
				if (!isMenu && currentProduct.useStock) {
					if (listener != null)
						listener.onTransferLineReady(newLine);
				} else {
					Exception ex = new Exception(MsgCloud.getMessage("CannotTransferProductsWithoutStock"));
					sendException(ex);
				}
				break;
			// Mode 8 lets kits through even when they are menus or lack stock; it then asks for
			// modifiers, or confirms the line at its current price through confirmCurrentLine.
			case 8:
				if (isMenu || !currentProduct.useStock) {
					if (!currentProduct.isKit) {
						Exception exception = new Exception(MsgCloud.getMessage("CannotShrinkageProductsWithoutStock"));
						sendException(exception);
						break;
					}
				}
				if (hasModifiers) {
					sendModifiersSelectionRequired(newLine.getUnits(), productSizeId, priceListId, null, newLine.discount);
				}
				else {
					confirmCurrentLine(newLine.getPrice());
				}
				break;
			// Mode 9 rejects only non-stock products that are not kits; menus and products with
			// modifiers go to modifier selection.
			case 9:
				if (!currentProduct.useStock) {
					if (!currentProduct.isKit) {
						Exception exception = new Exception(MsgCloud.getMessage("CannotSelfConsumptionProductsWithoutStock"));
						sendException(exception);
						break;
					}
				}
				if (hasModifiers || isMenu) {
					sendModifiersSelectionRequired(newLine.getUnits(), productSizeId, priceListId, null, newLine.discount);
				}
				else {
					confirmCurrentLine(newLine.getPrice());
				}
				break;
			}	
		} catch (Exception ex) {
			sendException(ex);
		}
		
		return result;
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado
	 * @param amount Importe del documento (más el importe que se añade si se pasa el parámetro)
	 * @return Boolean
	 */
	private boolean commonCheckTableMaximum(Document document, BigDecimal amount) {
		//si el estado de la mesa establece un importe máximo, comprobamos si se llega el gasto 
		if (document.getHeader().getMaxAmount().compareTo(BigDecimal.ZERO) > 0) {		
			//nos aseguramos que el crédito máximo permite el total del ticket
			if (document.getHeader().getMaxAmount().compareTo(amount) >= 0) {
				// The projected total fits within the maximum amount.
				return true;
			} else {
				//Si hemos realizado cobros a cuenta, los tenemos en cuenta para permitir acabar de cobrar la cuenta al mismo crédito máximo autorizado 
				BigDecimal payedAdvancely = advancedPayments != null ? advancedPayments : BigDecimal.ZERO;
				// Advanced payments are deducted before rejecting. Example: with a maximum of 50
				// and a projected 60, advanced payments of 15 leave 45 and pass; payments of 5
				// leave 55, which fails and reports the maximum formatted in the header's
				// currency.
				BigDecimal restToPay = amount.subtract(payedAdvancely);
				if (document.getHeader().getMaxAmount().compareTo(restToPay) >= 0) {
					return true;
				} else {
					Currency currency = document.getHeader().getCurrency();
					String creditAmount = DecimalUtils.getAmountAsString(document.getHeader().getMaxAmount(), currency);
					sendException(new Exception(MsgCloud.getMessage("MaxCreditReached") + ": " + creditAmount));
					return false;
				}				
			}
		} else {						
			// A maximum of zero or less means no limit.
			return true;
		}
	}
	
	/**
	 * Projects the document total as the header's net amount plus the amount of the line being
	 * added.
	 */
	private boolean checkTableMaximum(Document document, BigDecimal amount) {
		//calculamos cual sera el total de la mesa
		BigDecimal totalAmount = document.getHeader().getNetAmount().add(amount);		
		
		return commonCheckTableMaximum(document, totalAmount);
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado 
	 * @param documentLines  Lista de lineas de venta
	 * @param selectedUnits  Nuevo valor de unidades (el mismo para todas las lineas)
	 * @return Boolean
	 */
	public boolean checkTableMaximumByUnits(Document document, List<DocumentLine> documentLines, double selectedUnits) {
		// Swaps each line's net amount for selectedUnits times its price. Example: net 100, a line
		// with net 20 and price 10 set to 3 units gives 100 - 20 + 30 = 110.
		BigDecimal totalAmount = document.getHeader().getNetAmount();
		
		for (DocumentLine line: documentLines) {
			BigDecimal lineAmount = BigDecimal.valueOf(selectedUnits);
			lineAmount = lineAmount.multiply(line.getPrice());
			
			totalAmount = totalAmount.subtract(line.getNetAmount());
			totalAmount = totalAmount.add(lineAmount);
		}
		
		return commonCheckTableMaximum(document, totalAmount);
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado 
	 * @param line          Una lineas de venta
	 * @param selectedUnits Nuevo valor de unidades
	 * @return Boolean
	 */
	public boolean checkTableMaximumByUnits(Document document, DocumentLine line, double selectedUnits) {
		// Single-line form of the list check above.
		List<DocumentLine> documentLines = new ArrayList<>();
		
		documentLines.add(line);
		
		return checkTableMaximumByUnits(document, documentLines, selectedUnits);
	}

	/** Chequea si el valor total del documento es superior al crédito máximo autorizado 
	 * @param documentLines Lista de lineas de venta
	 * @param newPrice      Nuevo precio (el mismo para todas las lineas)
	 * @return Boolean
	 */
	public boolean checkTableMaximumByPrice(Document document, List<DocumentLine> documentLines, BigDecimal newPrice) {
		// Swaps each line's net amount for its units times the new price. Example: net 100 and a
		// 2-unit line with net 20 repriced to 15 gives 100 - 20 + 30 = 110.
		BigDecimal totalAmount = document.getHeader().getNetAmount();
		
		for (DocumentLine line: documentLines) {
			BigDecimal lineAmount = BigDecimal.valueOf(line.getUnits());
			lineAmount = lineAmount.multiply(newPrice);
			
			totalAmount = totalAmount.subtract(line.getNetAmount());
			totalAmount = totalAmount.add(lineAmount);
		}
		
		return commonCheckTableMaximum(document, totalAmount);
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado 
	 * @param line     Una lineas de venta
	 * @param newPrice Nuevo precio
	 * @return Boolean
	 */
	public boolean checkTableMaximumByPrice(Document document, DocumentLine line, BigDecimal newPrice) {
		// Single-line form of the list check above.
		List<DocumentLine> documentLines = new ArrayList<>();
		
		documentLines.add(line);
		
		return checkTableMaximumByPrice(document, documentLines, newPrice);
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado
	 * @param totalLine      Linea de venta (opcional)
	 * @param modifierPacket Paquete de modificadores
	 * @return Boolean
	 */
	public boolean checkTableMaximumByModifier(Document document, DocumentLine totalLine, ModifierPacket modifierPacket) {
		// Removes the whole existing line when one is given, then adds the packet's own price plus
		// units times price for each sub-modifier.
		BigDecimal totalAmount = document.getHeader().getNetAmount();
		
		if (totalLine != null)
			totalAmount = totalAmount.subtract(totalLine.getNetAmount());
			
		totalAmount = totalAmount.add(modifierPacket.price);
		
		for (ModifierPacket subModifierPacket: modifierPacket.getModifiers()) {
			BigDecimal lineAmount = BigDecimal.valueOf(subModifierPacket.units);
			lineAmount = lineAmount.multiply(subModifierPacket.price);
			totalAmount = totalAmount.add(lineAmount);
		}
		
		return commonCheckTableMaximum(document, totalAmount);
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado 
	 * @param totalLine Linea de venta (opcional)
	 * @param products  Lista de productos
	 * @return Boolean
	 */
	public boolean checkTableMaximumByProduct(Document document, DocumentLine totalLine, List<Product> products) {
		// Adds units times price for each menu product with selected units; products with 0
		// selected units are skipped.
		BigDecimal totalAmount = document.getHeader().getNetAmount();
		
		if (totalLine != null)
			totalAmount = totalAmount.subtract(totalLine.getNetAmount());
		
		for (Product menuProduct: products) {
			if (menuProduct.getSelectedUnits() != 0) {    //si las unidades son 0 es que no se ha seleccionado
				BigDecimal lineAmount = BigDecimal.valueOf(menuProduct.getSelectedUnits());
				lineAmount = lineAmount.multiply(menuProduct.getPriceAmount());
				
				totalAmount = totalAmount.add(lineAmount);
			}
		}
		
		return commonCheckTableMaximum(document, totalAmount);
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado 
	 * @param documentLines Lista de lineas de venta
	 * @param withDeposit   Solo si la linea lleva asociado un artículo de depósito
	 * @return Boolean
	 */
	private boolean checkTableMaximumByProductDeposit(Document document, List<DocumentLine> documentLines, boolean withDeposit) {
		// With withDeposit true, only lines whose size has a deposit size add their own net
		// amount; lines whose product or size cannot be loaded add nothing. With false, every
		// line's net amount is added.
		BigDecimal totalAmount = document.getHeader().getNetAmount();
		
		for (DocumentLine mainLine: documentLines) {
			if (withDeposit) {
				Product mainProduct = getProductWithSizesAndPrices(mainLine.productId);
			
				if (mainProduct != null) {
					ProductSize productSize = mainProduct.getSizeById(mainLine.productSizeId);
					
					if (productSize != null)
						if (productSize.productDepositSizeId != 0)
							totalAmount = totalAmount.add(mainLine.getNetAmount());
				}
			} else {
				totalAmount = totalAmount.add(mainLine.getNetAmount());
			}
		}
		
		return commonCheckTableMaximum(document, totalAmount);
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado incluyendo solo los articulos con depósito
	 * @param documentLines Lista de lineas de venta
	 * @return Boolean
	 */
	public boolean checkTableMaximumByProductDeposit(Document document, List<DocumentLine> documentLines) {
		// Counts only the lines whose product size has a deposit size attached.
		return checkTableMaximumByProductDeposit(document, documentLines, true);
	}
	
	/** Chequea si el valor total del documento es superior al crédito máximo autorizado incluyendo la línea de venta
	 * @param totalLine Linea de venta
	 * @return Boolean
	 */
	public boolean checkTableMaximumByProductDeposit(Document document, DocumentLine totalLine) {
		// Counts the given line unconditionally.
		List<DocumentLine> documentLines = new ArrayList<>();
		
		documentLines.add(totalLine);
		
		return checkTableMaximumByProductDeposit(document, documentLines, false);
	}
	
	/**
	 * Builds the current line from a scale QR code: the product always comes from the DAO, the
	 * price is the QR's reference price, and no price-list lookup, linked tax, kitchen order or
	 * table-maximum check is applied.
	 */
	public void setLineFromHioScaleQR(Document document, int productId, int productSizeId, BigDecimal referencePrice, BigDecimal units) {
		try {
			// Recuperamos el producto y el tamaño
			currentProduct = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
			currentProductSize = daoProduct.getProductSize(productId, productSizeId);

			if(currentProduct.isSoldByDosage)
				currentReferenceProductSize = daoProduct.getReferenceProductSize(productId);
			
			// Creamos la linea de venta
			newLine = getCurrentLine();
			
			// - ServiceTypeId
			int serviceTypeId = document.getHeader().serviceTypeId;
			newLine.serviceTypeId = serviceTypeId;
			setServiceType(serviceTypeId);

			// - ProductId y ProductSizeId
			newLine.productId = productId;
			newLine.productSizeId = productSizeId;
			
			// - ProductName
			newLine.setProductName(currentProduct.getName());
			
			// - Duration
			newLine.duration = currentProduct.duration;
			
			// - PriceListId
			newLine.priceListId = priceListId;
					
			// - Units
			newLine.setUnits(newLine.getUnits() * units.doubleValue());
			
			// - Taxes
			if(billWithoutTaxes) {
				if (configuration.isAngola() || configuration.isPortugal()) {
					if (exemptTaxId > 0)
						newLine.setTaxes(getTaxesByTaxId(exemptTaxId));
				} else {
					newLine.setTaxes(new DocumentLineTaxes());
				}
			} else {
				if (existsTaxExemption()) {
					newLine.setTaxes(getTaxesWithExemption(productId, taxExemption));
				} else {
					newLine.setTaxes(getTaxes(productId));
				}
			}

			if((configuration.isPortugal() || configuration.isAngola()) && (newLine.getTaxes().size() == 0)) {
				if (mode != 3 && mode != 8 && mode != 9 && mode != 4) {
					Exception exception = new Exception(MsgCloud.getMessage("CantSaleProductWithoutTaxes"));
					sendException(exception);
					return;
				}

			}
			
			// Shows the size name only when the loaded size matches the requested id.
			if (currentProductSize.productSizeId == productSizeId)
				newLine.setSizeName(currentProductSize.getFullSizeName());
			else
				newLine.setSizeName("");
					
			newLine.measuringUnitId = currentProductSize.measuringUnitId;
			newLine.measuringFormatId = currentProductSize.measuringFormatId;
			newLine.measure = currentProductSize.getFormatMeasure();
			
			newLine.isProductByWeight = currentProduct.isSoldByWeight;
			if (newLine.isProductByWeight && currentProductSize != null)
				newLine.tare = currentProductSize.tare;
			
			// - Price
			newLine.referencePrice = referencePrice;

			// A negative QR price is rejected in Portugal and Angola before the price is stored on
			// the line.
			if((configuration.isPortugal() || configuration.isAngola()) && referencePrice.compareTo(BigDecimal.ZERO) < 0) {
				Exception exception = new Exception(MsgCloud.getMessage("IncorrectPrice"));
				sendException(exception);
				return;
			}

			newLine.setPrice(referencePrice);
			newLine.setDefaultPrice(referencePrice);

			sendLineReady();
		} catch (Exception ex) {
			sendException(ex);
		}
	}
	

	/** Comprueba si el producto actual necesita de modificadores, para el caso de cita previa.
	 * @return boolean
	 */
	public boolean checkIfCurrentProductNeedModifiers() {
		boolean result = false;
		
		// Only mode 1 with an existing line is checked; hairdresser appointment lines (those with
		// a duration) skip it. The current price is passed so that modifier selection starts from
		// it.
		if ((mode == 1) && (newLine != null)) {
			boolean isHDCitaLine = configuration.isHairDresserLicense() && newLine.duration > 0;

			if (!isHDCitaLine) {
				try {
					if (daoModifier.hasAutoModifiers(newLine.productSizeId)) {
						sendModifiersSelectionRequired(newLine.getUnits(), newLine.productSizeId, priceListId, newLine.getPrice(), newLine.discount);
						result = true;
					}
				} catch (Exception ex) {
					sendException(ex);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Fills and returns the builder's own current line, not a new one, so the caller and the
	 * builder share the object. Taxes ignore exemptTaxId and taxExemption.
	 */
	public DocumentLine getNewLineFromCombinable(Document document, Product product, ProductSize productSize, ModifierProduct modifierProduct) {
		DocumentLine newLine = getCurrentLine();
		
		//- ProductId & ProductSizeId
		newLine.productId = productSize.productId;
		newLine.productSizeId = productSize.productSizeId;
		
		//- ProductName		
		newLine.setProductName(product.getName());
		
		//- Duration
		newLine.duration = product.duration;
		
		//- PriceListId
		newLine.priceListId = priceListId;
		
		//- SizeName
		newLine.setSizeName(productSize.getFullSizeName());
		
		//- MeasuringUnitId & MeasuringFormatId
		newLine.measuringUnitId = productSize.measuringUnitId;
		newLine.measuringFormatId = productSize.measuringFormatId;
		newLine.measure = productSize.formatMeasure;
		
		//- Taxes
		if (billWithoutTaxes)
			newLine.setTaxes(new DocumentLineTaxes());
		else
			newLine.setTaxes(getTaxes(product.productId));
		
		//- ProductSizeId2 & ProductName2 (These are the fields for combined products)
		newLine.productSizeId2 = modifierProduct.productSizeId;
		newLine.setProductName2(modifierProduct.name);

		//- ProductPrice (We add the combined product's price to the main product's price)
		BigDecimal price = getPrice(productSize.productSizeId).add(modifierProduct.getPrice());
		newLine.setPrice(price);
		newLine.setDefaultPrice(price);

		//- KitchenOrder
		if (mode == 1) {
			if (product.kitchenOrder > 0)
				newLine.kitchenOrder = product.kitchenOrder;
			else 
				newLine.kitchenOrder = this.kitchenOrder;
		} else { 
			newLine.kitchenOrder = 0;
		}

		//- ReferencePrice
		newLine.referencePrice = null;

		Customer customer = document.getHeader().getCustomer();
		
		// Only the customer's flag triggers linked taxes here; mode and serie are not consulted.
		if (customer != null && customer.applyLinkedTax)
			try {
				applyLinkedTax(newLine);
			} catch (Exception e) {
				sendException(e);
			}

		return newLine;
	}
	
	/**
	 * Builds a standalone line for a scheduled service with 1 unit and a kitchen order of 0; it
	 * returns null after reporting any failure.
	 */
	public DocumentLine getNewLineFromService(Document document, ScheduleService service, BigDecimal price) {
		DocumentLine newLine = null;
		
		try {
			newLine = new DocumentLine();
			int productSizeId = service.productSizeId;
			int productId = daoProduct.getProductIdFromProductSize(productSizeId);
			ProductSize productSize = daoProduct.getProductSize(productId, productSizeId);
			
			//- ProductId & ProductSizeId
			newLine.productId = productId;
			newLine.productSizeId = productSizeId;
			
			//- ProductName		
			newLine.setProductName(service.productName);
			
			//- Duration
			newLine.duration = service.duration;
			
			//- PriceListId
			newLine.priceListId = priceListId;
			
			//- Units
			newLine.setUnits(1);
			
			newLine.serviceId = service.serviceId;
			newLine.sellerId = service.sellerId;
			newLine.sellerName = service.sellerName;
			
			//- Taxes
			if (billWithoutTaxes)
				newLine.setTaxes(new DocumentLineTaxes());
			else
				newLine.setTaxes(getTaxes(productId));
			
			//- SizeName
			if (productSize != null)
				newLine.setSizeName(productSize.getFullSizeName());
			
			//- KitchenOrder
			newLine.kitchenOrder = 0;

			// A caller-supplied price is used as given, with no offer or tax conversion.
			if (price != null)
				newLine.setPrice(price);
			else {
				// extractValueFromPrice reads this.newLine.productId to pick the taxes, so the
				// service line is swapped in during the lookup and the builder's line is put back
				// afterwards.
				DocumentLine builderLine = this.newLine;
				this.newLine = newLine;
				newLine.setPrice(getPrice(productSizeId));
				this.newLine = builderLine;
			}

			newLine.setDefaultPrice(newLine.getPrice());

			Customer customer = document.getHeader().getCustomer();
			
			if (customer != null && customer.applyLinkedTax)
				try {
					applyLinkedTax(newLine);
				} catch (Exception e) {
					sendException(e);
				}
		} catch (Exception ex) {
			sendException(ex);
			newLine = null;
		}

		return newLine;
	}

	/**
	 * Creates the deposit line for a main line from the main size's productDepositSizeId, or -1
	 * when the main size is missing. It returns null when the deposit product cannot be loaded,
	 * when the resulting units are zero, or on error.
	 */
	public DocumentLine getNewLineFromProductDeposit(Document document, DocumentLine products, Product mainProduct) {
		DocumentLine result = null;

		try {
			ProductSize mainProductSize = mainProduct.getSizeById(products.productSizeId);

			int productId = mainProductSize != null ? daoProduct.getProductIdFromProductSize(mainProductSize.productDepositSizeId) : -1;
			Product product = getProductWithSizesAndPrices(productId);

			if (product != null) {
				result = new DocumentLine();

				// lineType
				result.lineType = 5;

				//- ProductId & ProductSizeId
				result.productId = product.productId;
				result.productSizeId = product.getFirstProductSizeId();

				//- ProductName
				result.setProductName(product.getName());

				//- Duration
				result.duration = product.duration;

				//- PriceListId
				result.priceListId = priceListId;

				//ServiceTypeId
				result.serviceTypeId = products.serviceTypeId;

				//- Units
				double units = products.getUnits();
				// Dosage products convert units to reference units and drop the fraction: 2.7
				// becomes 2, and anything below 1 becomes 0, which discards the line.
				if(mainProduct.isSoldByDosage) {
					ProductSize referenceProductSize = daoProduct.getReferenceProductSize(mainProduct.productId);
					if(mainProductSize != null && referenceProductSize != null) {
						units = mainProduct.getReferenceUnits(mainProductSize, referenceProductSize, new BigDecimal(units)).doubleValue();
						units = (int)units;
					}
				}

				result.setUnits(units);

				//- Taxes
				if (billWithoutTaxes)
					result.setTaxes(new DocumentLineTaxes());
				else
					result.setTaxes(getTaxes(product.productId));

				result.kitchenOrder = 0;

				// Relación con el producto principal
				if (products.lineNumber != 0)
					result.depositParentLineNumber = products.lineNumber;
				else
					result.depositParentLineNumber = document.getLastLine().lineNumber;

				//Price
				result.setPrice(getPrice(product.getFirstProductSizeId().intValue()));
				result.setDefaultPrice(result.getPrice());

				Customer customer = document.getHeader().getCustomer();

				if(customer != null && customer.applyLinkedTax)
				try {
					applyLinkedTax(result);
				} catch (Exception e) {
					sendException(e);
				}

				if(units == 0)
					result = null;
			}
		} catch (Exception e) {
			sendException(e);
			result = null;
		}

		return result;
	}

	/**
	 * Builds a zero-price gift line from the product's first size, using the header's price list
	 * and the cashier as seller rather than the builder's settings. A product without sizes throws
	 * here, and the method returns null after reporting it.
	 */
	public DocumentLine getNewLineFromGift(Document document, Product product) {
		DocumentLine newLine = null;

		try {
			newLine = new DocumentLine();
			ProductSize productSize = product.getSizes().get(0);
			int productSizeId = productSize.productSizeId;
			int productId = product.productId;
			productSize = daoProduct.getProductSize(productId, productSizeId);

			//- ProductId & ProductSizeId
			newLine.productId = productId;
			newLine.productSizeId = productSizeId;

			//- ProductName
			newLine.setProductName(product.getName());

			//- PriceListId
			newLine.priceListId = document.getHeader().priceListId;

			//- SellerId
			newLine.sellerId = document.getHeader().cashierId;

			//- Units
			newLine.setUnits(1);

			//- Taxes
			if (billWithoutTaxes)
				newLine.setTaxes(new DocumentLineTaxes());
			else
				newLine.setTaxes(getTaxes(productId));

			//- SizeName
			if (productSize != null)
				newLine.setSizeName(productSize.getFullSizeName());

			//- KitchenOrder
			newLine.kitchenOrder = product.kitchenOrder;

			//- ServiceTypeId
			newLine.serviceTypeId = document.getHeader().serviceTypeId;

			newLine.isNewLine = true;

			//- Price
			newLine.setPrice(BigDecimal.ZERO);
			newLine.setDefaultPrice(newLine.getPrice());

		} catch (Exception e) {
			sendException(e);
			newLine = null;
		}

		return newLine;
	}

	/**
	 * Creates the line if needed and notifies the listener of the change.
	 */
	public void setUnits(double value) {
		getCurrentLine().setUnits(value);
		sendEditingLineChanged();
	}

	/**
	 * Unlike setUnits, this sends no change event.
	 */
	public void setUnits2(double units2) {

		getCurrentLine().setUnits2(units2);

	}

		
	public BigDecimal getPrice() {
		return getCurrentLine().getPrice();
	}
	
	/**
	 * Sets the unit price and recomputes the reference price: dosage products convert it through
	 * the reference size, and anything else copies it. newLine is the line that getCurrentLine has
	 * just ensured.
	 */
	public void setPrice(BigDecimal value) {
		getCurrentLine().setPrice(value);
		//Si el producto tiene dosis de referencia, calculamos el precio de referencia
		if(currentProduct!=null){
			if(currentProduct.isSoldByDosage && currentReferenceProductSize != null)
				newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, value);
			else
				newLine.referencePrice = value;
		}else{
			newLine.referencePrice = value;
		}

		sendEditingLineChanged();
	}

	/**
	 * Consumed by the next int-based setProduct call.
	 */
	public void setFixedDescription(String description) {
		fixedDescritpion = description;
	}
	
	public void setEnteredPrice(BigDecimal price) {
		getCurrentLine().setEnteredPrice(price);
		sendEditingLineChanged();
	}
	
	/**
	 * Completes a line after the user enters a price. Weighed products store it and ask for the
	 * weight again; sizes with auto modifiers store it and request a modifier selection;
	 * everything else hides the scale, stores the price and reference price, and sends the line as
	 * ready.
	 */
	public void confirmCurrentLine(BigDecimal userPrice) {
		try {
			if ((currentProduct != null) && (currentProduct.isSoldByWeight)) {
				setPrice(userPrice);
				setEnteredPrice(userPrice);
				sendWeightCaptureRequired();
			} else {
				if ((currentProduct != null) && (currentProductSize != null) && (daoModifier.hasAutoModifiers(currentProductSize.productSizeId))) {
					newLine.setPrice(userPrice);
					newLine.setEnteredPrice(userPrice);
					
					if (!configuration.isHairDresserLicense() || !configuration.isRKioskLicense())
						sendModifiersSelectionRequired(newLine.getUnits(), currentProductSize.productSizeId, priceListId, userPrice, newLine.discount);
				} else {
					sendHideScaleIfVisible();
					
					newLine = getCurrentLine();
					
					newLine.setPrice(userPrice);
					newLine.setEnteredPrice(userPrice);
					
					if ((currentProduct != null) && currentProduct.isSoldByDosage && currentReferenceProductSize != null) {
						newLine.referencePrice = currentProduct.getReferencePrice(currentProductSize, currentReferenceProductSize, userPrice);
					} else {
						newLine.referencePrice = userPrice;
					}
					
					sendLineReady();
				}
			}
		} catch (Exception ex) {
			sendException(ex);
		}
	}
	
	/**
	 * The listener receives a null line, which signals that editing has been cleared.
	 */
	public void clearCurrentLine() {
		newLine = null;
		sendEditingLineChanged();
	}

	/**
	 * The first offer window counts when both its dates are set, offerId, got and buying are all
	 * 0, the current time is in range and its discount is non-zero; the second window follows the
	 * same test. The plain discount applies only when the current time is in neither window. It
	 * returns zero otherwise.
	 */
	private BigDecimal extractOfferDiscountPercentage(Price price) {
		BigDecimal offerDiscount = BigDecimal.ZERO;

		if(price != null) {
			Date currentDate = new Date();

			if(price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0 && price.got == 0 && price.buying == 0 &&
					DateUtils.isInRange(currentDate, price.getOfferStartDate(), price.getOfferEndDate())	&& (price.getOfferDiscount().compareTo(BigDecimal.ZERO) != 0))
				return price.getOfferDiscount();
			else if(price.getOfferStartDate2() != null && price.getOfferEndDate2() != null && price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0 &&
					DateUtils.isInRange(currentDate, price.getOfferStartDate2(), price.getOfferEndDate2())
					&& (price.getOfferDiscount2().compareTo(BigDecimal.ZERO) != 0))
				return price.getOfferDiscount2();
			else if(price.getDiscount().compareTo(BigDecimal.ZERO) != 0)
				if(!DateUtils.isInRange(currentDate, price.getOfferStartDate(), price.getOfferEndDate()) &&
						!DateUtils.isInRange(currentDate, price.getOfferStartDate2(), price.getOfferEndDate2()))
					return price.getDiscount();
		}

		return offerDiscount;
	}

	/**
	 * Converts an offer price below the base price into an amount discount: base 10 with an offer
	 * of 8 returns 2. Offer prices of zero or at or above the base return zero.
	 */
	private BigDecimal extractOfferDiscountByAmount(Price price) {
		BigDecimal offerDiscount = BigDecimal.ZERO;

		if(price != null) {
			Date currentDate = new Date();

			if(price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0 && price.got == 0 && price.buying == 0 &&
					DateUtils.isInRange(currentDate, price.getOfferStartDate(), price.getOfferEndDate())
					&& price.getOfferPrice().compareTo(BigDecimal.ZERO) != 0
					&& price.getOfferPrice().compareTo(price.getPrice()) < 0)
				return price.getPrice().subtract(price.getOfferPrice());

			else if(price.getOfferStartDate2() != null && price.getOfferEndDate2() != null && DateUtils.isInRange(currentDate, price.getOfferStartDate2(), price.getOfferEndDate2())
					&& price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0
					&& price.getOfferPrice2().compareTo(BigDecimal.ZERO) != 0
					&& price.getOfferPrice2().compareTo(price.getPrice()) < 0)
				return price.getPrice().subtract(price.getOfferPrice2());
		}

		return offerDiscount;
	}

	/**
	 * Picks the active offer price, otherwise the base price, then reconciles taxes. Both flags
	 * set removes the tax quotes; included tax with an exemption removes the full tax and adds
	 * back the exempted one; a tax-included list on a tax-excluded document strips the taxes and
	 * rounds to 4 decimals.
	 */
	private BigDecimal extractValueFromPrice(Price price) {
		BigDecimal priceValue = BigDecimal.ZERO;

		if(price != null) {
			Date currentDate = new Date();

			if(price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0 && price.got == 0 && price.buying == 0 &&
					DateUtils.isInRange(currentDate, price.getOfferStartDate(), price.getOfferEndDate())
					&& price.getOfferPrice().compareTo(BigDecimal.ZERO) != 0)
				priceValue = price.getOfferPrice();
			else if(price.getOfferStartDate2() != null && price.getOfferEndDate2() != null && price.offerId2 == 0 && price.got2 == 0 && price.buying2 == 0 &&
					DateUtils.isInRange(currentDate, price.getOfferStartDate2(), price.getOfferEndDate2())
					&& price.getOfferPrice2().compareTo(BigDecimal.ZERO) != 0)
				priceValue = price.getOfferPrice2();
			else
				priceValue = price.getPrice();

			// Taxes are looked up for the current line's product, or for id -1 when no line
			// exists.
			int productId = -1;

			if (newLine != null)
				productId = newLine.productId;

			if (isTaxIncluded && billWithoutTaxes) {
				priceValue = priceValue.subtract(taxesCalculator.getTotalQuotesTaxIncluded(priceValue, getTaxes(productId), daoTax));
			} else if (isTaxIncluded && existsTaxExemption()) {
				priceValue = priceValue.subtract(taxesCalculator.getTotalQuotesTaxIncluded(priceValue, getTaxes(productId), daoTax));
				priceValue = priceValue.add(taxesCalculator.getTotalQuotesTaxExcluded(priceValue, getTaxesWithExemption(productId, taxExemption)));
			} else if (!isTaxIncluded && (priceList != null && priceList.isTaxIncluded)) {
				priceValue = lineCalculator.calculateAmountWithoutTaxes(priceValue, getTaxes(productId));
				priceValue = priceValue.setScale(4, RoundingMode.HALF_UP);
			}
		}

		return priceValue;
	}

	/**
	 * Reads only the builder's price list, without following the price-list chain used in
	 * setProduct; a missing entry or an error yields zero.
	 */
	public BigDecimal getPrice(int productSizeId) {
		BigDecimal price = BigDecimal.ZERO;
		
		try {
			Price priceItem = daoPrices.getPrice(priceListId, productSizeId);
			price = extractValueFromPrice(priceItem);
		} catch (Exception ex) {
			sendException(ex);
		}
		
		return price;
	}

	/**
	 * Reduces each tax percentage by the exemption share: 21 with an exemption of 50 becomes 10.5.
	 * A null tax set from getTaxes is passed through unchanged.
	 */
	private DocumentLineTaxes getTaxesWithExemption(int productId, BigDecimal taxExemption) {
		DocumentLineTaxes taxes = getTaxes(productId);
		double exemption = taxExemption.doubleValue();		 
		
		if (taxes != null)
			for (DocumentLineTax tax: taxes)
				tax.percentage -= (tax.percentage * exemption) / 100;
		
		return taxes;
	}

	/**
	 * Same reduction as getTaxesWithExemption, applied to the taxes read from the cloud product.
	 */
	private DocumentLineTaxes getTaxesFromCloudProductWithExemption(Product product, BigDecimal taxExemption) {
		DocumentLineTaxes taxes = getTaxesFromCloudProduct(product);
		double exemption = taxExemption.doubleValue();

		if (taxes != null)
			for (DocumentLineTax tax: taxes)
				tax.percentage -= (tax.percentage * exemption) / 100;

		return taxes;
	}

	/**
	 * Returns a set holding that one tax, an empty set when the id is unknown, or null after
	 * reporting an error.
	 */
	private DocumentLineTaxes getTaxesByTaxId(int taxId) {
		DocumentLineTaxes taxes = new DocumentLineTaxes();
		try {
			Tax tax = daoTax.getTaxById(taxId);
			if(tax != null)
				taxes.addTax(tax);
		} catch(Exception e) {
			sendException(e);
			return null;
		}
		return taxes;
	}
	
	/**
	 * Modes 1, 7, 8 and 9 use take-away taxes (kind 3) for service types 2, 3, 4, 6 and 7 and sale
	 * taxes (kind 1) otherwise, falling back to the configured defaults. Modes 2, 5 and 10 use
	 * purchase taxes (kind 2). Any other mode gets an empty set, and an error returns null.
	 */
	public DocumentLineTaxes getTaxes(int productId) {
		DocumentLineTaxes taxes = new DocumentLineTaxes();

		try {	
			List<Tax> applyTaxes = null;

			// Tipos de impuesto del producto: 1 venta, 2 compra, 3 para llevar
			switch (mode) {
			case 1:
			case 7:
			case 8:
			case 9:
				if ((serviceType == 2) || (serviceType == 3) || 
						(serviceType == 7) || (serviceType == 6) || (serviceType == 4)) {
					applyTaxes = daoTax.getProductTaxes(productId, 3);
					
					if (applyTaxes == null || applyTaxes.isEmpty())
						applyTaxes = configuration.getDefaultTakeAwayTaxes();
				} else
					applyTaxes = daoTax.getProductTaxes(productId, 1);								

				if (applyTaxes == null || applyTaxes.isEmpty())
					applyTaxes = configuration.getDefaultSaleTaxes();						
				
				break;				
			case 2:
			case 5:
			case 10:
				applyTaxes = daoTax.getProductTaxes(productId, 2);

				if (applyTaxes == null || applyTaxes.isEmpty())
					applyTaxes = configuration.getDefaultPurchaseTaxes();
		    	break;				
			}
			
			if (applyTaxes != null)
				for (Tax tax: applyTaxes)
					taxes.addTax(tax);
		} catch(Exception ex) {
			sendException(ex);
			return null;
		}

		return taxes;
	}

	/**
	 * Same selection as getTaxes, but the tax ids come from the cloud product's take-away, sale or
	 * purchase lists instead of the tax DAO.
	 */
	public DocumentLineTaxes getTaxesFromCloudProduct(Product product) {
		DocumentLineTaxes taxes = new DocumentLineTaxes();

		try {
			List<Tax> applyTaxes = null;

			switch (mode) {
				case 1:
				case 7:
				case 8:
				case 9:
					if ((serviceType == 2) || (serviceType == 3) ||
							(serviceType == 7) || (serviceType == 6) || (serviceType == 4)) {
						applyTaxes = fillTaxesWithProductTaxes(product.getTakeAwayTax());

						if (applyTaxes == null || applyTaxes.isEmpty())
							applyTaxes = configuration.getDefaultTakeAwayTaxes();
					} else {
						applyTaxes = fillTaxesWithProductTaxes(product.getSaleTax());

						if (applyTaxes == null || applyTaxes.isEmpty())
							applyTaxes = configuration.getDefaultSaleTaxes();
					}

					// A second fallback to the default sale taxes also covers the take-away branch
					// when the default take-away list is empty.
					if (applyTaxes == null || applyTaxes.isEmpty())
						applyTaxes = configuration.getDefaultSaleTaxes();

					break;
				case 2:
				case 5:
				case 10:
					applyTaxes = fillTaxesWithProductTaxes(product.getPurchaseTax());

					if (applyTaxes == null || applyTaxes.isEmpty())
						applyTaxes = configuration.getDefaultPurchaseTaxes();
					break;
			}

			if (applyTaxes != null)
				for (Tax tax : applyTaxes)
					taxes.addTax(tax);
		} catch(Exception ex) {
			sendException(ex);
			return null;
		}

		return taxes;
	}

	/**
	 * Resolves each product tax id and numbers the results 1, 2, 3 in list order.
	 */
	private List<Tax> fillTaxesWithProductTaxes(List<ProductTax> productTaxes) throws ConnectionException {
		List<Tax> taxes = new ArrayList<>();

		for (ProductTax productTax: productTaxes) {
			Tax tax = daoTax.getTaxById(productTax.taxId);
			tax.position = taxes.size() + 1;
			taxes.add(tax);
		}

		return taxes;
	}
	
	/**
	 * Any failure yields null instead of an exception.
	 */
	public byte[] getProductImage(int productId) {
		try {
			return daoProduct.getProductImage(productId);
		}catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Prices come from the builder's current price list; any failure yields null.
	 */
	public Product getProductWithSizesAndPrices(int productId) {
		try {
			return daoProduct.getProductWithSizesAndPrices(productId, priceListId);
		} catch (Exception ex) {
			return null;
		}
	}
		
	/**
	 * Comprueba si un producto tiene modificadores automáticos
	 */
	public boolean productHasModifiers(int productSizeId) {
		// Errors go only to the line listener, not to exceptionListener, and the answer is then
		// false.
		boolean result = false;
		try {
			if (daoModifier.hasAutoModifiers(productSizeId))
				result = true;
		} catch (Exception ex) {
			if (listener != null)
				listener.onException(ex);
		}
		return result;
	}
	
	public int getKitchenOrder() {		
		return kitchenOrder;
	}
	
	/**
	 * Creates the line lazily with 1 unit, which is the base that setProduct multiplies incoming
	 * units onto.
	 */
	public DocumentLine getCurrentLine() {
		if (newLine == null) {
			newLine = new DocumentLine();
			newLine.setUnits(1);
		}
		
		return newLine;
	}

	
	/**
	 * Appends the linked tax of every line tax whose linkedTaxId is positive, numbering them after
	 * the existing taxes: with 2 taxes, linked taxes get positions 3 and 4. They are collected
	 * before being added, so taxes added here are not themselves checked for links.
	 */
	public void applyLinkedTax(DocumentLine documentLine) throws ConnectionException {

		List<Tax> linkedTaxes = new ArrayList<>();

		for (DocumentLineTax documentLineTax : documentLine.getTaxes()) {

			Tax currentTax = daoTax.getTaxById(documentLineTax.taxId);

			if (currentTax.linkedTaxId > 0) {
				
				Tax linkedTax = daoTax.getTaxById(currentTax.linkedTaxId);
				linkedTax.position = documentLine.getTaxes().getTaxesCount() + linkedTaxes.size() + 1;
				linkedTaxes.add(linkedTax);
			}
		}
		
		for (Tax tax : linkedTaxes) {
			documentLine.getTaxes().addTax(tax);
		}
		
	}
	
	/***** EVENTS MANAGEMENT *****/
	public void sendModifiersSelectionRequired(double units, int productSizeId, int priceListId, BigDecimal itemPrice, double discount) {
		// The optional itemPrice is null when setProduct asks, and carries the current or entered
		// price when checkIfCurrentProductNeedModifiers or confirmCurrentLine asks.
		if (listener != null)
			listener.onModifiersSelectionRequired(units, productSizeId, priceListId, itemPrice, discount);
	}
		
	/**
	 * Sends the builder's newLine, so lines returned by the factory methods are never announced
	 * here.
	 */
	public void sendLineReady() {
		if (listener != null)
			listener.onLineReady(newLine);
	}
	
	public void sendEditingLineChanged() {
		if (listener != null)
			listener.onEditingLineChanged(newLine);
	}
	
	public void sendPriceEnterRequired() {
		if (listener != null) {
			listener.onPriceEnterRequired(newLine);
		}
	}
	
	/**
	 * The waiting flag is set before the listener is told, so the next setProduct call re-prices
	 * this line.
	 */
	private void sendWeightCaptureRequired() {
		newLine.isWaitingForWeightCapture = true;
		if (listener != null)
			listener.onWeightCaptureRequired(newLine);
	}
	
	private void sendHideScaleIfVisible() {
		if (listener != null)
			listener.onHideScaleIfVisible();
	}

	/**
	 * Only one receiver gets the exception, and it is dropped when neither listener is set.
	 */
	public void sendException(Exception ex) {
		if (listener != null)
			listener.onException(ex);
		else if(exceptionListener != null)
			exceptionListener.onException(ex);
	}
}
