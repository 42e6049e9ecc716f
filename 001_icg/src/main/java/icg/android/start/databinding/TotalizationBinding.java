/*
 * Holds typed references to the views of the totalization layout so screen code can reach its
 * popups, keyboard, frames and dialogs without looking them up by ID. Control enters through
 * inflate, which builds the view tree from R.layout.totalization and hands its root to bind. bind
 * looks up each child by ID, stops at the first one it cannot find, and otherwise passes all the
 * results to the private constructor. The constructor only stores them in final fields, so the
 * references are fixed once the binding exists, and getRoot returns the RelativeLayout the tree
 * hangs from. Callers that already hold an inflated tree can call bind directly.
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
import icg.android.controls.dialog.LoyaltyCardInfoDialog;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.progressDialog.CardInputWaitDialog;
import icg.android.currencySelection.CurrencySelector;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.product.ProductPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.start.R;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.android.totalization.MainMenuTotalization;
import icg.android.totalization.TotalOptionsPopup;
import icg.android.totalization.TotalizationFrame;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.android.totalization.documentTypePopup.DocumentTypePopup;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;

/**
 * Instances come only from bind, because the constructor is private, so every binding that exists
 * has all of its fields set to views found in the tree.
 */
public final class TotalizationBinding implements ViewBinding {
  /**
   * The root of the tree; bind stores this same object in layout, so getRoot() and layout refer to
   * one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Three fields share the OptionsPopup type (this one, loyaltyCardTypesPopup and
   * loyaltyCardsPopup); only their layout IDs tell them apart.
   */
  @NonNull
  public final OptionsPopup advancedPaymentsPopup;

  @NonNull
  public final CashdroPopup cashdroPopup;

  @NonNull
  public final CateringCustomerFieldsDialog cateringCustomerFieldsDialog;

  @NonNull
  public final CurrencySelector currencySelector;

  @NonNull
  public final CustomImageFrame customImageFrame;

  @NonNull
  public final DiscountReasonsPopup discountReasonsPopup;

  @NonNull
  public final DocumentTypePopup documentTypePopup;

  @NonNull
  public final DocumentViewer documentViewer;

  @NonNull
  public final InfoPopup infoPopup;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Same type as kitchenScreenErrorPopup; the two are separate views found through different IDs.
   */
  @NonNull
  public final KitchenErrorPopup kitchenPrintErrorPopup;

  @NonNull
  public final KitchenErrorPopup kitchenScreenErrorPopup;

  /**
   * Not found by ID: bind fills it by casting the root view itself, so it is never a child of the
   * root.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final LoyaltyCardInfoDialog loyaltyCardInfoDialog;

  @NonNull
  public final LoyaltyCardInfoPopup loyaltyCardInfoPopup;

  @NonNull
  public final LoyaltyCardInputDialogPopup loyaltyCardInputDialogPopup;

  @NonNull
  public final OptionsPopup loyaltyCardTypesPopup;

  @NonNull
  public final OptionsPopup loyaltyCardsPopup;

  @NonNull
  public final MainMenuTotalization mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ModalBackground modalBackground;

  /**
   * Typed LanguageSelectionPopup even though it is found through R.id.optionsPopup, so callers get
   * the language popup's API under this name.
   */
  @NonNull
  public final LanguageSelectionPopup optionsPopup;

  @NonNull
  public final PaymentMeanPopup paymentMeanPopup;

  @NonNull
  public final ProductPopup productsPopup;

  @NonNull
  public final OfferReportFrame reportFrame;

  /**
   * Found through R.id.totaOptionsPopup, spelled as it stands.
   */
  @NonNull
  public final TotalOptionsPopup totaOptionsPopup;

  @NonNull
  public final TotalizationFrame totalizationFrame;

  @NonNull
  public final CardInputWaitDialog waitActionDialog;

  /**
   * Arguments are positional, and several share a type (three OptionsPopup, two
   * KitchenErrorPopup), so swapping two of them in the call from bind would still compile but wire
   * the wrong views.
   */
  private TotalizationBinding(@NonNull RelativeLayout rootView,
      @NonNull OptionsPopup advancedPaymentsPopup, @NonNull CashdroPopup cashdroPopup,
      @NonNull CateringCustomerFieldsDialog cateringCustomerFieldsDialog,
      @NonNull CurrencySelector currencySelector, @NonNull CustomImageFrame customImageFrame,
      @NonNull DiscountReasonsPopup discountReasonsPopup,
      @NonNull DocumentTypePopup documentTypePopup, @NonNull DocumentViewer documentViewer,
      @NonNull InfoPopup infoPopup, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull KitchenErrorPopup kitchenPrintErrorPopup,
      @NonNull KitchenErrorPopup kitchenScreenErrorPopup, @NonNull RelativeLayout layout,
      @NonNull LiteMessageBox liteMessageBox,
      @NonNull LoyaltyCardInfoDialog loyaltyCardInfoDialog,
      @NonNull LoyaltyCardInfoPopup loyaltyCardInfoPopup,
      @NonNull LoyaltyCardInputDialogPopup loyaltyCardInputDialogPopup,
      @NonNull OptionsPopup loyaltyCardTypesPopup, @NonNull OptionsPopup loyaltyCardsPopup,
      @NonNull MainMenuTotalization mainMenu, @NonNull MessageBox messageBox,
      @NonNull ModalBackground modalBackground, @NonNull LanguageSelectionPopup optionsPopup,
      @NonNull PaymentMeanPopup paymentMeanPopup, @NonNull ProductPopup productsPopup,
      @NonNull OfferReportFrame reportFrame, @NonNull TotalOptionsPopup totaOptionsPopup,
      @NonNull TotalizationFrame totalizationFrame, @NonNull CardInputWaitDialog waitActionDialog) {
    this.rootView = rootView;
    this.advancedPaymentsPopup = advancedPaymentsPopup;
    this.cashdroPopup = cashdroPopup;
    this.cateringCustomerFieldsDialog = cateringCustomerFieldsDialog;
    this.currencySelector = currencySelector;
    this.customImageFrame = customImageFrame;
    this.discountReasonsPopup = discountReasonsPopup;
    this.documentTypePopup = documentTypePopup;
    this.documentViewer = documentViewer;
    this.infoPopup = infoPopup;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.kitchenPrintErrorPopup = kitchenPrintErrorPopup;
    this.kitchenScreenErrorPopup = kitchenScreenErrorPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.loyaltyCardInfoDialog = loyaltyCardInfoDialog;
    this.loyaltyCardInfoPopup = loyaltyCardInfoPopup;
    this.loyaltyCardInputDialogPopup = loyaltyCardInputDialogPopup;
    this.loyaltyCardTypesPopup = loyaltyCardTypesPopup;
    this.loyaltyCardsPopup = loyaltyCardsPopup;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.modalBackground = modalBackground;
    this.optionsPopup = optionsPopup;
    this.paymentMeanPopup = paymentMeanPopup;
    this.productsPopup = productsPopup;
    this.reportFrame = reportFrame;
    this.totaOptionsPopup = totaOptionsPopup;
    this.totalizationFrame = totalizationFrame;
    this.waitActionDialog = waitActionDialog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TotalizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TotalizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, which is the view bind needs; parent still supplies the layout params, and attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.totalization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws NullPointerException if the inflated layout lacks any required view ID.
    return bind(root);
  }

  @NonNull
  public static TotalizationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break leaves this labeled block and skips the return, landing on the exception below;
    // the only normal exit is the return at its end.
    missingId: {
      // Lookups run in field order and stop at the first failure, so if both keyboard and mainMenu
      // were absent, only keyboard would be reported.
      id = R.id.advancedPaymentsPopup;
      // findChildViewById searches rootView's descendants and returns null when no view has this
      // ID; its result is cast to the declared variable type, so a view of another class fails
      // with ClassCastException rather than null.
      OptionsPopup advancedPaymentsPopup = ViewBindings.findChildViewById(rootView, id);
      if (advancedPaymentsPopup == null) {
        break missingId;
      }

      id = R.id.cashdroPopup;
      CashdroPopup cashdroPopup = ViewBindings.findChildViewById(rootView, id);
      if (cashdroPopup == null) {
        break missingId;
      }

      id = R.id.cateringCustomerFieldsDialog;
      CateringCustomerFieldsDialog cateringCustomerFieldsDialog = ViewBindings.findChildViewById(rootView, id);
      if (cateringCustomerFieldsDialog == null) {
        break missingId;
      }

      id = R.id.currencySelector;
      CurrencySelector currencySelector = ViewBindings.findChildViewById(rootView, id);
      if (currencySelector == null) {
        break missingId;
      }

      id = R.id.customImageFrame;
      CustomImageFrame customImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (customImageFrame == null) {
        break missingId;
      }

      id = R.id.discountReasonsPopup;
      DiscountReasonsPopup discountReasonsPopup = ViewBindings.findChildViewById(rootView, id);
      if (discountReasonsPopup == null) {
        break missingId;
      }

      id = R.id.documentTypePopup;
      DocumentTypePopup documentTypePopup = ViewBindings.findChildViewById(rootView, id);
      if (documentTypePopup == null) {
        break missingId;
      }

      id = R.id.documentViewer;
      DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
      if (documentViewer == null) {
        break missingId;
      }

      id = R.id.infoPopup;
      InfoPopup infoPopup = ViewBindings.findChildViewById(rootView, id);
      if (infoPopup == null) {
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

      id = R.id.kitchenPrintErrorPopup;
      KitchenErrorPopup kitchenPrintErrorPopup = ViewBindings.findChildViewById(rootView, id);
      if (kitchenPrintErrorPopup == null) {
        break missingId;
      }

      id = R.id.kitchenScreenErrorPopup;
      KitchenErrorPopup kitchenScreenErrorPopup = ViewBindings.findChildViewById(rootView, id);
      if (kitchenScreenErrorPopup == null) {
        break missingId;
      }

      // No null check is needed, since rootView is declared non-null; this is the same object the
      // constructor receives as its first argument.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.loyaltyCardInfoDialog;
      LoyaltyCardInfoDialog loyaltyCardInfoDialog = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyCardInfoDialog == null) {
        break missingId;
      }

      id = R.id.loyaltyCardInfoPopup;
      LoyaltyCardInfoPopup loyaltyCardInfoPopup = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyCardInfoPopup == null) {
        break missingId;
      }

      id = R.id.loyaltyCardInputDialogPopup;
      LoyaltyCardInputDialogPopup loyaltyCardInputDialogPopup = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyCardInputDialogPopup == null) {
        break missingId;
      }

      id = R.id.loyaltyCardTypesPopup;
      OptionsPopup loyaltyCardTypesPopup = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyCardTypesPopup == null) {
        break missingId;
      }

      id = R.id.loyaltyCardsPopup;
      OptionsPopup loyaltyCardsPopup = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyCardsPopup == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuTotalization mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.optionsPopup;
      LanguageSelectionPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.paymentMeanPopup;
      PaymentMeanPopup paymentMeanPopup = ViewBindings.findChildViewById(rootView, id);
      if (paymentMeanPopup == null) {
        break missingId;
      }

      id = R.id.productsPopup;
      ProductPopup productsPopup = ViewBindings.findChildViewById(rootView, id);
      if (productsPopup == null) {
        break missingId;
      }

      id = R.id.reportFrame;
      OfferReportFrame reportFrame = ViewBindings.findChildViewById(rootView, id);
      if (reportFrame == null) {
        break missingId;
      }

      id = R.id.totaOptionsPopup;
      TotalOptionsPopup totaOptionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (totaOptionsPopup == null) {
        break missingId;
      }

      id = R.id.totalizationFrame;
      TotalizationFrame totalizationFrame = ViewBindings.findChildViewById(rootView, id);
      if (totalizationFrame == null) {
        break missingId;
      }

      id = R.id.waitActionDialog;
      CardInputWaitDialog waitActionDialog = ViewBindings.findChildViewById(rootView, id);
      if (waitActionDialog == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null, which is what lets every field
      // carry @NonNull.
      return new TotalizationBinding((RelativeLayout) rootView, advancedPaymentsPopup,
          cashdroPopup, cateringCustomerFieldsDialog, currencySelector, customImageFrame,
          discountReasonsPopup, documentTypePopup, documentViewer, infoPopup, keyboard,
          keyboardPopup, kitchenPrintErrorPopup, kitchenScreenErrorPopup, layout, liteMessageBox,
          loyaltyCardInfoDialog, loyaltyCardInfoPopup, loyaltyCardInputDialogPopup,
          loyaltyCardTypesPopup, loyaltyCardsPopup, mainMenu, messageBox, modalBackground,
          optionsPopup, paymentMeanPopup, productsPopup, reportFrame, totaOptionsPopup,
          totalizationFrame, waitActionDialog);
    }
    // id still holds the failed lookup's value, so getResourceName turns it into the readable
    // "package:type/entry" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a partly filled binding; the
    // message names the view that the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
