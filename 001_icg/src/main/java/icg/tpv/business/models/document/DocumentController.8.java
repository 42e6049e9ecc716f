package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.cashCountSummary.CashCountBuilder;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.DocumentBlender;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.DocumentChangeType;
import icg.tpv.business.models.document.documentEditor.IDocumentEditor;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.PurchaseEditor;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.modifierSelection.ModifierTreeBuilder;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitter;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Routes user actions to the editor chosen by mode, records each action with the global audit
 * manager, and carries totalization results through the hub back to its listener.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener,
        OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener,
        OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener,
        OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener,
        OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnBonusServiceListener,
        OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener,
        ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener,
        OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener
{
    private DeleteReason deleteReason;
    public IDocumentEditor documentEditor;
    private OnDocumentControllerListener listener;

    private LoyaltyCard loyaltyCard;

    /**
     * Chooses which editor handles an action; this code branches on values 1, 3, 4, 7, 8 and 9.
     */
    private int mode;

    public boolean isUsingFiscalPrinter = false;

    public boolean isSplittingDocument = false;

    private final IConfiguration configuration;
    private final SaleEditor saleEditor;
    private final ModifierTreeBuilder modifierTreeBuilder;
    private final PurchaseEditor purchaseEditor;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    private final LabelsListEditor labelsListEditor;
    public final LineBuilder lineBuilder;
    private final DocumentBlender documentBlender;
    private final GlobalAuditManager globalAuditManager;
    private final HubProxy hubProxy;
    private final TotalGenerator totalGenerator;
    private final CashCountBuilder cashCountBuilder;
    private final TotalSplitter totalSplitter;

    /**
     * Tells onSaleOnHoldRemoved why the sale on hold was removed.
     */
    private enum DeleteReason
    {
        TOTALIZED_DOCUMENT,
        EMPTY_DOCUMENT
    }

	// =========================  ADD AND REPLACE LINES ====================================================

    public void setHeaderDiscount(int discountReasonId, double discount, boolean isDiscountByAmount)
    {
        // productId carries the discount reason id. Only the amount flag is set, and every other
        // field keeps its default.
        DiscountReason discountReason = new DiscountReason();
        discountReason.productId = discountReasonId;
        discountReason.isDiscountByAmount = isDiscountByAmount;

        setHeaderDiscount(discountReason, discount);
    }

    public void setHeaderDiscount(DiscountReason discountReason, double discount)
    {
        globalAuditManager.audit("SALE - HEADER DISCOUNT", "Discount : " + discount, this.getCurrentDocument());

        // A zero discount clears the header discount when a sale editor exists. It still passes
        // the checks below and reaches documentEditor.setHeaderDiscount with 0.
        if (saleEditor != null && discount == 0.0) {
            saleEditor.removeHeaderDiscount();
        }
        else if (discountReason.isAlterable)
        {
            String discountMark =" %";
            if (discountReason.isDiscountByAmount)
                discountMark = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();

            if (discount > discountReason.getMaxPercentage().doubleValue()) {
                String discountFormat = new DecimalFormat("0.##").format(discountReason.getMaxPercentage());
                Exception Ex = new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + discountFormat + discountMark);
                sendException(Ex);
                return;
            }

            if (discount < discountReason.getMinPercentage().doubleValue()) {
                String discountFormat = new DecimalFormat("0.##").format(discountReason.getMinPercentage());
                Exception Ex = new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + discountFormat + discountMark);
                sendException(Ex);
                return;
            }
        }

        // Portugal and Angola add fixed bounds on top of the reason's own limits. A percentage
        // must be between 0 and 100, and an amount between 0 and the document net amount.
        if(configuration.isPortugal() || configuration.isAngola())
        {
            if(!discountReason.isDiscountByAmount)
            {
                if(discount < 0.0 || discount > 100.0)
                {
                    String errorMsg;
                    if(discount < 0.0)
                        errorMsg = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
                    else
                        errorMsg = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
                    sendException(new Exception(errorMsg));
                    return;
                }
            }
            else
            {
                if(discount < 0.0 || discount > getCurrentDocument().getHeader().getNetAmount().doubleValue())
                {
                    String errorMsg;
                    if(discount < 0.0)
                        errorMsg = MsgCloud.getMessage("MinDiscountRequired");
                    else
                        errorMsg = MsgCloud.getMessage("MaxDiscountExceed");

                    sendException(new Exception(errorMsg));
                    return;
                }
            }
        }

        // Reached only when no bound above has rejected the discount.
        documentEditor.setHeaderDiscount(discountReason, discount);
    }

    public void changePriceList(int priceListId)
    {
        PriceList priceList = new PriceList();
        priceList.priceListId = priceListId;
        changePriceList(priceList);
    }

    public void changePriceList(PriceList priceList)
    {
        globalAuditManager.audit("SALE - CHANGED PRICE LIST", "New PriceList: (" + priceList.priceListId + ") "+ priceList.getName(), this.getCurrentDocument());

        // Starts from the flag of the list that was passed in. It is replaced when the active
        // editor knows the list under that id.
        boolean isTaxIncluded = priceList.isTaxIncluded;

        if (mode == 1)
        {
            saleEditor.changePriceList(priceList);
            // Marks the list as chosen explicitly on the sale header.
            saleEditor.getDocument().getHeader().isPriceListFixed = true;
			PriceList editedPriceList = saleEditor.getPriceList(priceList.priceListId);
            if (editedPriceList != null)
                isTaxIncluded = editedPriceList.isTaxIncluded;
        }
		else if(mode == 9
				|| mode == 8
				|| mode == 7)
		{
			purchaseEditor.changePriceList(priceList);
			PriceList editedPriceList = saleEditor.getPriceList(priceList.priceListId);
			if (editedPriceList != null)
				isTaxIncluded = editedPriceList.isTaxIncluded;
		}
        else if (mode == 4)
        {
            labelsListEditor.changePriceList(priceList);
            PriceList editedPriceList = labelsListEditor.getPriceList(priceList.priceListId);
            if (editedPriceList != null)
                isTaxIncluded = editedPriceList.isTaxIncluded;
        }

        // The line builder is updated in every mode, so lines added later use this list and its
        // tax mode.
        lineBuilder.setPriceListId(priceList.priceListId);
        lineBuilder.setTaxIncluded(isTaxIncluded);
    }

    public void setServiceType(int serviceTypeId)
    {
        this.saleEditor.setServiceType(serviceTypeId);
        this.lineBuilder.setServiceType(serviceTypeId);
        updateAllProductDepositLines(serviceTypeId);
    }
    public void setServiceTypeToSelectedLines(int serviceTypeId)
    {
        this.saleEditor.setServiceTypeToSelectedLines(serviceTypeId);
        this.lineBuilder.setServiceType(serviceTypeId);
        updateSelectedProductDepositLines(serviceTypeId);
    }

    public void updateAllProductDepositLines(int serviceTypeId)
    {
        updateProductDepositLines(getCurrentDocument().getLines(), serviceTypeId);
    }
    public void updateSelectedProductDepositLines(int serviceTypeId)
    {
        updateProductDepositLines(getCurrentDocument().getLines().getSelectedLines(), serviceTypeId);
    }

    /**
     * Any exception is forwarded through sendException, so a failure partway leaves the changes
     * made up to that point.
     */
    private void updateProductDepositLines(List<DocumentLine> lines, int serviceTypeId)
    {
        try
        {
            DocumentLine productDepositLine;
            // Deletions are collected and done after the loop, because the lines being iterated
            // can be the document's own line list.
            List<DocumentLine> linesToDelete = new ArrayList<>();
            for(DocumentLine line: lines)
            {
                productDepositLine = getCurrentDocument().getLines().getProductDepositLine(line);

                // Service types 1 and 5, and type 0 under a hospitality license, carry no deposit
                // lines. Any other type keeps the existing deposit line and copies the new type
                // onto it.
                if(productDepositLine != null && (serviceTypeId == 1
                                            || serviceTypeId == 5
                                            || (serviceTypeId == 0 && configuration.isHospitalityLicense())))
                    linesToDelete.add(productDepositLine);
                else if(productDepositLine != null)
                    if(productDepositLine.serviceTypeId != serviceTypeId)
                        productDepositLine.serviceTypeId = serviceTypeId;
            }

            for(DocumentLine line: linesToDelete)
            {
                documentEditor.deleteLine(line);
                sendLineChanged(DocumentChangeType.LINE_DELETED, line);
            }

            List<DocumentLine> depositLinesToAdd = new ArrayList<>();
            // Looks up the deposit line again after the deletions. A line gets a new deposit line
            // only if it has none and the service type allows one.
            for(DocumentLine line: lines)
            {
                if(getCurrentDocument().getLines().getProductDepositLine(line) == null
                && serviceTypeId != 1
                && serviceTypeId != 5
                && (serviceTypeId != 0 || !configuration.isHospitalityLicense()))
                    depositLinesToAdd.add(line);
            }
            // Only mode 1 checks the table maximum. If the check fails, no deposit lines are
            // added, but the deletions above have already been applied.
            if(mode == 1 && !lineBuilder.checkTableMaximumByProductDeposit(getCurrentDocument(), depositLinesToAdd))
                return;

            for(DocumentLine line: depositLinesToAdd)
                addNewProductDepositLine(line);
        }
        catch(Exception ex)
        {
            sendException(ex);
        }
    }

    public DocumentLine addLineWithModifiers(ModifierPacket selectedInfo, boolean isNewLine, DocumentLine targetLine)
    {
        if (mode == 1)
        {
			// The selected line takes priority, and targetLine is used only when nothing is
			// selected.
			DocumentLine lineToAddModifier = documentEditor.getDocument().getLines().getSelectedLine();
			if(lineToAddModifier == null)
				lineToAddModifier = targetLine;

            // The table maximum is checked before anything is audited or changed; null means the
            // modifiers were refused.
            if(!lineBuilder.checkTableMaximumByModifier(getCurrentDocument(), lineToAddModifier, selectedInfo))
                return null;

            DocumentLine returnLine;
            if(isNewLine)
            {
		        globalAuditManager.audit("SALE - LINE ADDED", getLineAddedComments(selectedInfo), this.getCurrentDocument());
		        returnLine = saleEditor.addNewLineWithModifiers(selectedInfo, lineBuilder.getKitchenOrder(), true);
         	}
			else
			{
		    	globalAuditManager.audit("SALE - LINE MODIFIED", getLineModifiedComments(selectedInfo), this.getCurrentDocument());
		    	saleEditor.replaceLineWithModifiers(selectedInfo, lineToAddModifier);

				// After a replace, every line is unselected and the caller gets targetLine back,
				// even when a selected line was edited.
				unselectAllLines();

				returnLine = targetLine;
			}

			return returnLine;
        }
        else if(mode == 8 || mode == 9)
        {
			if(isNewLine)
			{
		        globalAuditManager.audit("SELF CONSUMPTION - LINE ADDED", getLineAddedComments(selectedInfo), this.getCurrentDocument());
		        return purchaseEditor.addNewLineWithModifiers(selectedInfo, lineBuilder.getKitchenOrder());
			}
			else
			{
		    	globalAuditManager.audit("SELF CONSUMPTION - LINE MODIFIED", getLineModifiedComments(selectedInfo), this.getCurrentDocument());

				DocumentLine lineToAddModifier = documentEditor.getDocument().getLines().getSelectedLine();
				if(lineToAddModifier == null)
					lineToAddModifier = targetLine;

		    	purchaseEditor.replaceLineWithModifiers(selectedInfo, lineToAddModifier);
				unselectAllLines();

				return targetLine;
			}
        }
        else
            return null;
    }

    /**
     * Units above 1 are prefixed and units of 1 or less are omitted. For units 2, modifiers Cheese
     * (2) and Ketchup (1), the result is "2.0 x Burger > Modif:  | 2.0x Cheese | Ketchup".
     */
    private String getLineAddedComments(ModifierPacket selectedInfo)
    {
        String comment = "";
        if(selectedInfo.units > 1.0)
            comment += selectedInfo.units + " x ";

		StringBuilder modifierAuditMsg = new StringBuilder();
		for(ModifierPacket modifier : selectedInfo.getModifiers())
		{
			if(modifier.units > 1.0)
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.units);
				modifierAuditMsg.append("x ");
				modifierAuditMsg.append(modifier.name);
			}
			else
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.name);
			}
		}

		return comment + selectedInfo.name + " > Modif: " + modifierAuditMsg.toString();
    }

    /**
     * Same layout as getLineAddedComments, but with no main-unit prefix and " x " spaced around
     * modifier units.
     */
    private String getLineModifiedComments(ModifierPacket selectedInfo)
    {
		StringBuilder modifierAuditMsg = new StringBuilder();
		for(ModifierPacket modifier : selectedInfo.getModifiers())
		{
			if(modifier.units > 1.0)
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.units);
				modifierAuditMsg.append(" x ");
				modifierAuditMsg.append(modifier.name);
			}
			else
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.name);
			}
		}
		return  selectedInfo.name + " > Modif: " + modifierAuditMsg.toString();
    }

    /**
     * Adds with kitchen order 0 and the flag false. The service's duration and seller ids are set
     * before save, so they are stored with the line.
     */
    public DocumentLine addServiceLineWithModifiers(ModifierPacket selectedInfo, ScheduleService scheduleService)
    {
        // The unit count always appears in the audit text, even when it is 1.
        String comment = "x " + selectedInfo.units + "  ";
		StringBuilder modifierAuditMsg = new StringBuilder();
		for(ModifierPacket modifier : selectedInfo.getModifiers())
		{
			if(modifier.units > 1.0)
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.units);
				modifierAuditMsg.append("x ");
				modifierAuditMsg.append(modifier.name);
			}
			else
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.name);
			}
		}
        globalAuditManager.audit("SALE - SERVICE LINE ADDED", comment + selectedInfo.name + " > Modif: " + modifierAuditMsg.toString(), this.getCurrentDocument());
        DocumentLine returnLine = saleEditor.addNewLineWithModifiers(selectedInfo, 0, false);
        returnLine.duration = scheduleService.duration;
		returnLine.serviceId = scheduleService.serviceId;
        returnLine.sellerId = scheduleService.sellerId;

        saleEditor.save();

        sendLineChanged(DocumentChangeType.LINE_ADDED, returnLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());

        return returnLine;
    }

    /**
     * Copies the seller and duration from lineReference onto the new line before saving.
     */
    public DocumentLine addServiceLineWithModifiers(ModifierPacket selectedInfo, DocumentLine lineReference)
    {
        String comment = "x " + selectedInfo.units + "  ";
		StringBuilder modifierAuditMsg = new StringBuilder();
		for(ModifierPacket modifier : selectedInfo.getModifiers())
		{
			if(modifier.units > 1.0)
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.units);
				modifierAuditMsg.append("x ");
				modifierAuditMsg.append(modifier.name);
			}
			else
			{
				modifierAuditMsg.append(" | ");
				modifierAuditMsg.append(modifier.name);
			}
		}
        globalAuditManager.audit("SALE - SERVICE LINE ADDED", comment + selectedInfo.name + " > Modif: " + modifierAuditMsg.toString(), this.getCurrentDocument());
        DocumentLine returnLine = saleEditor.addNewLineWithModifiers(selectedInfo, 0, false);
        returnLine.sellerId = lineReference.sellerId;
        returnLine.sellerName = lineReference.sellerName;
        returnLine.duration = lineReference.duration;

        saleEditor.save();

        sendLineChanged(DocumentChangeType.LINE_ADDED, returnLine);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());

        return returnLine;
    }

    /**
     * Returns null outside mode 1 or when no line is selected.
     */
    public ModifierPacket getModifierPacketFromSelectedLine()
    {
        if (mode == 1 && isAnyLineSelected())
        {
            DocumentLine line = documentEditor.getDocument().getLines().getSelectedLine();
            return saleEditor.getModifierPacketFromLine(line);
        }
        return null;
    }

	public void addComment(String comment, DocumentLine targetLine)
	{
		BigDecimal taxExemption = BigDecimal.ZERO;
		
		// An exemption applies only to tax-included documents with a customer. Billing without
		// taxes counts as a full 100 exemption, ahead of the customer's own rate.
		if(getCurrentDocument().getHeader().isTaxIncluded && getCurrentDocument().getHeader().getCustomer() != null)
		{
			if(getCurrentDocument().getHeader().getCustomer().billWithoutTaxes)
				taxExemption = DecimalUtils.getBigDecimalFromString("100");
			else if(getCurrentDocument().getHeader().getCustomer().hasTaxExemption())
				taxExemption = getCurrentDocument().getHeader().getCustomer().taxExemption;
		}
		
		// The comment is built on the selected line's packet and priced with targetLine's price
		// list. It then replaces the line instead of adding a new one.
		modifierTreeBuilder.setMainProduct(getModifierPacketFromSelectedLine(), targetLine.priceListId, taxExemption);
		modifierTreeBuilder.addComment(comment, 0);
		addLineWithModifiers(modifierTreeBuilder.getModifierPacket(), false, targetLine);
	}

    public void changeDescription(String comments, DocumentLine targetLine){

        // Only the generic editor branch raises onLineChanged; the transfer and inventory branches
        // do not.
        if(mode == 7)
        {
            transferEditor.setDescriptionToLine(comments, targetLine);
        }
        else if(mode == 3)
        {
			inventoryEditor.setDescriptionToLine(comments, targetLine);
        }
		else if(documentEditor != null)
		{
			documentEditor.setDescriptionToSelectedLines(comments, targetLine);

			onLineChanged(DocumentChangeType.LINE_MODIFIED, targetLine);
		}
    }

    public void  assignToSeller(Seller selectedSeller)
    {
        for (DocumentLine line: this.getCurrentDocument().getLines().getSelectedLines())
        {
            // Only lines whose seller actually changes are marked modified, but the sale is saved
            // either way.
            if (line.sellerId != selectedSeller.sellerId)
            {
                line.sellerId = selectedSeller.sellerId;
                line.sellerName = selectedSeller.getName();
                line.setModified(true);
            }
        }
        saleEditor.save();
    }

	// =========================  BLEND AND SET ON HOLD  ================================================================


    public void setTargetDocumentToBlend(UUID targetDocumentId, UUID ownDeviceId)
    {
        documentBlender.setTargetDocumentId(targetDocumentId, ownDeviceId);
    }

    public void blendDocumentAndSetOnHold()
    {
        // With no target set, the audit records an empty id.
        String targetDocumentId = documentBlender.getTargetDocumentId() != null ? documentBlender.getTargetDocumentId().toString() : "";
        globalAuditManager.audit("SALE - MERGE DOCUMENT", "Merge lines with document : " + targetDocumentId, documentEditor.getDocument());
        documentBlender.blendDocument(documentEditor.getDocument());
    }

    @Override
    public void onDocumentBlendFinished(boolean documentSentToKitchenOrder, String blendMessage)
    {
        // A new sale is started only when the blended document reached the kitchen order.
        // Otherwise the blender's message is raised as an error.
        if(documentSentToKitchenOrder)
            newSale();
        else
            sendException(new Exception(blendMessage));
    }

	// =========================  TOTALIZE CASH  ================================================================
    public void assignCashPaymentMean()
    {
        // Pays the whole net amount in cash, then recalculates before saving so the stored totals
        // include the payment.
        saleEditor.getPaymentMeanEditor().assignCashAsPaymentMean(this.getCurrentDocument().getHeader().getNetAmount());
        saleEditor.recalculate();
        saleEditor.save();
    }

    public void clearPaymentMeans()
    {
        if (mode == 1)
        {
            saleEditor.getPaymentMeanEditor().cancelPaymentMeans();
            saleEditor.recalculate();
            saleEditor.save();
        }
    }

    private void saveMaxSubTotalDateTime() {
        //Stores the subtotal's combined date and time for its serie
        if(saleEditor.getDocument() != null && saleEditor.getDocument().subTotal != null
           && (configuration.isPortugal() || configuration.isAngola())) {
            String lastSerie = saleEditor.getDocument().subTotal.serie;
            Date lastDateTime = DateUtils.getCombinedDateTime(saleEditor.getDocument().subTotal.getDate(),
                    saleEditor.getDocument().subTotal.getTime());
            saleEditor.setLastDocumentDateTime(lastDateTime, lastSerie);
        }
    }

    public void totalizeCash(BigDecimal cashReceived)
    {
		//send document to totalize
        saleEditor.getPaymentMeanEditor().assignCashAsPaymentMean(cashReceived);
        // Saved before totalizing so the cash payment is part of the document handed on.
        saleEditor.save();

        // Reset on every call, and set to true only when the document goes through the splitter.
        isSplittingDocument = false;

        // A document with both positive and negative lines is split and totalized by the splitter
        // instead of totalGenerator.
        if(configuration.isPortugal() || configuration.getPosTypeConfiguration().splitPositiveAndNegativeDocs)
        {
            if(getCurrentDocument().hasPositiveAndNegativeLines())
            {
                isSplittingDocument = true;
                totalSplitter.splitAndTotalize(getCurrentDocument(), loyaltyCard, isUsingFiscalPrinter);
                return;
            }

        }

		totalGenerator.totalize(getCurrentDocument(), false, getLoyaltyCard(), isUsingFiscalPrinter);
    }

    @Override
    public void onTotalizeFinished(TotalizationResult result) {
        // Runs the follow-up on a new thread, so the listener callbacks below arrive off the
        // caller's thread. A result of 1 is the only success path; any other value goes to
        // onTotalFailed with its error message.
        Thread t = new Thread(() -> {
            if (result.result == 1) {
                // The kitchen send and the synchronous cash count both finish before the listener
                // hears of the totalization.
                setSaleToKitchenFromTotalCash();
                cashCountBuilder.executeSynch();

                // A new document has no sale on hold to remove, so it is reported at once.
                // Otherwise the report waits for onSaleOnHoldRemoved.
                if (saleEditor.getDocument().isNewDocument()) {
                    if (listener != null)
                        listener.onDocumentTotalized(getCurrentDocument(), 40, "");
                } else {
                    // Set before the hub call so onSaleOnHoldRemoved can tell that this removal
                    // follows a totalization, not an emptied document.
                    deleteReason = DeleteReason.TOTALIZED_DOCUMENT;
                    hubProxy.removeSaleOnHold(saleEditor.getDocument(), false);
                }
            } else {
                if (listener != null)
                    listener.onTotalFailed(result.result, result.errorMessage);
            }
        });
        t.start();
    }


	// =========================  LISTENERS  ===============================================================

    @Override
    public void onSaleOnHoldRemoved(SaleOnHoldState saleOnHoldState, SaleOnHoldInfo saleOnHoldInfo, String message)
    {
        if(this.deleteReason == DeleteReason.TOTALIZED_DOCUMENT)
        {
            // Each hub state maps to its own totalization code, and only state 200 passes the hub
            // message on. Any state not listed here produces no callback at all.
            switch(saleOnHoldState.state)
            {
                case 200:
                    listener.onDocumentTotalized(saleEditor.getDocument(), 42, message);
                    break;

                case 175:
                    listener.onDocumentTotalized(saleEditor.getDocument(), 40, "");
                    break;

                case 201:
                    listener.onDocumentTotalized(saleEditor.getDocument(), 41, "");
                    break;
            }
        }
        else if(this.deleteReason == DeleteReason.EMPTY_DOCUMENT)
        {
            // An emptied document only finishes, without any totalization code.
            listener.onDocumentFinished();
        }
    }
}
