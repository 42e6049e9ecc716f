package icg.tpv.business.models.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.audit.ActionAuditManager;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.consumption.ConsumptionApplier;
import icg.tpv.business.models.customer.OnCustomerLoaderListener;
import icg.tpv.business.models.document.documentBlender.OnDocumentBlenderListener;
import icg.tpv.business.models.document.documentEditor.IDocumentEditor;
import icg.tpv.business.models.document.documentEditor.InventoryEditor;
import icg.tpv.business.models.document.documentEditor.LabelsListEditor;
import icg.tpv.business.models.document.documentEditor.OnDocumentEditorListener;
import icg.tpv.business.models.document.documentEditor.OnInventoryEditorListener;
import icg.tpv.business.models.document.documentEditor.OnLabelsListEditorListener;
import icg.tpv.business.models.document.documentEditor.TransferEditor;
import icg.tpv.business.models.document.documentEditor.TransferEditorListener;
import icg.tpv.business.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.business.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.tpv.business.models.document.lineBuilder.LineBuilder;
import icg.tpv.business.models.document.lineBuilder.OnLineBuilderListener;
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.business.models.document.productSearch.OnProductInfoListener;
import icg.tpv.business.models.document.productSearch.OnProductSearchListener;
import icg.tpv.business.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.business.models.labeldesign.OnLabelDesignLoaderListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.tpv.business.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.product.OnProductLoaderListener;
import icg.tpv.business.models.productSize.OnBarCodeEditorListener;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubProxyListener;
import icg.tpv.business.models.total.TotalGenerator;
import icg.tpv.business.models.total.TotalSplitterListener;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.warehouse.OnWarehouseLoaderListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.services.cloud.central.events.OnStockListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DocumentController implements OnDocumentEditorListener,
        OnInventoryEditorListener, OnProductSearchListener,
        OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener,
        OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener,
        OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener,
        OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener,
        OnWarehouseLoaderListener, OnBonusServiceListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener,
        ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener,
        OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener {

    public IDocumentEditor documentEditor;

    private OnDocumentControllerListener listener;
    /**
     * When true, emptying a sale does not send it to the kitchen.
     */
    public boolean isReopeningMode = false;

    private final IConfiguration configuration;
    private final User user;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    private final LabelsListEditor labelsListEditor;
    public final LineBuilder lineBuilder;
    private final GlobalAuditManager globalAuditManager;
    private final ActionAuditManager actionAuditManager;
    private final DecimalFormat df;
    private final HubProxy hubProxy;
    private final ConsumptionApplier consumptionApplier;
    private final ProductLocator productLocator;

    private enum DeleteReason {TOTALIZED_DOCUMENT, EMPTY_DOCUMENT}

    private DeleteReason deleteReason;

    /**
     * Chooses the editor: 3 inventory, 7 transfer, 4 labels list, otherwise the document editor.
     * Table maximum and stock checks run only in mode 1.
     */
    private int mode;


    public void unselectAllLines() {

        // The labels list editor may be null, so mode 4 falls through to the document editor when
        // it is missing.
        if (mode == 3) {
            inventoryEditor.unselectAllLines();
        } else if (mode == 7) {
            transferEditor.unselectAllLines();
        } else if (mode == 4 && labelsListEditor != null) {
            labelsListEditor.unselectAllLines();
        } else if (documentEditor != null) {
            documentEditor.unselectAllLines();
        }
    }

    public void deleteSelectedLines(int mode) {

        // The editor is chosen by the field mode. The parameter mode is only passed on to the
        // empty-document handling.
        if (this.mode == 3)
            inventoryEditor.deleteSelectedLines();
        else if (this.mode == 7)
            transferEditor.deleteSelectedLines();
        else if (this.mode == 4)
            labelsListEditor.deleteSelectedLines();
        else if (documentEditor != null) {

                // Auditing runs before deletion because it reads the current selection, which
                // deletion consumes.
                globalAuditManager.audit("SALE - LINES DELETED", getInfoOfSelectedLines(), getCurrentDocument());
                actionAuditManager.auditDeletedLines(documentEditor.getDocument().getHeader().getDocumentId(), user.getSellerId(), documentEditor.getDocument().getLines().getSelectedLines());

                if (documentEditor.getDocument().getLines().existsConsumptionLinesInSelection()) {

                    // Cancelling the consumption runs on a background thread, so this method
                    // returns before any line is deleted. Lines are deleted only if the
                    // cancellation returns true.
                    Thread thread = new Thread(() -> {
                        if(consumptionApplier.cancelConsumptionApplication(documentEditor.getDocument().getLines().getSelectedLines())) {
                            documentEditor.deleteSelectedLines();
                            removeIfEmptyDocument(mode);
                        }
                    });

                    thread.start();

                } else {
                    documentEditor.deleteSelectedLines();
                    removeIfEmptyDocument(mode);
                }

        }
    }

    /**
     * Only an empty document with no table (tableId 0) and a non-empty alias is finished or
     * dropped from the held sales.
     */
    private void removeIfEmptyDocument(int mode) {

        if (documentEditor.getDocument() != null && documentEditor.getDocument().isEmpty() &&
                documentEditor.getDocument().getHeader().tableId == 0 && !documentEditor.getDocument().getHeader().getAlias().isEmpty()) {

            // While reopening, the emptied sale is not sent to the kitchen again.
            if (!isReopeningMode)
                setSaleToKitchen();

            // The held copy is removed only when finalizing the order ticket returns false.
            if(!finalizeOrderTicket(mode))
                removeEmptyDocument();

        }

    }

    public void removeEmptyDocument() {
        List<Document> documentList = new ArrayList<>();
        documentList.add(documentEditor.getDocument());
        // The reason is stored before the request so it is already set when the removal result
        // comes back.
        deleteReason = DeleteReason.EMPTY_DOCUMENT;
        hubProxy.removeSaleOnHold(documentList, false);
    }

    /**
     * Builds the audit text of the selected lines. For example, 2 units of Cola with 1 unit of Ice
     * gives "x 2.0 Cola > Modif:  | Ice". Lines are joined by "  -  ". Returns "" with no editor,
     * no document or no selection.
     */
    public String getInfoOfSelectedLines() {

        if(documentEditor != null && documentEditor.getDocument() != null) {
            StringBuilder sb = new StringBuilder();
            List<DocumentLine> selectedLines = documentEditor.getDocument().getLines().getSelectedLines();
            boolean firstRow = true;
            for (DocumentLine line : selectedLines) {
                if (!firstRow) {
                    sb.append("  -  ");
                }
                StringBuilder modifierText = new StringBuilder();
                if (!line.getModifiers().isEmpty()) {

                    modifierText.append(" > Modif: ");
                    for (DocumentLine modifierLine : line.getModifiers()) {
                        // Units are compared exactly with 1.0, so only other values are written
                        // out, as "2.0x " for modifiers.
                        if (modifierLine.getUnits() != 1.0) {
                            modifierText.append(" | ");
                            modifierText.append(modifierLine.getUnits());
                            modifierText.append("x ");
                            modifierText.append(modifierLine.getDescription());
                        } else {
                            modifierText.append(" | ");
                            modifierText.append(modifierLine.getDescription());
                        }
                    }
                }

                // Main lines put their units before the name as "x 2.0 ".
                if (line.getUnits() != 1.0) {
                    sb.append("x ");
                    sb.append(line.getUnits());
                    sb.append(" ");
                    sb.append(line.getProductName());
                    sb.append(modifierText.toString());
                } else {
                    sb.append(line.getProductName());
                    sb.append(modifierText.toString());
                }

                firstRow = false;
            }

            return sb.toString();
        }

        return "";
    }

    public void returnSelectedLines(ReturnReason returnReason) {
        if (documentEditor == null) {
            return;
        }

        globalAuditManager.audit("SALE - LINES RETURNED", getInfoOfSelectedLines(), getCurrentDocument());

        // This follows the same rule as deletion: the return happens later, on another thread, and
        // only if the consumption was cancelled.
        if (documentEditor.getDocument().getLines().existsConsumptionLinesInSelection()) {

            Thread thread = new Thread(() -> {
                if(consumptionApplier.cancelConsumptionApplication(documentEditor.getDocument().getLines().getSelectedLines()))
                    documentEditor.returnSelectedLines(returnReason);
            });

            thread.start();

        } else {
            documentEditor.returnSelectedLines(returnReason);
        }

    }

    public boolean setLineUnits(double units) {

        //in Portugal and Angola lines of opposite sign can't be mixed
        if((configuration.isPortugal() || configuration.isAngola()) &&
                ((units < 0.001 && existsLineWithSign(true)) || (units > 0.001 && existsLineWithSign(false)))) {
            sendException(new Exception(MsgCloud.getMessage("CannotMergeLines")));
            return false;
        }

        // Changing units of selected lines needs permission 44. With no selection, the units go to
        // the line being built instead.
        if (isAnyLineSelected() && user.hasPermission(44)) {

            if (mode == 1 && !lineBuilder.checkTableMaximumByUnits(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines(), units)) {
                return false;
            }

            if (mode == 3)
                inventoryEditor.setUnitsToSelectedLines(units);
            else if (mode == 7) {
                transferEditor.setUnitsToSelectedLines(units);
            } else if (mode == 4 && labelsListEditor != null) {
                labelsListEditor.setUnitsToSelectedLines(units);
            } else if (documentEditor != null) {

                //units of weighted products can't be changed while a scale is configured
                if(configuration.getPos().isModuleActive(12) && configuration.getDefaultScale() != null) {
                    if (documentEditor != null && documentEditor.getDocument() != null) {
                        for(DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {
                            if(line.isProductByWeight) {
                                sendException(new Exception(MsgCloud.getMessage("CantChangeUnitsOfWeightedProducts")));
                                return false;
                            }
                        }
                    }
                }


                //auditoria
                String description = "x " + units + "  < " + getInfoOfSelectedLines();
                // The stock check applies only when selling without stock is not allowed, in mode
                // 1, and when the locator says the product must be checked.
                if (!configuration.getPosTypeConfiguration().allowSellWithoutStock) {
                    for (DocumentLine docLine : getCurrentDocument().getLines().getSelectedLines()) {
                        ProductLocatorResult result = new ProductLocatorResult();
                        result.productSizeId = docLine.productSizeId;

                        if (productLocator.mustCheckProductStock(result, docLine.productId) && mode == 1) {
                            // Rejects when the resulting units of this product size exceed
                            // result.currentStock as read after the locator call. For example, 2
                            // selected lines × 3 units + 1 unit on other lines = 7, which is over
                            // a stock of 5.
                            if (getCurrentDocument().getNumberOfSelectedLinesWithSameProduct(result.productSizeId) * units + getCurrentDocument().getUnitsOfProductOfNotSelectedLines(result.productSizeId) > result.currentStock) {
                                lineBuilder.clearCurrentLine();

                                listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Stock") + " : " + result.currentStock));
                                return false;
                            }
                        }
                    }
                }
                // This audit runs only after every check passed, so rejected unit changes are not
                // logged.
                globalAuditManager.audit("SALE - CHANGED UNITS ", description, getCurrentDocument());

                documentEditor.setUnitsToSelectedLines(units);
            }
        } else {

            if (isAnyLineSelected()) {
                sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
                return false;
            } else {

                if (mode == 1 && !lineBuilder.checkTableMaximumByUnits(getCurrentDocument(), lineBuilder.getCurrentLine(), units)) {
                    lineBuilder.clearCurrentLine();
                    return false;
                }

                lineBuilder.setUnits(units);
            }
        }
        return true;
    }

    /**
     * Reports whether a line other than the one being edited has units above 0.001 (sign true) or
     * below 0.001 (sign false).
     */
    public boolean existsLineWithSign(boolean sign) {

        boolean isAnyLineSelected = isAnyLineSelected();

        for (DocumentLine documentLine : getCurrentDocument().getLines()) {

            // When nothing is selected, the line still being built is skipped, matched by its
            // lineId text, so the new value is not compared with itself.
            if (!isAnyLineSelected && documentLine.lineId != null && lineBuilder.getCurrentLine().lineId != null) {
                if (documentLine.lineId.toString().equals(lineBuilder.getCurrentLine().lineId.toString()))
                    continue;
            }
            // Selected lines are the ones being changed, so their current sign does not count.
            if (documentLine.isSelected)
                continue;

            if (sign) {
                if (documentLine.getUnits() > 0.001)
                    return true;
            } else {
                if (documentLine.getUnits() < 0.001)
                    return true;
            }

        }

        return false;
    }


    public boolean doCurrentProductNeedModifiers() {
        return lineBuilder.checkIfCurrentProductNeedModifiers();
    }

    public void setKitchenOrderToSelectedLines(int kitchenOrder) {
        // Only the upper bound is clamped. For example, 12 becomes 9, and values below 9 pass
        // unchanged.
        kitchenOrder = Math.min(9, kitchenOrder);

        if (isAnyLineSelected())
            documentEditor.setKitchenOrderToSelectedLines(kitchenOrder);
    }

    public void setLinePrice(DiscountReason discountReason, BigDecimal price) {

        // In mode 4 the price goes straight to the labels list, without the negative check or an
        // audit.
        if (mode == 4) {
            labelsListEditor.setPriceToSelectedLines(price);
            return;
        }

        if (price.compareTo(BigDecimal.ZERO) < 0) {
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (isAnyLineSelected()) {

            if (mode == 1 && !lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines(), price)) {
                return;
            }

            //auditoria
            String description = "(" + df.format(price) + ")  > " + getInfoOfSelectedLines();
            // The audit is written before isValidValue, so a rejected price is still logged.
            globalAuditManager.audit("SALE - CHANGED PRICE ", description, getCurrentDocument());


            if (isValidValue(discountReason, price.doubleValue()))
                documentEditor.setPriceToSelectedLines(discountReason, price);
        } else {

            // With no selection, the price is fixed on the line being built. If the table maximum
            // is exceeded, that line is cleared.
            if (mode == 1 && !lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), lineBuilder.getCurrentLine(), price)) {
                lineBuilder.clearCurrentLine();
                return;
            }

            //auditoria
            String description = "(" + df.format(price) + ")";
            globalAuditManager.audit("SALE - FIXED PRICE ", description, getCurrentDocument());

            lineBuilder.setPrice(price);
        }
    }


    public void setDiscountToSelectedLines(double discount) {

        //auditoria
        String description = discount + "%  > " + getInfoOfSelectedLines();
        // The audit runs before the range check, so rejected discounts are logged too.
        globalAuditManager.audit("SALE - LINE DISCOUNT ", description, getCurrentDocument());

        //in Portugal and Angola the discount must be between 0% and 100%
        if ((configuration.isPortugal() || configuration.isAngola()) &&
                (discount < 0 || discount > 100)) {

            String errorMessage = "";

            if (discount < 0)
                errorMessage = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
            else if (discount > 100)
                errorMessage = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";

            sendException(new Exception(errorMessage));
            return;
        }

        documentEditor.setDiscountToSelectedLines(discount);
    }

    public void setLineDiscountToSelectedLines(DiscountReason reason, double discountValue) {

        //auditoria
        String text = "";
        // A null reason is written as a percentage.
        if (reason == null || !reason.isDiscountByAmount) {
            text = "%";
        }

        String description = "Discount : " + discountValue + text + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", description, getCurrentDocument());

        if (isValidValue(reason, discountValue))
            documentEditor.setLineDiscountToSelectedLines(reason, discountValue);
    }

    public void setLineDiscountToAllLines(DiscountReason reason, double discountValue) {

        //auditoria
        String description = "Discount : " + discountValue + "%  > Apply to all lines";
        globalAuditManager.audit("SALE - LINE DISCOUNT ", description, getCurrentDocument());

        if (isValidValue(reason, discountValue))
            documentEditor.setLineDiscountToAllLines(reason, discountValue);
    }

    public void setLinePriceToSelectedLines(DiscountReason reason, double discountValue) {

        //auditoria
        String text = "";
        if (reason == null || !reason.isDiscountByAmount) {
            text = "%";
        }

        String description = "Price : " + discountValue + text + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE PRICE ", description, getCurrentDocument());

        // The value is the new price. It is turned into an equivalent discount per line before
        // validation.
        if (isValidValueInSelectedLines(reason, discountValue)) //the discount need to be validated with the price of each line
            documentEditor.setLinePriceToSelectedLines(reason, discountValue);

    }

    //validate the discount according to the reason
    private boolean isValidValue(DiscountReason discountReason, double discountValue) {

        // A null reason always passes. A reason that is not alterable skips the min/max limits but
        // still gets the Portugal/Angola limits below.
        if (discountReason != null) {
            if (discountReason.isAlterable) {
                String postFix = "";
                if (discountReason.isDiscountByAmount)
                    postFix = " " + documentEditor.getDocument().getHeader().getCurrency().getInitials();
                else
                    postFix = " %";

                if (discountValue > discountReason.getMaxPercentage().doubleValue()) {
                    sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(discountReason.getMaxPercentage()) + postFix));
                    return false;
                }
                if (discountValue < discountReason.getMinPercentage().doubleValue()) {
                    sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(discountReason.getMinPercentage()) + postFix));
                    return false;
                }
            }

            //extra limits for Portugal and Angola
            if (configuration.isPortugal() || configuration.isAngola()) {
                if (!discountReason.isDiscountByAmount && (discountValue < 0 || discountValue > 100)) {
                    String errorMessage = "";

                    if (discountValue < 0)
                        errorMessage = MsgCloud.getMessage("MinDiscountRequired") + " 0%";
                    else if (discountValue > 100)
                        errorMessage = MsgCloud.getMessage("MaxDiscountExceed") + " 100%";

                    sendException(new Exception(errorMessage));
                    return false;
                }

                // Amount discounts here are capped by the document's net amount, not by the line's
                // amount.
                if (discountReason.isDiscountByAmount && (discountValue < 0 || discountValue > getCurrentDocument().getHeader().getNetAmount().doubleValue())) {
                    String errorMessage = "";

                    if (discountValue < 0)
                        errorMessage = MsgCloud.getMessage("MinDiscountRequired");
                    else
                        errorMessage = MsgCloud.getMessage("MaxDiscountExceed");

                    sendException(new Exception(errorMessage));
                    return false;
                }
            }
        }
        return true;
    }

    //validate the discount according to the reason
    private boolean isValidValueInSelectedLines(DiscountReason discountReason, double discountValue) {

        // Each selected line is checked on its own, and the first failing line stops the whole
        // change, so no line is changed.
        for (DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {

            // The value is turned into the reduction from the line's price. For example, price 10
            // and value 8 give 2, which is 20% for a percentage reason. A value above the price
            // keeps the full price, which gives 100%.
            double currentDiscount = line.getPrice().doubleValue();

            if (discountValue > currentDiscount)
                currentDiscount = line.getPrice().doubleValue();
            else
                currentDiscount -= discountValue;

            if (discountReason != null && !discountReason.isDiscountByAmount)
                currentDiscount = currentDiscount * 100 / line.getPrice().doubleValue(); //convert to percentage value

            if(!isValidValue(discountReason, currentDiscount)) {
                return false;
            }


        }

        return true;
    }

    public boolean isValidCustomer() {
        return isValidCustomer(getCurrentDocument().getHeader().getCustomer());
    }

    public boolean isValidCustomer(Customer customer) {

        // A customer is required, with customerId above 0. A fiscal id is also required unless
        // documentTypeId is 10.
        if (customer != null && customer.customerId > 0) {

            if (customer.getFiscalId().isEmpty() && getCurrentDocument().getHeader().documentTypeId != 10) {
                sendException(new Exception(MsgCloud.getMessage("CustomerWithoutFiscalId")));
                return false;
            }

        } else {
            sendException(new Exception(MsgCloud.getMessage("MustSelectACustomer")));
            return false;
        }

        return true;
    }

}
