/*
 * Builds a return document from an existing sale by copying each source line, with its units
 * negated, into the destination document as a new line. mergeAsReturn changes every source line in
 * place (negated units, cleared mix & match discounts, no delivery pending). It then calls
 * addLineToDocument, which copies the line's fields and, through the recursive addModifierToLine,
 * its whole modifier tree. Each new line is recalculated by the line calculator as soon as it is
 * appended, and the document totals are calculated once at the end, after all lines exist.
 */
package icg.tpv.business.models.document;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.tpv.business.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.services.taxes.DaoTax;

import java.util.UUID;

public class DocumentMerger {
    
    private User user;
    private IConfiguration configuration;
    private TotalsCalculator totalsCalculator;
    /**
     * Built here from the injected tax DAO rather than injected itself, so its menu-tax breakdown
     * follows the POS type configuration read in the constructor.
     */
    private LineCalculator lineCalculator;
    
    @Inject
    public DocumentMerger(IConfiguration configuration, User user, TotalsCalculator totalsCalculator, 
    		DaoTax daoTax){
        this.user = user;
        this.configuration = configuration;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = new LineCalculator(daoTax);
        lineCalculator.setBreakDownMenuTaxes(configuration.getPosTypeConfiguration().breakDownMenuTaxes);
    }
    
    /**
     * Agrega todos los datos del documento origen al documento destino
     * produciendo un documento de devolución
     * @param destDocument Documento duplicado con las líneas como devolución
     * @param sourceDocument Documento original
     */
    public void mergeAsReturn(Document destDocument, Document sourceDocument) {
        // The source lines are mutated, not just read, so the caller's source document is left
        // with negated units after the merge.
        for (DocumentLine sourceLine: sourceDocument.getLines()) {
            // A sale of 3 units becomes -3 here, and that value is what addLineToDocument copies
            // into the new line.
            sourceLine.setUnits(sourceLine.getUnits() * -1);
            
        	//in the case of mix & match promotions, the line must not have discount.
            //the totals calculator will calculate the promo 
            if(sourceLine.hasMixAndMatchPromotion) {
            	// These fields are cleared on the source before copying, so the new line inherits
            	// zero discount and no before-promo snapshot.
            	sourceLine.discountBeforePromo = 0.0;
                sourceLine.discountAmountBeforePromo = null;
                sourceLine.taxesBeforePromo = null;
                sourceLine.netAmountBeforePromo = null;
                sourceLine.isDiscountByAmount = true;
                sourceLine.discount = 0.0;
            }
            
            //for tickets, avoid adding the delivery pending attribute to the line
            sourceLine.setDeliveryPending(false);

            DocumentLine destLine = addLineToDocument(destDocument, sourceLine);
            // Each line is calculated against the destination document right after it is appended,
            // before the document-wide totals below.
            lineCalculator.calculateLine(destDocument, destLine);            
        }

        // Runs once after all lines are in, so document totals and promotions see the complete set
        // of return lines.
        totalsCalculator.calculateDocument(destDocument);
    }
    
    /**
     * Agrega la línea indicada al final del documento destino
     */
    private DocumentLine addLineToDocument(Document destDocument, DocumentLine sourceLine){
        DocumentLine destLine = new DocumentLine();
        destLine.setNew(true);
        destLine.setDocumentId(destDocument.getHeader().getDocumentId());
        destLine.setInvoiceId(destDocument.getHeader().getDocumentId());
        // The new line is appended to the document only at the end of this method, so this maximum
        // does not yet include it.
        destLine.lineNumber = destDocument.getLines().getMaxLineNumber() + 1;
        destLine.warehouseId = destDocument.getHeader().wareHouseId;
        destLine.priceListId = destDocument.getHeader().priceListId;
        destLine.serviceTypeId = destDocument.getHeader().serviceTypeId;
        // Every copy gets a fresh UUID and numeric id, so it never shares identity with its source
        // line.
        destLine.lineId = UUID.randomUUID();
        destLine.numericId = configuration.getNextNumericId();
        destLine.sellerId = sourceLine.sellerId;
        
        destLine.productId = sourceLine.productId;
        destLine.productSizeId = sourceLine.productSizeId;
        destLine.setProductName(sourceLine.getProductName());
        destLine.setProductName2(sourceLine.getProductName2());
        destLine.setSizeName(sourceLine.getSizeName());
        destLine.setDescription(sourceLine.getDescription());
        destLine.duration = sourceLine.duration;
        destLine.isMenu = sourceLine.isMenu;
        destLine.measuringUnitId = sourceLine.measuringUnitId;
        destLine.measuringFormatId = sourceLine.measuringFormatId;
        destLine.measure = sourceLine.measure;
        destLine.measureInitials = sourceLine.measureInitials;
        destLine.kitchenOrder = sourceLine.kitchenOrder;

        destLine.setUnits(sourceLine.getUnits());
        destLine.setPrice(sourceLine.getPrice());
        // The default price is taken from the source's current price, not from the source's
        // default price.
        destLine.setDefaultPrice(sourceLine.getPrice());
        destLine.isDiscountByAmount = sourceLine.isDiscountByAmount;
        destLine.discount = sourceLine.discount;
        destLine.setDiscountAmount(sourceLine.getDiscountAmount());
        destLine.setDiscountAmountWithTaxes(sourceLine.getDiscountAmountWithTaxes());
        destLine.discountBeforePromo = sourceLine.discountBeforePromo;
        destLine.discountAmountBeforePromo = sourceLine.discountAmountBeforePromo;
        destLine.taxesBeforePromo = sourceLine.taxesBeforePromo;
        destLine.netAmountBeforePromo = sourceLine.netAmountBeforePromo;
        destLine.returnSaleId = sourceLine.returnSaleId;
        destLine.returnLineNumber = sourceLine.returnLineNumber;
        destLine.returnReasonId = sourceLine.returnReasonId;
        destLine.setDeliveryPending(sourceLine.isDeliveryPending());
        destLine.advancePaymentId = sourceLine.advancePaymentId;

        destLine.setTaxes(sourceLine.getTaxes());
        // The taxes, tags and serial numbers are taken from the source line and then re-keyed to
        // the destination document id and the new line number.
        destLine.getTaxes().setDocumentAndLineNumber(destLine.getDocumentId(), destLine.lineNumber);

        destLine.setTags(sourceLine.getTags());
        for (DocumentLineTag tag: destLine.getTags())
        	tag.setDocumentAndLineNumber(destLine.getDocumentId(), destLine.lineNumber);        

        destLine.setLineSerialNumbers(sourceLine.getLineSerialNumbers());
        for (DocumentLineSerialNumber serialNumber: destLine.getLineSerialNumbers())
        	serialNumber.setDocumentAndLineNumber(destLine.getDocumentId(), destLine.lineNumber);        
        
        // Starting at 2 leaves max + 1 for the parent line. With a maximum M and unchanged, the
        // first modifier gets M+2, its sub-modifier M+3, and the next top-level modifier M+4. This
        // is because the returned index is incremented once more before the next call.
        int lastModifierLineNumber = 2;
        for(DocumentLine sourceModifier: sourceLine.getModifiers()){
            lastModifierLineNumber = addModifierToLine(destDocument, destLine, sourceModifier, lastModifierLineNumber);
            
            lastModifierLineNumber++;
        }
        
        // Added only after its modifiers are built, so the modifiers hang off this line and are
        // not separate entries at this point.
        destDocument.getLines().add(destLine);
        
        return destLine;
    }
    
    /**
     * Agrega recursivamente el modificador indicado a la línea
     */
    private int addModifierToLine(Document destDocument, DocumentLine destLine, DocumentLine sourceModifier, int lineNumberIndex){
        DocumentLine destModifier = new DocumentLine();
        destModifier.setNew(true);
        destModifier.setDocumentId(destDocument.getHeader().getDocumentId());
        // lineNumberIndex is an offset from the document's current maximum line number, supplied
        // by the caller so that siblings and nested modifiers get consecutive numbers.
        destModifier.lineNumber = destDocument.getLines().getMaxLineNumber() + lineNumberIndex;
        destModifier.lineId = UUID.randomUUID();
        destModifier.numericId = configuration.getNextNumericId();
        
        // For nested calls destLine is the parent modifier, so each sub-modifier points to its
        // immediate parent's line number.
        destModifier.modifierParentLineNumber = destLine.lineNumber;
        destModifier.productId = sourceModifier.productId;
        destModifier.productSizeId = sourceModifier.productSizeId;
        destModifier.modifierLevel = sourceModifier.modifierLevel;
        destModifier.modifierGroupId = sourceModifier.modifierGroupId;
        destModifier.modifierType = sourceModifier.modifierType;
        destModifier.portionId = sourceModifier.portionId;
        destModifier.setProductName(sourceModifier.getProductName());
        destModifier.setProductName2(sourceModifier.getProductName2());
        destModifier.setDescription(sourceModifier.getDescription());
        destModifier.setSizeName(sourceModifier.getSizeName());
        destModifier.setPrice(sourceModifier.getPrice());
        destModifier.setDefaultPrice(destModifier.getPrice());

        destModifier.setUnits(sourceModifier.getUnits());
        destModifier.measuringUnitId = sourceModifier.measuringUnitId; 
        destModifier.measure = sourceModifier.measure;        
        destModifier.measureInitials = sourceModifier.measureInitials;
        destModifier.setDeliveryPending(sourceModifier.isDeliveryPending());

        destLine.getModifiers().add(destModifier);
        
        // Depth-first: each sub-modifier takes the next offset, and the offset used by the deepest
        // descendant is passed back up so that numbering continues from there.
        for(DocumentLine submodifier: sourceModifier.getModifiers()) {
        	lineNumberIndex = lineNumberIndex + 1;
        	lineNumberIndex = addModifierToLine(destDocument, destModifier, submodifier, lineNumberIndex);
        }
        
        return lineNumberIndex;
    }
    
}
