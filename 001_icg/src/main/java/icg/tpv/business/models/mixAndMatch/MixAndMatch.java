/*
 * Applies mix-and-match offers to a sale document and keeps enough state to undo or confirm them.
 * calculateAndApplyOffers clones the lines, groups candidate lines and turns each eligible line's
 * price and offer data into a PromoLine. It passes those to PromotionsCalculator, writes the offer
 * price or discount into matching lines (splitting a line when only part of its units are covered)
 * and builds the DocumentOffer list. The snapshot in originalLines is used by cancelOffers.
 * existsOffers and lineChanges are set while applying and used by confirmOffers, so one of those
 * calls must follow calculateAndApplyOffers.
 */
package icg.tpv.business.models.mixAndMatch;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.DocumentLineGrouper;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.mixAndMatch.OfferReport;
import icg.tpv.entities.mixAndMatch.OffertReportInstance;
import icg.tpv.entities.mixAndMatch.PromoLine;
import icg.tpv.entities.mixAndMatch.PromoResult;
import icg.tpv.entities.mixAndMatch.PromoResultLine;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.webservice.central.OfferData;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixAndMatch {
	
	/**
	 * Lines cloned before grouping and applying offers. revertToOriginalLines sets it back to null
	 * after restoring it, so cancelOffers does nothing once the snapshot has been used.
	 */
	private DocumentLines originalLines;
	private final int MODIFIED = 1;
	private final int NEW = 2;

	/**
	 * True only when the last calculation returned at least one result; confirmOffers acts only on
	 * that run.
	 */
	private boolean existsOffers;
	
	/**
	 * Filled by applyPromoResultToDocument and cleared at the start of each apply and after
	 * confirmOffers.
	 */
	private final HashMap<Integer, Integer> lineChanges; //key=line number, value= 1= modified, 2= new line
	
	private final DaoPrices daoPrices;
	private final PromotionsCalculator promotionsCalculator;
	private final DocumentLineGrouper docLineGrouper;
	private final LineCalculator lineCalculator;
	private final TotalsCalculator totalsCalculator;
	
	@Inject
	public MixAndMatch(DaoPrices daoPrices, DocumentLineGrouper docLineGrouper, TotalsCalculator totalsCalculator, 
			DaoTax daoTax, IConfiguration configuration) {
		
		this.lineChanges = new HashMap<Integer, Integer>();
		this.existsOffers = false;
		this.daoPrices = daoPrices;
		this.promotionsCalculator = new PromotionsCalculator();
		this.docLineGrouper = docLineGrouper;
		this.lineCalculator = new LineCalculator(daoTax);
		this.totalsCalculator = totalsCalculator;
	
		// LineCalculator is built here rather than injected, so its menu-tax setting is read only
		// once; updateConfiguration refreshes only the rounding of the totals calculator.
		this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
	}

	public void updateConfiguration(IConfiguration configuration) {
		totalsCalculator.roundTotalType = configuration.getPosTypeConfiguration().roundTotal;
	}

	/**
	 * Returns true when offers were applied. On false the snapshot lines are restored and the
	 * offer report is cleared, so the document ends as it started.
	 */
	public boolean calculateAndApplyOffers(Document document) {
		
		// Cloned before grouping so that cancelling undoes the grouping as well as the offer
		// prices.
		originalLines = document.getLines().cloneLines();
		existsOffers = false;
		
		//all the lines that can be candidates for offers will be grouped together
		docLineGrouper.groupLines(document, false, true, true);
		
		//now we have the list of lines in the document that are candidates for applying an offer
		List<PromoLine> promoLines = extractPromoLines(document, DateUtils.getCurrentDate());
		if (promoLines.size() > 0) {
			//now we must calculate if the offers apply or not
			List<PromoResult> promoResults = promotionsCalculator.calculate(promoLines);
			if (promoResults.size() > 0) {
				//some offers apply!
				existsOffers = true;
				
				//now we have to change the document lines with the offer prices
				applyPromoResultToDocument(document, promoResults);
				
				//we have to link the document with the offers
				document.offers = getDocumentOffers(document);
				return true;
			}
		}
		
		// Grouping changed the document even though no offer applies, so the snapshot is put back.
		// This also nulls originalLines, so a later cancelOffers call does nothing.
		revertToOriginalLines(document);
		if (promotionsCalculator.getOfferReport() != null)
			promotionsCalculator.getOfferReport().clear();
		
		return false;
	}
	
	/**
	 * Works only while a snapshot exists, that is after a successful calculateAndApplyOffers. It
	 * drops the offers, recomputes totals and flags both header and document as modified.
	 */
	public void cancelOffers(Document document) {
		
		if (originalLines != null) {
			this.revertToOriginalLines(document);
			document.offers = null;
			
			totalsCalculator.calculateDocument(document);
			document.getHeader().setModified(true);
			document.setModified(true);
		}
	}

	private void revertToOriginalLines(Document document) {
		if (originalLines != null) {
			document.setLines(originalLines);
			originalLines = null;
		}
	}
	
	/**
	 * Returns false and changes nothing unless the last calculation applied offers and recorded
	 * line changes; lineChanges is cleared at the end, so a second call returns false.
	 */
	public boolean confirmOffers(Document document) {
		
		if (existsOffers && lineChanges.values().size() > 0) {
			//mark the modified and the new lines in the document
			int lineNumber;
			int operation;
			
			for (Map.Entry<Integer, Integer> entry : lineChanges.entrySet()) {
				lineNumber = entry.getKey();
				operation = entry.getValue();
				
				// The first line with the recorded number gets the mark; a number with no matching
				// line is passed over.
				for (DocumentLine line : document.getLines()) {
					if (line.lineNumber == lineNumber) {
						switch (operation) {
						case MODIFIED:
							line.setModified(true);
							break;
						case NEW:
							line.setNewToAll(true);
							break;
						}
						break;
					}
				}
			}
			
			totalsCalculator.calculateDocument(document);
			document.getHeader().setModified(true);
			lineChanges.clear();
			return true;
		}
		return false;
	}
	
	
	public OfferReport getOfferReport() {
		return this.promotionsCalculator.getOfferReport();
	}
	
	/**
	 * Get the total number of applied offers
	 * @return number of applied offers
	 */
	public int getOfferCount() {
		// Counts report instances, so an offer applied twice counts as two.
		if (promotionsCalculator.getOfferReport() != null)
			return promotionsCalculator.getOfferReport().size();
		else
			return 0;
	}
	
	/**
	 * Recalculates offers as if the offers' process were set again
	 * @param document
	 */
	public void recalculateOffers(Document document) {
		// Cancelling first restores the undiscounted snapshot, which calculateAndApplyOffers then
		// clones again.
		this.cancelOffers(document);
		calculateAndApplyOffers(document);
	}
	
	
	private List<PromoLine> extractPromoLines(Document document, Date date) {
		
		List<PromoLine> promoLines = new ArrayList<PromoLine>();
		PromoLine promoLine;
		List<String> couponList;
		
		for (DocumentLine line : document.getLines()) {
			// Coupons come from the document's data list and are checked against an offer's coupon
			// in getPromoLineFromDocumentLine.
			couponList = DocumentDataBuilder.getOfferCoupons(document.getHeader().getDocumentId(), document.getDocumentDataList());
			promoLine = getPromoLineFromDocumentLine(line.priceListId, line, date, couponList);
			if (promoLine != null) {
				promoLines.add(promoLine);
			}
		}	
		
		return promoLines;
	}

	/**
	 * The line must have type 0, productSizeId of at least 1, no manual discount and at least one
	 * whole unit; the int cast means 0.5 units fails. Lines without modifiers must also still
	 * carry the default price, or the default price must be zero, so a manually repriced line is
	 * left out.
	 */
	private boolean isElegibleForOffer(DocumentLine line) {
		if (line.lineType == 0 &&
			line.productSizeId >= 1) {
			
			if (line.getModifiers().size() > 0)
				return line.discount == 0.0 && (int)line.getUnits() > 0;
			else
				return line.discount == 0.0 && (
						line.getDefaultPrice().compareTo(line.getPrice()) == 0 ||
						line.getDefaultPrice().compareTo(BigDecimal.ZERO) == 0) && 
						(int)line.getUnits() > 0;
		}
		else
			return false;
	}
	
	private boolean isCouponAssigned(String coupon, List<String> couponList) {
		
		for (String couponApplied : couponList) {
			if (coupon.equals(couponApplied))
				return true;
		}
		return false;
	}

	/**
	 * Each price carries two offer slots. The second is tried only when the first is out of its
	 * date range or has neither an offer id nor positive buying/got values. If the first slot
	 * qualifies but fails the coupon or quantity test, null is returned without trying the second.
	 */
	private PromoLine getPromoLineFromDocumentLine(int priceListId, DocumentLine line, Date date, List<String> couponList) {
		
		PromoLine promoLine;
		OfferData offer;
		Price price; 
		// The first slot uses the line's own price as default price; the second slot uses
		// price.getPrice().
		BigDecimal defaultPrice = line.getPrice(); //the real price is in doc line price
		
		// A full price already on the line saves the lookup in DaoPrices.
		if (line.fullPrice != null)
			price = line.fullPrice;
		else
			price = daoPrices.getPriceWithOffers(priceListId, line.productSizeId);
			
		boolean couponApplies;

		if (!isElegibleForOffer(line) || price == null)
			return null;
		
		if (DateUtils.isInRange(date, price.getOfferStartDate(), price.getOfferEndDate()) &&
				(price.offerId != 0 || (price.buying > 0 && price.got > 0))) {
			
			offer = null;
			couponApplies = true;
			
			if (price.offerId != 0) {
				offer = daoPrices.getOfferById(price.offerId);
				if (offer == null) {
					//the offer is not found, we recreate the object offer from the price
					offer = new OfferData();
					// The negative id keeps a missing offer apart from stored ones;
					// getDocumentOffers drops ids that are not positive, so it never reaches
					// document.offers.
					offer.id = -price.offerId;
					offer.name = price.offerName != null ? price.offerName : "";
					offer.coupon = null;
				}
				else {
					couponApplies = offer.coupon == null || offer.coupon.isEmpty() || isCouponAssigned(offer.coupon, couponList);
				}
			}
			else {
				//there is no offer id, so some fields in the price are set from the product
				offer = new OfferData();
				offer.id = -line.productId;
				offer.name = "";
				offer.coupon = null;
				
				// The Price object is changed so that the PromoLine's promoId matches the negated
				// product id; when it comes from line.fullPrice, the line's price data keeps that
				// change.
				price.offerId = -line.productId;
				price.offerType = 0;
			}
			
			//now we have to test the discounts
			if (!couponApplies || price.buying <= 0 || price.got <= 0)
				return null;
			else {
				
				promoLine = new PromoLine();
				promoLine.setProductSizeId(price.productSizeId);
				promoLine.setProductName(line.getProductName());
				promoLine.setLineUnits((int)line.getUnits());
				promoLine.setDefaultPrice(defaultPrice);

				promoLine.setPromoId(price.offerId);
				promoLine.setPromoName(offer.name);
				promoLine.setPromoType(price.offerType);
				promoLine.setBuyingUnits(price.buying);
				promoLine.setGOTUnits(price.got);
				
				promoLine.setPromoPrice(price.getOfferPrice());
				promoLine.setPromoDiscount(price.getOfferDiscount());
				
				return promoLine;
			}
		}
		else {
			// Same steps as the first slot, using the fields ending in 2.
			if (DateUtils.isInRange(date, price.getOfferStartDate2(), price.getOfferEndDate2()) &&
					(price.offerId2 != 0 || (price.buying2 > 0 && price.got2 > 0))) {
				
				offer = null;
				couponApplies = true;
				
				if (price.offerId2 != 0) {
					offer = daoPrices.getOfferById(price.offerId2);
					if (offer == null) {
						//the offer is not found, we recreate the object offer from the price
						offer = new OfferData();
						offer.id = -price.offerId;
						offer.name = price.offerName2 != null ? price.offerName2 : "";
						offer.coupon = null;
					}
					else {
						couponApplies = offer.coupon == null || offer.coupon.isEmpty() || isCouponAssigned(offer.coupon, couponList);
					}
				}
				else {
					offer = new OfferData();
					// Offers of the second slot without an id all share -1.
					offer.id = -1;
					offer.name = "";
					offer.coupon = null;
					
					price.offerId2 = -1;
					price.offerType2 = 0;
				}
				
				if (!couponApplies || price.buying2 <= 0 || price.got2 <= 0)
					return null;
				
				promoLine = new PromoLine();
				promoLine.setProductSizeId(price.productSizeId);
				promoLine.setProductName(line.getProductName());
				promoLine.setLineUnits((int)line.getUnits());
				promoLine.setDefaultPrice(price.getPrice()); 
				
				promoLine.setPromoId(price.offerId2);
				promoLine.setPromoName(offer.name);
				promoLine.setPromoType(price.offerType2);
				promoLine.setBuyingUnits(price.buying2);
				promoLine.setGOTUnits(price.got2);

				promoLine.setPromoPrice(price.getOfferPrice2());
				promoLine.setPromoDiscount(price.getOfferDiscount2());
					
				return promoLine;
			}
			else
				return null;
		}
	}


	/**
	 * Each PromoResultLine changes at most one document line: the first eligible line of the same
	 * product size that has no offer yet. Totals are computed once at the end.
	 */
	private void applyPromoResultToDocument(Document document, List<PromoResult> promoResults) {
		
		lineChanges.clear();
		
		docLineGrouper.groupLines(document, false);
		DocumentLine newLine;
		double units;
		boolean applied;
		double distributionFactor, originalUnits;
		
		for (PromoResult promoResult : promoResults) {
			if (promoResult.promoLines.size() > 0) {
				
				for (PromoResultLine promoLine : promoResult.promoLines) {
					
					for (DocumentLine originalLine : document.getLines()) {
						
						applied = false;

						// offerId == 0 keeps a line already changed by an earlier result line from
						// being used again.
						if (this.isElegibleForOffer(originalLine) &&
							originalLine.offerId == 0 &&
							originalLine.productSizeId == promoLine.productSizeId) {
							
							if (originalLine.getUnits() == promoLine.units) {
								//the line affected by the offer has to be entirely modified
								applyPromoToLine(originalLine, promoResult.promoId, promoLine);
								lineCalculator.calculateLine(document, originalLine);
								this.lineChanges.put(originalLine.lineNumber, MODIFIED);
								applied = true;

							}
							else {
								//the line has got more units than the units in the PromoResultLine & we must create a new line with the difference
								units = originalLine.getUnits() - promoLine.units;
								
								newLine = new DocumentLine();
								newLine.assign(originalLine);
								newLine.setNewLineId();
								
								// The new line gets the next free number, its modifiers the
								// numbers after it, and its charges the numbers after the last
								// modifier number returned.
								int lineNumber = document.getLines().getMaxLineNumber() + 1;
								
								newLine.setLineNumber(lineNumber);
								lineNumber = newLine.setModifiersLineNumber(lineNumber + 1);
								if (!newLine.getChargesDiscounts().isEmpty()) {
									newLine.setChargesLineNumber(lineNumber + 1);
									newLine.setModierParentLineNumberOfCharges(newLine.lineNumber);
								}
								//now we need to distribute modifiers prices according to units. after that calculator will finish the job
								if (!newLine.getModifiers().isEmpty() || !newLine.getChargesDiscounts().isEmpty()) {
									// In the example, 2 / 5 = 0.4 of the modifier prices and
									// charges move to the new line.
									distributionFactor = units / originalLine.getUnits();
									if (!newLine.getModifiers().isEmpty()) {
										newLine.changeModifierPricesBecauseOfUnits(distributionFactor);
									}
									if (!newLine.getChargesDiscounts().isEmpty()) {
										newLine.recalculateChargesBecauseOfUnits(distributionFactor);
									}
								}

								if (!originalLine.getModifiers().isEmpty() || !originalLine.getChargesDiscounts().isEmpty()) {
									//we have to distribute modifiers among units
									originalUnits = originalLine.getUnits();
									// Equals promo units over original units, 3 / 5 = 0.6 in the
									// example, so the two shares add up to the original amounts.
									distributionFactor = (originalLine.getUnits() - units) / originalUnits;
									if (!originalLine.getModifiers().isEmpty())
										originalLine.changeModifierPricesBecauseOfUnits(distributionFactor);
									if (!originalLine.getChargesDiscounts().isEmpty())
										originalLine.recalculateChargesBecauseOfUnits(distributionFactor);
								}
								// Units are changed only after both factors are computed, since
								// both divide by the original unit count.
								originalLine.setUnits(promoLine.units);
								applyPromoToLine(originalLine, promoResult.promoId, promoLine);
								lineCalculator.calculateLine(document, originalLine);
								this.lineChanges.put(originalLine.lineNumber, MODIFIED);
								applied = true;
								
								newLine.setUnits(units);
								lineCalculator.calculateLine(document, newLine);
								
								// indexOf gives -1 when the line is not found, so Math.max turns
								// that into an insert at the front; otherwise the new line goes in
								// just before the original.
								int index = Math.max(document.getLines().indexOf(originalLine), 0);
								document.getLines().add(index, newLine); 
								
								this.lineChanges.put(newLine.lineNumber, NEW);
							}
							
							if (applied) {
								break;
							}
						}
					}
				}
			}
		}
		
		// Totals are computed before the modified flags are cleared.
		totalsCalculator.calculateDocument(document);
		
		// we must clear the modified field
		for (DocumentLine line : document.getLines()) {
			// Modified flags are cleared here so that only confirmOffers marks lines, using
			// lineChanges.
			line.setModified(false);
		}
	}

	/**
	 * Modifies the document line so that it has the offer applied
	 * @param docLine the line in the document
	 * @param promoId the id of the offer
	 * @param promoLine the info about the lines affected by the offer
	 */
	private void applyPromoToLine(DocumentLine docLine, int promoId, PromoResultLine promoLine) {
		
		docLine.offerId = promoId;
		BigDecimal units = new BigDecimal((int)docLine.getUnits());
		BigDecimal amount;
		
		//if both discount and price are present, we set only the price
		if (promoLine.priceToApply != null && promoLine.priceToApply.compareTo(BigDecimal.ZERO) != 0) {
			docLine.setPrice(promoLine.priceToApply);
			amount = promoLine.defaultPrice.subtract(promoLine.priceToApply).multiply(units).negate();
			docLine.offerDiscountedAmount = amount;
		}
		else if (promoLine.discountToApply != null && promoLine.discountToApply.compareTo(BigDecimal.ZERO) != 0) {
			docLine.discount = promoLine.discountToApply.doubleValue();
			amount = promoLine.defaultPrice
					.multiply(promoLine.discountToApply)
					.divide(new BigDecimal("100"), 6, RoundingMode.HALF_EVEN)
					.multiply(units).setScale(2, RoundingMode.HALF_DOWN).negate();
			docLine.offerDiscountedAmount = amount;
		}
	}
	
	
	/**
	 * Report instances are grouped by offerId, and units counts how many times each offer applied.
	 * The discounted amounts of the lines carrying that id, plus those of their modifiers, are
	 * then added up.
	 */
	private List<DocumentOffer> getDocumentOffers(Document document) {
		
		HashMap<Integer, DocumentOffer> offers = new HashMap<Integer, DocumentOffer>();
		
		for (OffertReportInstance offerReportInstance : promotionsCalculator.getOfferReport()) {
			if (offers.containsKey(offerReportInstance.offerId)) {
				offers.get(offerReportInstance.offerId).units = offers.get(offerReportInstance.offerId).units + 1; //one more offert is applied
			}
			else {
				DocumentOffer offer = new DocumentOffer();
				offer.setDocumentId(document.getHeader().getDocumentId());
				offer.offerId = offerReportInstance.offerId;
				offer.offerName = offerReportInstance.offerName;
				offer.discountedAmount = BigDecimal.ZERO;
				offer.units = 1;
				offer.setNew(true);

				// An instance with a non-positive id is built and dropped, so it never enters the
				// map and each repeat starts over.
				if (offer.offerId > 0) //offers without a positive id are not linked to the document
					offers.put(offerReportInstance.offerId, offer);
			}
		}
		
		for (Integer offerId : offers.keySet()) {
			for (DocumentLine line : document.getLines()) {
				// line.offerId is compared with the unboxed key; a line without
				// offerDiscountedAmount adds nothing.
				if (line.offerId == offerId && offers.containsKey(offerId) && line.offerDiscountedAmount != null) {
					
					BigDecimal discountedAmount = line.offerDiscountedAmount;
					
					//the discount from the modifiers is added too
					for (DocumentLine modifier : line.getModifiers()) {
						if (modifier.offerDiscountedAmount != null)
							discountedAmount = discountedAmount.add(modifier.offerDiscountedAmount);
					}
					offers.get(offerId).discountedAmount = offers.get(offerId).discountedAmount.add(discountedAmount);
				}
			}
		}

		return new ArrayList<DocumentOffer>(offers.values());
	}
}
