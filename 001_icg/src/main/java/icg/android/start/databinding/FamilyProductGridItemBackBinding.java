/*
 * Holds typed references to the LinearLayout root of family_product_grid_item_back and to its icon
 * and label views. Either inflate overload builds the view tree and hands it to bind. bind looks
 * up each required child by id and builds the holder only when both are found; otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import icg.android.start.R;

/** View binding of layout/family_product_grid_item_back.xml (Android's view-binding generator makes these from layouts). */
public final class FamilyProductGridItemBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView backLabel;

  private FamilyProductGridItemBackBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon, @NonNull TextView backLabel) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.backLabel = backLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyProductGridItemBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyProductGridItemBackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false, so a non-null parent only supplies layout params; the
    // view is added next when asked, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.family_product_grid_item_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyProductGridItemBackBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left with break at the first missing view; id still holds that view's
    // id for the message after the block.
    missingId: {
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.back_label;
      TextView backLabel = ViewBindings.findChildViewById(rootView, id);
      if (backLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FamilyProductGridItemBackBinding((LinearLayout) rootView, backIcon, backLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
