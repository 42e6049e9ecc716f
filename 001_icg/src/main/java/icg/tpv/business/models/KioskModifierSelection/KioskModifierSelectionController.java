/*
 * Drives the kiosk modifier screen by holding the document line being edited and forwarding most
 * selection and navigation calls to a shared KioskModifierTreeBuilder. The builder does the tree
 * work and reports back through the listener handed to it. One of the two setMainProduct overloads
 * must run first: the DocumentLine overload starts a new line and sets info mode, and the
 * ModifierPacket overload reopens an existing packet. Info mode suppresses the missing-selection
 * checks. isEmptyModifiers reads only the stored line, not the builder.
 */
package icg.tpv.business.models.KioskModifierSelection;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;

import java.io.Serializable;
import java.math.BigDecimal;

public class KioskModifierSelectionController {

    /**
     * Set only by the DocumentLine overload of setMainProduct. The packet overload leaves the
     * previous line in place, so isEmptyModifiers keeps answering for that line.
     */
    private DocumentLine currentLine;
    private int languageId;
    private final KioskModifierTreeBuilder modifierBuilder;

    @Inject
    public KioskModifierSelectionController(KioskModifierTreeBuilder modifierBuilder, IConfiguration configuration) {
        // The language stays 0 when the local configuration's language matches the MsgCloud
        // language. Only a mismatch stores the MsgCloud id, and either value is pushed to the
        // builder.
        this.languageId = 0;
        this.modifierBuilder = modifierBuilder;
        this.isInInfoMode = false;
        if (configuration.getLocalConfiguration().languageId != MsgCloud.getLanguageId())
            this.languageId = MsgCloud.getLanguageId();
        modifierBuilder.setLanguageId(this.languageId);
    }

    public KioskModifierTreeBuilder getModifierTreeBuilder() {
        return modifierBuilder;
    }

    public void setOnKioskModifierSelectionListener(OnKioskModifierSelectionListener onKioskModifierSelectionListener) {
        modifierBuilder.setOnKioskModifierSelectionListener(onKioskModifierSelectionListener);
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
        modifierBuilder.setLanguageId(languageId);
    }

    /**
     * True after the DocumentLine overload of setMainProduct and false after the ModifierPacket
     * overload, so callers can tell which overload last loaded the main product.
     */
    public boolean isNewDocumentLine = true;

    public boolean setMainProduct(DocumentLine documentLine, int productId, int productSizeId, boolean showModifiers, BigDecimal quantity) {
        this.currentLine = documentLine;
        modifierBuilder.isElectronicMenu = showModifiers;
        // showModifiers drives both the builder's isElectronicMenu flag and info mode, so a true
        // value also turns off both missing-selection checks.
        isInInfoMode = showModifiers;
        isNewDocumentLine = true;
        return modifierBuilder.setMainProduct(productId, productSizeId, quantity);
    }

    public void setCurrentProductForComments(ModifierPacket modifierPacket, int productSizeId) {
        modifierBuilder.setCurrentProductForComments(modifierPacket, productSizeId);
    }

    public boolean setMainProduct(ModifierPacket modifierPacket, int modifierId) {
        isNewDocumentLine = false;
        return modifierBuilder.setMainProduct(modifierPacket, modifierId);
    }

    public boolean isSelectingMenuDishes() {
        return modifierBuilder.isSelectingMenuDishes();
    }

    public void assignProductToCurrentGroup(ModifierProduct modifierProduct) {
        modifierBuilder.setProductToCurrentGroup(modifierProduct, false);
    }

    public void assignDefaultProductsToCurrentGroup() {
        modifierBuilder.setDefaultProductsToCurrentGroup();
    }

    public void removeModifierFromCurrentGroup(ModifierProduct modifierProduct) {
        modifierBuilder.removeModifierFromCurrentGroup(modifierProduct);
    }

    public void addComment(String text) {
        modifierBuilder.addComment(text);
    }

    public ModifierProduct getMainProduct() {
        return modifierBuilder.getMainProduct();
    }

    public boolean isEmptyModifiers() {
        if (currentLine == null) {
            return true;
        } else {
            // compareTo ignores scale, so a net amount of 0.00 counts as zero where equals would
            // not. The line is empty only when that holds and it also carries no modifiers.
            return currentLine.getNetAmount().compareTo(BigDecimal.ZERO) == 0 && currentLine.getModifiers().isEmpty();
        }
    }

    public void selectGroup(ModifierGroup modifierGroup) {
        // The builder is reset to its main product before the group is set, so the group is
        // applied after that reset rather than to whichever product was current.
        modifierBuilder.returnToMainProduct();
        modifierBuilder.setCurrentGroup(modifierGroup);
    }

    public void selectNextGroup() {
        // When a multi-selection menu dish is chosen, navigation skips to the next group not yet
        // completed instead of the strictly next one.
        if (modifierBuilder.isMultiSelectionMenuDishSelected) {
            modifierBuilder.selectNextNotCompletedGroup();
        } else {
            modifierBuilder.selectNextGroup();
        }
    }

    public void selectPreviousGroup() {
        modifierBuilder.selectPreviousGroup();
    }

    public Serializable getModifierPacket() {
        return modifierBuilder.getModifierPacket();
    }

    public boolean checkIfSelectionMissingInCurrentGroup() {
        // In info mode this answers false without asking the builder, so a missing choice does not
        // block moving on.
        return !isInInfoMode && modifierBuilder.checkIfSelectionMissingInCurrentGroup();
    }

    public boolean isTargetGroupPreviousToCurrentGroup(ModifierGroup group) {
        return modifierBuilder.isTargetGroupPreviousToCurrentGroup(group);
    }

    public boolean isTargetGroupSelected(ModifierGroup group) {
        return modifierBuilder.isTargetGroupSelected(group);
    }

    public ModifierGroup getCurrentGroup() {
        return modifierBuilder.getCurrentGroup();
    }

    public boolean isSelectionMissing() {
        return !isInInfoMode && modifierBuilder.checkIfSelectionMissing();
    }

    public void selectFirstMissingGroup() {
        modifierBuilder.selectFirstMissingGroup();
    }

    /**
     * Declared at the bottom but initialized in the constructor. It is set from showModifiers and
     * read by both missing-selection checks.
     */
    private boolean isInInfoMode;
}
