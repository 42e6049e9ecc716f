/*
 * Asks a remote promotions service which mix-and-match offers apply to a sales document, writes
 * the returned discounts, coupons and one-time offer ids into that document, and later confirms or
 * cancels that application on the server. applyPromotions builds a request from the eligible lines
 * and scanned codes and sends it on a background thread, storing a copy of the lines beforehand;
 * cancelPromotions uses that copy to undo the local changes for the same document.
 * completeApplication and cancelApplication read the promotion data that applyPromotions put on
 * the document and report it back to the service. Results of the three server calls reach the
 * caller only through the listener, which is invoked on the worker thread.
 */
package icg.tpv.business.models.mixAndMatchERP;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.saleOnHold.hubService.CommandResult;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.timeout.TimeoutController;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.promotion.CouponApplication;
import icg.tpv.entities.promotion.CustomerMixMatch;
import icg.tpv.entities.promotion.DocPromoApplication;
import icg.tpv.entities.promotion.DocPromoLine;
import icg.tpv.entities.promotion.DocPromoRequest;
import icg.tpv.entities.promotion.DocPromoResponse;
import icg.tpv.entities.promotion.GeneratedCoupon;
import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.promotion.PromoApplied;
import icg.tpv.entities.promotion.UsedCoupon;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.taxes.DaoTax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MixAndMatchERP {
    /**
     * The configuration supplies the shop id, the tax-included flag for menus, the connection
     * parameters and the default sale taxes used when a product has none.
     */
    private final IConfiguration configuration;
    private final DaoTax daoTax;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final MixAndMatchERPService service;

    /**
     * Copy of the document lines taken just before promotions are requested; null means there is
     * nothing to restore.
     */
    private DocumentLines originalLines = null;
    /**
     * cancelPromotions restores originalLines only when this id matches the document it is given,
     * so lines are never put back onto a different document.
     */
    private String originalDocId = "";    //Document the backup of the lines belongs to

    /**
     * Callbacks run on the background thread that made the server call, not on the thread that
     * started the operation.
     */
    public interface MixAndMatchERPListener {
        void onMixAndMatchApplied(boolean success, Document document, List<GiftProduct> giftList, String errorMessage);
        void onMixAndMatchCompleted(boolean success, String errorMessage);
        void onMixAndMatchCanceled(boolean success, String errorMessage);
    }

    /**
     * When null, results of the server calls are computed but never reported.
     */
    private MixAndMatchERPListener listener;

    public void setListener(MixAndMatchERPListener listener) {
        this.listener = listener;
    }

    @Inject
    public MixAndMatchERP(IConfiguration configuration, DaoTax daoTax, TotalsCalculator totalsCalculator, TimeoutController timeoutController) {
        this.configuration = configuration;
        this.daoTax = daoTax;
        this.lineCalculator = new LineCalculator(daoTax);
        this.totalsCalculator = totalsCalculator;
        // The service is created here rather than injected, and its connection parameters are read
        // once from the local configuration at construction time.
        this.service = new MixAndMatchERPService();

        service.setConnectionParams(configuration.getLocalConfiguration());
        service.setTimeoutController(timeoutController);

        this.lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }

    /**
     * Clears the stored backup so a later cancelPromotions call returns without changing anything.
     */
    public void initialize() {
        originalLines = null;
        originalDocId = "";
    }

    public void applyPromotions(Document document) {
        // All work, including the reads of the document and the changes to it, happens on the new
        // thread, so the caller must not edit the document until onMixAndMatchApplied arrives.
        new Thread(() -> {
            //Backup copy of the lines, to restore them when the promotions are canceled
            originalLines = document.getLines().cloneLines();
            originalDocId = document.getHeader().getDocumentId().toString();

            DocPromoRequest docPromoRequest = new DocPromoRequest();
            docPromoRequest.setTime(DateUtils.getCurrentTimeWithoutDate());
            docPromoRequest.setDate(DateUtils.getCurrentDate());
            docPromoRequest.setShopId(configuration.getShop().shopId);

            // A missing or non-positive document type is sent as type 1.
            if (document.getHeader().documentTypeId <= 0)
                docPromoRequest.setDocTypeId(1); //Default document type
            else
                docPromoRequest.setDocTypeId(document.getHeader().documentTypeId);

            if (document.getHeader().customerId != null)
                docPromoRequest.setCustomerId(document.getHeader().customerId);
            if (document.getHeader().cardId != null)
                docPromoRequest.setCardId(document.getHeader().cardId);
            if (document.getHeader().loyaltyCardNumber != null)
                docPromoRequest.setCardAlias(document.getHeader().loyaltyCardNumber);

            for (DocumentLine line : document.getLines()) {
                // Only plain sale lines with a product size are priced by the service; returned
                // lines, return lines and advance payments are left out of the request.
                if ((line.productSizeId > 0) && (line.lineType == 0) && !line.isReturned() &&
                        !line.isReturn() && !line.isAdvancePayment() ) {
                    DocPromoLine docPromoLine = new DocPromoLine();
                    docPromoLine.setLineNumber(line.lineNumber);
                    docPromoLine.setProductSizeId(line.productSizeId);
                    docPromoLine.setUnits(BigDecimal.valueOf(line.getUnits()));

                    BigDecimal amount;
                    // The amount sent follows the document's tax mode: with taxes included the net
                    // amount is used as is, otherwise the line's taxes are taken off; in both
                    // cases the modifiers' amounts in the same tax mode are added.
                    if (document.getHeader().isTaxIncluded) {
                        docPromoLine.setDiscAmount(line.getDiscountAmountWithTaxes());
                        amount = line.getNetAmount().add(getModifiersAmount(line, false));
                    } else {
                        docPromoLine.setDiscAmount(line.getDiscountAmount());
                        amount = line.getNetAmount().subtract(line.getTaxesAmount()).add(getModifiersAmount(line, true));
                    }
                    docPromoLine.setAmount(amount);
                    docPromoLine.setIndivisible(false);
                    docPromoLine.setPriceListId(line.priceListId);

                    docPromoRequest.getLines().add(docPromoLine);
                }
            }

            // Codes held in the document data are split by format: strings that parse as a UUID go
            // out as coupon codes, any other non-empty string goes out as a promotion code.
            List<String> couponsScanned = getScannedCoupons(document.getHeader().getDocumentId(), document.getDocumentDataList());
            if (couponsScanned != null && !couponsScanned.isEmpty()) {
                for (String couponCode : couponsScanned) {
                    if (couponCode != null && !couponCode.isEmpty()) {
                        if (UuidUtils.isValidUUID(couponCode))
                            docPromoRequest.getCouponCodes().add(couponCode);
                        else
                            docPromoRequest.getPromotionCodes().add(couponCode);
                    }
                }
            }

            // With no eligible lines and no codes there is nothing to ask, so success is reported
            // at once with the document unchanged and no server call.
            if (docPromoRequest.getLines().isEmpty() && docPromoRequest.getPromotionCodes().isEmpty() && docPromoRequest.getCouponCodes().isEmpty()) {
                if (listener != null)
                    listener.onMixAndMatchApplied(true, document, null, "");
            } else {
                CommandResult result = service.applyPromotions(docPromoRequest);
                // A lost connection also marks the cloud service offline in the shared connection
                // status before the failure is reported.
                if (result.executionResult == ExecutionResult.CONNECTION_LOST) {
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                    if (listener != null)
                        listener.onMixAndMatchApplied(false, document, null, MsgCloud.getMessage("ServerUnreachable"));
                } else if (result.executionResult == ExecutionResult.OK) {
                    DocPromoResponse response = (DocPromoResponse) result.resultData;
                    List<GiftProduct> giftList = null;

                    // Only the product list of the first gift item is passed to the listener; any
                    // further gift items are ignored.
                    if (response.getGiftItems() != null && !response.getGiftItems().isEmpty()) {
                        List<GiftProduct> giftProducts =  response.getGiftItems().get(0).getProductList();
                        if (giftProducts != null) {
                            giftList = giftProducts;
                        }
                    }

                    // Line changes happen only when the response has promotion summary lines, and
                    // the order matters: line promotions must exist before generatePromotions
                    // totals them, and the old amounts must be stored before calculateLinesAmounts
                    // changes the discounts.
                    if (!response.getPromoSummaryLines().isEmpty()) {
                        for (DocPromoLine promoLine : response.getLines()) {
                            DocumentLine originalLine = document.getLines().getLineByNumber(promoLine.getLineNumber());
                            if (originalLine != null) {
                                generateLinePromotions(originalLine, promoLine.getPromoList(), document.getHeader().isTaxIncluded);
                            }
                        }

                        generatePromotions(document);
                        keepPreviousLineAmounts(document, response.getLines());
                        calculateLinesAmounts(document, response.getLines());
                    }

                    // Coupons, used coupons and one-time offer ids are appended to the document
                    // even when no line was discounted.
                    List<GeneratedCoupon> coupons = response.getGeneratedCoupons();
                    if (!coupons.isEmpty())
                        setGeneratedCouponsToDocument(coupons, document);

                    List<CouponApplication> consumedCoupons = response.getCouponsDigest();
                    if (!consumedCoupons.isEmpty())
                        setUsedCouponsToDocument(consumedCoupons, document);
                    List<Long> oneApplicationMixMatchIds = response.getOnlyOneApplicationMixMatchIds();
                    if (!oneApplicationMixMatchIds.isEmpty())
                        setOnlyOneApplicationMixMatchIdsToDocument(oneApplicationMixMatchIds, document);

                    if (listener != null)
                        listener.onMixAndMatchApplied(true, document, giftList, "");
                } else {
                    if (listener != null) {
                        // For other failures the server's own message is passed on when there is
                        // one or when the cloud is thought to be online; otherwise a fixed message
                        // about working without a connection is used.
                        if (result.errorMessage != null || ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                            listener.onMixAndMatchApplied(false, document, null, result.errorMessage);
                        } else {
                            listener.onMixAndMatchApplied(false, document, null, MsgCloud.getMessage("OffersCantBeAppliedWithoutConnection"));
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Confirms the application on the server with the full coupon details; the document is read on
     * the background thread, after this method has returned.
     */
    public void completeApplication(Document document) {
        new Thread(() -> {
            DocPromoApplication docPromoApp = new DocPromoApplication();

            // Each list is set on the request only when it is not empty, so empty categories are
            // left unset rather than sent as empty lists.
            List<CustomerMixMatch> customerMixMatchs = getCustomerMixMatchsFromDocument(document);
            if (!customerMixMatchs.isEmpty())
                docPromoApp.setCustomerMixMatchs(customerMixMatchs);

            List<GeneratedCoupon> generatedCoupons = getGeneratedCouponsFromDocument(document, true);
            if (!generatedCoupons.isEmpty())
                docPromoApp.setGeneratedCoupons(generatedCoupons);

            List<UsedCoupon> consumedCoupons = getConsumedCouponsFromDocument(document, true);
            if (!consumedCoupons.isEmpty())
                docPromoApp.setConsumedCoupons(consumedCoupons);

            // Failure reporting follows the same three cases as applyPromotions: lost connection,
            // OK, or another error.
            CommandResult result = service.completeApplication(docPromoApp);
            if (result.executionResult == ExecutionResult.CONNECTION_LOST) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                if (listener != null)
                    listener.onMixAndMatchCompleted(false, MsgCloud.getMessage("ServerUnreachable"));
            } else if (result.executionResult == ExecutionResult.OK) {
                if (listener != null)
                    listener.onMixAndMatchCompleted(true, "");
            } else {
                if (listener != null) {
                    if (result.errorMessage != null || ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                        listener.onMixAndMatchCompleted(false, result.errorMessage);
                    } else {
                        listener.onMixAndMatchCompleted(false, MsgCloud.getMessage("OffersCantBeCompletedWithoutConnection"));
                    }
                }
            }
        }).start();
    }

    /**
     * Unlike completeApplication, the request is built on the calling thread, so the document is
     * read before this method returns and only the network call runs in the background.
     */
    public void cancelApplication(Document document) {
        DocPromoApplication docPromoApp = new DocPromoApplication();

        List<CustomerMixMatch> customerMixMatchs = getCustomerMixMatchsFromDocument(document);
        if (!customerMixMatchs.isEmpty())
            docPromoApp.setCustomerMixMatchs(customerMixMatchs);

        // With setAll false only the coupon codes are copied, without amounts, dates or customers.
        List<GeneratedCoupon> generatedCoupons = getGeneratedCouponsFromDocument(document, false);
        if (!generatedCoupons.isEmpty())
            docPromoApp.setGeneratedCoupons(generatedCoupons);

        List<UsedCoupon> consumedCoupons = getConsumedCouponsFromDocument(document, false);
        if (!consumedCoupons.isEmpty())
            docPromoApp.setConsumedCoupons(consumedCoupons);

        new Thread(() -> {
            CommandResult result = service.cancelApplication(docPromoApp);
            if (result.executionResult == ExecutionResult.CONNECTION_LOST) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                if (listener != null)
                    listener.onMixAndMatchCanceled(false, MsgCloud.getMessage("ServerUnreachable"));
            } else if (result.executionResult == ExecutionResult.OK) {
                if (listener != null)
                    listener.onMixAndMatchCanceled(true, "");
            } else {
                if (listener != null) {
                    if (result.errorMessage != null || ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                        listener.onMixAndMatchCanceled(false, result.errorMessage);
                    } else {
                        listener.onMixAndMatchCanceled(false, MsgCloud.getMessage("OffersCantBeCanceledWithoutConnection"));
                    }
                }
            }
        }).start();
    }

    /**
     * Adds up the amounts of a line's modifiers and, recursively, of their own modifiers. With
     * subTaxes true, a modifier of net 1.21 and tax 0.21 holding a sub-modifier of net 0.50 and
     * tax 0.10 gives 1.00 + 0.40 = 1.40; with subTaxes false the same tree gives 1.21 + 0.50 =
     * 1.71.
     */
    private BigDecimal getModifiersAmount(DocumentLine line, boolean subTaxes) {
        BigDecimal modifiersAmount = BigDecimal.ZERO;
        for (DocumentLine modifier: line.getModifiers()) {
            if (subTaxes)
                modifiersAmount = modifiersAmount.add(modifier.getNetAmount().subtract(modifier.getTaxesAmount()));
            else
                modifiersAmount = modifiersAmount.add(modifier.getNetAmount());
            modifiersAmount = modifiersAmount.add(getModifiersAmount(modifier, subTaxes));
        }

        return modifiersAmount;
    }

    /**
     * Runs on the calling thread and reads the backup written by applyPromotions' worker thread,
     * so it has no effect until that thread has stored the backup for this same document.
     */
    public void cancelPromotions(Document document){
        //Put to the document the original lines values (without promotions)
        if (originalLines == null || originalDocId == null || !originalDocId.equals(document.getHeader().getDocumentId().toString()))
            return;

        //Delete the lines added by the promotions
        List<DocumentLine> lineDeleted = deleteLinesAdded(document);

        // The backup replaces the live lines only after deleteLinesAdded has compared the two,
        // because that comparison needs both the current lines and the backup.
        document.setLines(originalLines);
        // Lines removed in the step above are recorded in the restored collection's deleted list,
        // which the old collection no longer is.
        for(DocumentLine line: lineDeleted)
            document.getLines().addToDeletedLines(line);
        // Clearing the backup makes a second cancel on the same document a no-op.
        originalLines = null;
        originalDocId = "";

        //Remove the promotion data
        document.setDocumentPromotions(null);
        document.setMixMatchCoupons(null);
        document.setMixMatchUsedCouponsIds(null);
        document.setOnlyOneApplicationMixMatchIds(null);
        document.offers = null;

        // Totals are recalculated after the lines are restored and the promotion data is cleared,
        // so they reflect the document without offers.
        totalsCalculator.calculateDocument(document);

        document.getHeader().setModified(true);
        document.setModified(true);
    }

    //Compare the lines with originalLines and then delete the lines added from ServerERP
    private List<DocumentLine> deleteLinesAdded(Document document){
        // A line counts as added when no line in the backup has the same lineId; the check is a
        // nested scan, costing current lines times backup lines.
        List<DocumentLine> linesTemp = new ArrayList<>();
        boolean isLineTemp=false;
        for(DocumentLine line: document.getLines()) {
            isLineTemp = false;
            for (DocumentLine originalLine : originalLines) {
                if (originalLine.lineId == line.lineId) {
                    isLineTemp = true;  //This line is in originalLines, is original line, do not add to linesTemp
                    break;
                }
            }

            if(!isLineTemp)
                linesTemp.add(line); //This line was added by ServerERP
        }

        //Delete the lines were added (they were added by promos to the line)
        for (DocumentLine line : linesTemp){
            document.getLines().deleteLine(line);
        }

        return linesTemp;   //Return the elements added and removed of the lines
    }

    //Update the used coupons in the ServerERP
    public boolean updateMixMatchCoupons(Document document) {
        CommandResult result;

        for (String coupon : document.getMixMatchUsedCouponIds()) {
            result = service.updateMixMatchCoupon(coupon, document.getHeader().getDocumentId().toString());

            if (result.executionResult != ExecutionResult.OK) {
                return false;
            }
        }

        return true;
    }

    /**
     * Collects the values of data entries that belong to this document and whose fieldId is
     * between 7000000 and 7000009 inclusive. Iterating a copy means the caller's list is not
     * iterated directly; a null or empty list gives an empty result.
     */
    private List<String> getScannedCoupons(UUID documentId, List<DocumentData> documentDataList) {
        List<String> coupons = new ArrayList<>();
        if (documentDataList != null && documentDataList.size() > 0) {
            List<DocumentData> checkedDocumentDataList = new ArrayList<>(documentDataList);
            for (DocumentData documentData : checkedDocumentDataList) {
                if (documentData.getDocumentId().equals(documentId)) {
                    if (documentData.fieldId >= 7000000 && documentData.fieldId <= 7000009) {
                        coupons.add(documentData.value);
                    }
                }
            }
        }

        return coupons;
    }

    /**
     * Replaces the line's promotions with one entry per mix-match id, adding up every applied
     * promotion with that id. Each application adds before minus after to the discount and the
     * after amount to the amount, in the document's tax mode; the other tax mode is derived
     * through lineCalculator from the product's taxes. For example, with taxes included, before
     * 12.10 and after 10.00 add 2.10 to the discount with taxes and 10.00 to the amount with
     * taxes.
     */
    private void generateLinePromotions(DocumentLine line, List<PromoApplied> promoList, boolean isTaxIncluded) {
        List<DocumentLinePromotion> promoListToSet = new ArrayList<>();
        List<Tax> taxes = getProductTaxes(line.productId);

        for (PromoApplied info : promoList) {
            DocumentLinePromotion promoToSet = getDocumentLinePromotionInList(info.getMixMatchId(), promoListToSet);
            if (promoToSet == null) {
                promoToSet = new DocumentLinePromotion();
                promoToSet.setPromotionId(info.getMixMatchId());
                promoToSet.setTextToPrint(info.getMixMatchName());
                promoToSet.setDiscount(0.0);

                promoListToSet.add(promoToSet);
            }

            if (isTaxIncluded) {
                double discountTaxIncluded = promoToSet.getDiscountAmountWithTaxes() + info.getBeforePromoAmount().subtract(info.getAfterPromoAmount()).doubleValue();
                promoToSet.setDiscountAmountWithTaxes(discountTaxIncluded);
                // The value without taxes is recomputed from the accumulated total each time
                // rather than summed piece by piece, so it always matches the current total with
                // taxes.
                promoToSet.setDiscountAmount(lineCalculator.calculateAmountWithoutTaxes(BigDecimal.valueOf(discountTaxIncluded), taxes).doubleValue());

                double amountTaxIncluded = promoToSet.getAmountWithTaxes() + info.getAfterPromoAmount().doubleValue();
                promoToSet.setAmountWithTaxes(amountTaxIncluded);
                promoToSet.setAmount(lineCalculator.calculateAmountWithoutTaxes(BigDecimal.valueOf(amountTaxIncluded), taxes).doubleValue());
            } else {
                double discountAmount = promoToSet.getDiscountAmount() + info.getBeforePromoAmount().subtract(info.getAfterPromoAmount()).doubleValue();
                promoToSet.setDiscountAmount(discountAmount);
                promoToSet.setDiscountAmountWithTaxes(lineCalculator.calculateAmountWithTaxes(BigDecimal.valueOf(discountAmount), taxes).doubleValue());

                double amount = promoToSet.getAmount() + info.getAfterPromoAmount().doubleValue();
                promoToSet.setAmount(amount);
                promoToSet.setAmountWithTaxes(lineCalculator.calculateAmountWithTaxes(BigDecimal.valueOf(amount), taxes).doubleValue());
            }
        }

        line.setLinePromotions(promoListToSet);
    }

    /**
     * Builds the document-level promotions by totalling the line promotions per promotion id over
     * every line. If promotion 5 discounts 2.00 on one line and 1.50 on another, the document gets
     * one promotion 5 with amount 3.50, and likewise for the amounts with taxes.
     */
    private void generatePromotions(Document document) {
        List<DocumentPromotion> promotionsToSet = new ArrayList<>();

        for (DocumentLine line : document.getLines()) {
            for (DocumentLinePromotion docLinePromo : line.getLinePromotions()) {
                DocumentPromotion docPromo = getDocumentPromotionInList(docLinePromo.getPromotionId(), promotionsToSet);
                if (docPromo == null) {
                    docPromo = new DocumentPromotion();
                    docPromo.setPromotionId(docLinePromo.getPromotionId());
                    docPromo.setTextToPrint(docLinePromo.getTextToPrint());

                    promotionsToSet.add(docPromo);
                }

                docPromo.setAmount(docPromo.getAmount() + docLinePromo.getDiscountAmount());
                docPromo.setAmountWithTaxes(docPromo.getAmountWithTaxes() + docLinePromo.getDiscountAmountWithTaxes());
            }
        }

        document.setDocumentPromotions(promotionsToSet);
    }

    /**
     * For each returned line with promotions, resets any percentage discount to zero and turns the
     * promotions into an amount discount on the line, then recalculates the line after each
     * promotion and the whole document once at the end.
     */
    private void calculateLinesAmounts(Document document, List<DocPromoLine> docPromoLines){
        if (docPromoLines.size() > 0) {
            for (DocPromoLine promoLine : docPromoLines) {
                if (!promoLine.getPromoList().isEmpty()) {
                    DocumentLine line = document.getLines().getLineByNumber(promoLine.getLineNumber());
                    if (line != null) {
                        line.discount = 0.0;
                        List<Tax> taxes = getProductTaxes(line.productId);

                        for (PromoApplied promo : promoLine.getPromoList()) {
                            // Switching the line to discount by amount makes the recalculation use
                            // the amounts set below rather than the cleared percentage.
                            line.isDiscountByAmount = true;

                            if (document.getHeader().isTaxIncluded) {
                                //Set the discount amount and the discount aggregated
                                BigDecimal discount = line.getDiscountAmountWithTaxes().add(promo.getBeforePromoAmount()).subtract(promo.getAfterPromoAmount()).add(promo.getPreviousDiscAmount());
                                line.setDiscountAmountWithTaxes(discount);
                                line.setAggregateDiscountWithTaxes(discount);
                                // The amount for the other tax mode is derived from the product
                                // taxes so both amounts on the line stay consistent.
                                line.setDiscountAmount(lineCalculator.calculateAmountWithoutTaxes(discount, taxes));
                            } else {
                                //Set the discount amount and the discount aggregated
                                BigDecimal discount = line.getDiscountAmount().add(promo.getBeforePromoAmount()).subtract(promo.getAfterPromoAmount()).add(promo.getPreviousDiscAmount());
                                line.setDiscountAmount(discount);
                                line.setAggregateDiscount(discount);
                                line.setDiscountAmountWithTaxes(lineCalculator.calculateAmountWithTaxes(discount, taxes));
                            }

                            lineCalculator.calculateLine(document, line);
                        }
                    }
                }
            }
            // Totals are recalculated only when the response has at least one line.
            totalsCalculator.calculateDocument(document);
        }
    }

    /**
     * Must run before calculateLinesAmounts: it stores the base, discount, taxes and net amounts
     * of each promoted line as they were before promotions.
     */
    private void keepPreviousLineAmounts(Document document, List<DocPromoLine> docPromoLines) {
        for (DocPromoLine promoLine : docPromoLines) {
            if (!promoLine.getPromoList().isEmpty()) {
                DocumentLine line = document.getLines().getLineByNumber(promoLine.getLineNumber());
                if (line != null) {
                    //Keep the previous amounts before promotions
                    line.baseAmountBeforePromo = line.getBaseAmount();
                    line.discountBeforePromo = line.discount;
                    line.discountAmountBeforePromo = line.getDiscountAmountWithTaxes();
                    line.taxesBeforePromo = line.getTaxesAmount();
                    line.netAmountBeforePromo = line.getNetAmount();
                }
            }
        }
    }

    /**
     * Each one-time mix-match id on the document becomes a record carrying today's date and the
     * document's customer id.
     */
    private List<CustomerMixMatch> getCustomerMixMatchsFromDocument(Document document) {
        List<CustomerMixMatch> customerMixMatchs = new ArrayList<>();

        for (Long mixMatchId : document.getOnlyOneApplicationMixMatchIds()) {
            CustomerMixMatch customerMixMatch = new CustomerMixMatch();
            customerMixMatch.setMixMatchId(mixMatchId);
            customerMixMatch.setDate(DateUtils.getCurrentDate());
            customerMixMatch.setCustomerId(document.getHeader().customerId);

            customerMixMatchs.add(customerMixMatch);
        }

        return customerMixMatchs;
    }

    /**
     * With setAll true each coupon carries its full details for confirmation; with false only the
     * coupon code is sent, which is what cancelApplication uses.
     */
    private List<GeneratedCoupon> getGeneratedCouponsFromDocument(Document document, boolean setAll) {
        List<GeneratedCoupon> generatedCoupons = new ArrayList<>();

        for (DocumentMixMatchCoupon coupon : document.getMixMatchCoupons()) {
            GeneratedCoupon generatedCoupon = new GeneratedCoupon();
            generatedCoupon.setCoupon(coupon.getCoupon());

            if (setAll) {
                generatedCoupon.setOriginDocId(0L);
                generatedCoupon.setMixMatchId(coupon.getMixMatchId());
                generatedCoupon.setAmount(coupon.getAmount());
                generatedCoupon.setStartDate(coupon.getStartDate());
                generatedCoupon.setEndDate(coupon.getEndDate());
                generatedCoupon.setCustomerId(coupon.getCustomerId());
            }

            generatedCoupons.add(generatedCoupon);
        }

        return generatedCoupons;
    }

    /**
     * Each used coupon id becomes one record; with setAll true a fixed consumed-document GUID is
     * also set.
     */
    private List<UsedCoupon> getConsumedCouponsFromDocument(Document document, boolean setAll) {
        List<UsedCoupon> consumedCoupons = new ArrayList<>();

        for (String couponId : document.getMixMatchUsedCouponIds()) {
            UsedCoupon generatedCoupon = new UsedCoupon();
            generatedCoupon.setCoupon(couponId);

            if (setAll) {
                generatedCoupon.setConsumedDocGuid("00000000-0000-0000-0000-000000000000");
            }

            consumedCoupons.add(generatedCoupon);
        }

        return consumedCoupons;
    }

    /**
     * Generated coupons are appended, not merged, so coupons already on the document are kept
     * alongside the new ones.
     */
    private void setGeneratedCouponsToDocument(List<GeneratedCoupon> generatedCoupons, Document document) {
        for (GeneratedCoupon generatedCoupon : generatedCoupons) {
            DocumentMixMatchCoupon documentMixMatchCoupon = new DocumentMixMatchCoupon();
            documentMixMatchCoupon.setDocumentId(document.getHeader().getDocumentId());
            documentMixMatchCoupon.setMixMatchId(generatedCoupon.getMixMatchId());
            documentMixMatchCoupon.setAmount(generatedCoupon.getAmount());
            documentMixMatchCoupon.setCoupon(generatedCoupon.getCoupon());
            documentMixMatchCoupon.setStartDate(generatedCoupon.getStartDate());
            documentMixMatchCoupon.setEndDate(generatedCoupon.getEndDate());
            documentMixMatchCoupon.setCustomerId(generatedCoupon.getCustomerId());

            document.getMixMatchCoupons().add(documentMixMatchCoupon);
        }
    }

    /**
     * Only coupons the service reports as applied are recorded as used, so rejected coupons are
     * not consumed on completion.
     */
    private void setUsedCouponsToDocument(List<CouponApplication> consumedCoupons, Document document) {
        for (CouponApplication couponApp : consumedCoupons) {
            if (couponApp.isApplied())
                document.getMixMatchUsedCouponIds().add(couponApp.getCoupon());
        }
    }

    /**
     * Ids are appended one by one to the document's existing list; ids already present are not
     * checked for.
     */
    private void setOnlyOneApplicationMixMatchIdsToDocument(List<Long> onlyOneApplicationMixMatchIds, Document document) {
        for (Long mixMatchId : onlyOneApplicationMixMatchIds) {
            document.getOnlyOneApplicationMixMatchIds().add(mixMatchId);
        }
    }

    /**
     * Falls back to the configured default sale taxes when the lookup throws, returns null or
     * returns an empty list, so callers always get the configuration's taxes or the product's.
     */
    private List<Tax> getProductTaxes(int productId) {
        List<Tax> taxes = null;
        try {
            taxes = daoTax.getProductTaxes(productId, 1);
        } catch (Exception e) {}

        return (taxes == null || taxes.isEmpty()) ? configuration.getDefaultSaleTaxes() : taxes;
    }

    /**
     * Linear search that returns the first promotion with the given id, or null when none matches.
     */
    private DocumentLinePromotion getDocumentLinePromotionInList(int promotionId, List<DocumentLinePromotion> promoList) {
        for (DocumentLinePromotion promo : promoList) {
            if (promo.getPromotionId() == promotionId)
                return promo;
        }
        return null;
    }

    /**
     * Same linear lookup as above, for document-level promotions.
     */
    private DocumentPromotion getDocumentPromotionInList(int promotionId, List<DocumentPromotion> promoList) {
        for (DocumentPromotion promo : promoList) {
            if (promo.getPromotionId() == promotionId)
                return promo;
        }
        return null;
    }
}
