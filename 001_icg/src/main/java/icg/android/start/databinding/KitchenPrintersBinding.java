/*
 * Binds the kitchen_printers layout to four typed fields: a KitchenPrintersFrame, a MainMenuBase,
 * a MessageBox and an OptionsPopup. A caller can inflate the layout through either inflate
 * overload, and both end in bind, or it can call bind on an existing root. bind looks up the four
 * IDs in a fixed order and returns a binding only when all are present. Otherwise it throws an
 * exception naming the first one not found.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.kitchenPrinters.KitchenPrintersFrame;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class KitchenPrintersBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so the layout's root must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final KitchenPrintersFrame frame;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  private KitchenPrintersBinding(@NonNull RelativeLayout rootView,
      @NonNull KitchenPrintersFrame frame, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KitchenPrintersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout parameters and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KitchenPrintersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout-parameter context here. When attachToParent is true, parent
    // must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.kitchen_printers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KitchenPrintersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup. For example, if only optionsPopup is absent, frame, mainMenu
      // and messageBox are found, and the exception names optionsPopup.
      id = R.id.frame;
      KitchenPrintersFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all four lookups succeeded, so none of the stored fields is null.
      return new KitchenPrintersBinding((RelativeLayout) rootView, frame, mainMenu, messageBox,
          optionsPopup);
    }
    // Turns the failing integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
