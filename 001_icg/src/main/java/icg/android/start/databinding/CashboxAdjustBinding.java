/*
 * Gives typed access to the cash box adjustment screen's views: the currency selector, the
 * declaration frame, the numeric keyboard and its popup, the main menu, the message box, the
 * options popup and the summary. inflate builds the layout and hands the root to bind, which is
 * also the entry point for a tree inflated elsewhere. bind checks the required children one at a
 * time under the root. It builds the binding only if all of them exist; otherwise it reports the
 * first absent ID through an exception. The instance just holds final references, so any state
 * lives in the views themselves, not here.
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

import icg.android.cashBoxAdjust.CashBoxAdjustDeclarationFrame;
import icg.android.cashBoxAdjust.CashBoxAdjustSummary;
import icg.android.cashBoxAdjust.MainMenuCashBoxAdjust;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.currencySelection.CurrencySelector;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class CashboxAdjustBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CurrencySelector currencySelector;

  @NonNull
  public final CashBoxAdjustDeclarationFrame declarationFrame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Holds the same object as rootView, reached by casting the root rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuCashBoxAdjust mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final CashBoxAdjustSummary summary;

  /**
   * The constructor is private and does no checks. Instances come only from bind, after every
   * lookup has succeeded.
   */
  private CashboxAdjustBinding(@NonNull RelativeLayout rootView,
      @NonNull CurrencySelector currencySelector,
      @NonNull CashBoxAdjustDeclarationFrame declarationFrame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuCashBoxAdjust mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup,
      @NonNull CashBoxAdjustSummary summary) {
    this.rootView = rootView;
    this.currencySelector = currencySelector;
    this.declarationFrame = declarationFrame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.summary = summary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CashboxAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CashboxAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching sets up layout params for that parent's type. The
    // manual addView then attaches only on request and throws if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.cashbox_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CashboxAdjustBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in field order, from currencySelector through summary. If several views are
    // missing, only the earliest in this order is reported, because id keeps the value set just
    // before the failing lookup.
    missingId: {
      id = R.id.currencySelector;
      CurrencySelector currencySelector = ViewBindings.findChildViewById(rootView, id);
      if (currencySelector == null) {
        break missingId;
      }

      id = R.id.declarationFrame;
      CashBoxAdjustDeclarationFrame declarationFrame = ViewBindings.findChildViewById(rootView, id);
      if (declarationFrame == null) {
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

      // No lookup here: the root is cast. A root that is not a RelativeLayout fails with
      // ClassCastException rather than the missing-ID error.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuCashBoxAdjust mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.summary;
      CashBoxAdjustSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // Reaching this line means all eight lookups returned non-null views, which is what allows
      // every field to be non-null.
      return new CashboxAdjustBinding((RelativeLayout) rootView, currencySelector,
          declarationFrame, keyboard, keyboardPopup, layout, mainMenu, messageBox, optionsPopup,
          summary);
    }
    // id still holds the ID of the lookup that failed. Resolving it to a resource name gives a
    // readable message; an ID with no resource name would make this call itself throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
