/*
 * Binds the sq_popup layout, a RelativeLayout holding a close image, a padded container, a button
 * row and two CustomTextViews for title and message. bind resolves the five children by their
 * underscore ids, mapping close_cross to closeCross for example, and then uses the root itself as
 * the root field. Any child not found aborts binding with a NullPointerException naming its id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class SqPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeCross;

  @NonNull
  public final RelativeLayout paddedContainer;

  @NonNull
  public final LinearLayout popupButtonsContainer;

  @NonNull
  public final CustomTextView popupMessage;

  @NonNull
  public final CustomTextView popupTitle;

  /**
   * Not looked up by id: bind fills it with the root view, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final RelativeLayout root;

  private SqPopupBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeCross,
      @NonNull RelativeLayout paddedContainer, @NonNull LinearLayout popupButtonsContainer,
      @NonNull CustomTextView popupMessage, @NonNull CustomTextView popupTitle,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.closeCross = closeCross;
    this.paddedContainer = paddedContainer;
    this.popupButtonsContainer = popupButtonsContainer;
    this.popupMessage = popupMessage;
    this.popupTitle = popupTitle;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SqPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SqPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches on its own; parent can only shape layout parameters. The addView
    // call below is the only attach step, so it requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.sq_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SqPopupBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id keeps the last id assigned. For example, if popup_message is missing,
    // close_cross, padded_container and popup_buttons_container were already found, and the error
    // names popup_message.
    missingId: {
      id = R.id.close_cross;
      ImageView closeCross = ViewBindings.findChildViewById(rootView, id);
      if (closeCross == null) {
        break missingId;
      }

      id = R.id.padded_container;
      RelativeLayout paddedContainer = ViewBindings.findChildViewById(rootView, id);
      if (paddedContainer == null) {
        break missingId;
      }

      id = R.id.popup_buttons_container;
      LinearLayout popupButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupButtonsContainer == null) {
        break missingId;
      }

      id = R.id.popup_message;
      CustomTextView popupMessage = ViewBindings.findChildViewById(rootView, id);
      if (popupMessage == null) {
        break missingId;
      }

      id = R.id.popup_title;
      CustomTextView popupTitle = ViewBindings.findChildViewById(rootView, id);
      if (popupTitle == null) {
        break missingId;
      }

      // This cast comes last, so a root that is not a RelativeLayout throws ClassCastException
      // only after all five children have been found.
      RelativeLayout root = (RelativeLayout) rootView;

      return new SqPopupBinding((RelativeLayout) rootView, closeCross, paddedContainer, popupButtonsContainer, popupMessage, popupTitle, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
