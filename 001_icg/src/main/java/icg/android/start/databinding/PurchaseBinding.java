/*
 * Binds the purchase screen layout, holding typed references to its sixteen required child views
 * and its RelativeLayout root. inflate creates the tree from R.layout.purchase and passes it to
 * bind. bind resolves the children one by one in a fixed order and builds the binding only when
 * all of them are present. The first missing view stops the search and is named in the thrown
 * exception, so later ids are never checked.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.popups.pendingOrdersSelectorFrame.PendingOrdersSelectorFrame;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.purchase.MainMenuPurchase;
import icg.android.start.R;

/**
 * Every public field is final and set once by the private constructor, so callers can only obtain
 * an instance through bind or inflate.
 */
public final class PurchaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingButton barcodeButton;

  @NonNull
  public final HeaderPopup headerPopup;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not a separate child view: bind assigns it the root cast to RelativeLayout, so it refers to
   * the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinesPopup linesPopup;

  @NonNull
  public final MainMenuPurchase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ModalBackground modalBackground;

  @NonNull
  public final PendingOrdersSelectorFrame pendingOrdersSelectorFrame;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final ProductSelector productSelector;

  @NonNull
  public final ReceiptGrid receipGrid;

  @NonNull
  public final ReceiptViewer receiptViewer;

  @NonNull
  public final SizeSelector sizeSelector;

  @NonNull
  public final TotalAmountPanel totalAmountPanel;

  @NonNull
  public final TotalToolbar totalToolbar;

  /**
   * Parameters follow field order with the root first, and bind supplies them in exactly this
   * order.
   */
  private PurchaseBinding(@NonNull RelativeLayout rootView, @NonNull FloatingButton barcodeButton,
      @NonNull HeaderPopup headerPopup, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull LinesPopup linesPopup, @NonNull MainMenuPurchase mainMenu,
      @NonNull MessageBox messageBox, @NonNull ModalBackground modalBackground,
      @NonNull PendingOrdersSelectorFrame pendingOrdersSelectorFrame,
      @NonNull PriceListSelector priceListSelector, @NonNull ProductSelector productSelector,
      @NonNull ReceiptGrid receipGrid, @NonNull ReceiptViewer receiptViewer,
      @NonNull SizeSelector sizeSelector, @NonNull TotalAmountPanel totalAmountPanel,
      @NonNull TotalToolbar totalToolbar) {
    this.rootView = rootView;
    this.barcodeButton = barcodeButton;
    this.headerPopup = headerPopup;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.linesPopup = linesPopup;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.modalBackground = modalBackground;
    this.pendingOrdersSelectorFrame = pendingOrdersSelectorFrame;
    this.priceListSelector = priceListSelector;
    this.productSelector = productSelector;
    this.receipGrid = receipGrid;
    this.receiptViewer = receiptViewer;
    this.sizeSelector = sizeSelector;
    this.totalAmountPanel = totalAmountPanel;
    this.totalToolbar = totalToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container from which to build layout parameters for
    // the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. When a parent is given, it only shapes the
    // root's layout parameters, and addView below does the attaching, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns every failed lookup into a jump to the throw below, with id left
    // holding the lookup that failed. For example, if sizeSelector is absent, thirteen children
    // have already been found, and totalAmountPanel and totalToolbar are never searched.
    missingId: {
      id = R.id.barcodeButton;
      // findChildViewById returns null when no view under rootView has the id. Its generic return
      // type is inferred from the variable, so a view of another class with this id would fail
      // with ClassCastException.
      FloatingButton barcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (barcodeButton == null) {
        break missingId;
      }

      id = R.id.headerPopup;
      HeaderPopup headerPopup = ViewBindings.findChildViewById(rootView, id);
      if (headerPopup == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // The cast sits between the keyboardPopup and linesPopup lookups, so a root that is not a
      // RelativeLayout throws ClassCastException only after the first four children have been
      // found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.linesPopup;
      LinesPopup linesPopup = ViewBindings.findChildViewById(rootView, id);
      if (linesPopup == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuPurchase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.modalBackground;
      ModalBackground modalBackground = ViewBindings.findChildViewById(rootView, id);
      if (modalBackground == null) {
        break missingId;
      }

      id = R.id.pendingOrdersSelectorFrame;
      PendingOrdersSelectorFrame pendingOrdersSelectorFrame = ViewBindings.findChildViewById(rootView, id);
      if (pendingOrdersSelectorFrame == null) {
        break missingId;
      }

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      id = R.id.productSelector;
      ProductSelector productSelector = ViewBindings.findChildViewById(rootView, id);
      if (productSelector == null) {
        break missingId;
      }

      id = R.id.receipGrid;
      ReceiptGrid receipGrid = ViewBindings.findChildViewById(rootView, id);
      if (receipGrid == null) {
        break missingId;
      }

      id = R.id.receiptViewer;
      ReceiptViewer receiptViewer = ViewBindings.findChildViewById(rootView, id);
      if (receiptViewer == null) {
        break missingId;
      }

      id = R.id.sizeSelector;
      SizeSelector sizeSelector = ViewBindings.findChildViewById(rootView, id);
      if (sizeSelector == null) {
        break missingId;
      }

      id = R.id.totalAmountPanel;
      TotalAmountPanel totalAmountPanel = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountPanel == null) {
        break missingId;
      }

      id = R.id.totalToolbar;
      TotalToolbar totalToolbar = ViewBindings.findChildViewById(rootView, id);
      if (totalToolbar == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null views. The root is cast again for
      // the rootView parameter, giving the same object as layout.
      return new PurchaseBinding((RelativeLayout) rootView, barcodeButton, headerPopup, keyboard, keyboardPopup, layout, linesPopup, mainMenu, messageBox, modalBackground, pendingOrdersSelectorFrame, priceListSelector, productSelector, receipGrid, receiptViewer, sizeSelector, totalAmountPanel, totalToolbar);
    }
    // id still holds the failing lookup's resource id here; getResourceName turns it into a
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
