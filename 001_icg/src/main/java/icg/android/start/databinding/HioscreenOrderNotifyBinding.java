/*
 * Binds the order-notify layout, a RelativeLayout holding two CustomTextViews (detail and
 * orderNumber) and an ImageView icon. inflate builds the tree and hands it to bind. bind finds the
 * three children by id and returns them with the root, or throws a NullPointerException naming the
 * first absent id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/** View binding of layout/hioscreen_order_notify.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenOrderNotifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView detail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CustomTextView orderNumber;

  private HioscreenOrderNotifyBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView detail, @NonNull ImageView icon, @NonNull CustomTextView orderNumber) {
    this.rootView = rootView;
    this.detail = detail;
    this.icon = icon;
    this.orderNumber = orderNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderNotifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given only for layout parameters; attaching happens below through addView when
    // requested.
    View root = inflater.inflate(R.layout.hioscreen_order_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderNotifyBinding bind(@NonNull View rootView) {
    // Checked in the order detail, icon, order_number. id keeps the last one tried, so the message
    // after the block names it.
    int id;
    missingId: {
      id = R.id.detail;
      CustomTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.order_number;
      CustomTextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      // Only reached when all three children exist; the cast throws ClassCastException for a root
      // that is not a RelativeLayout.
      return new HioscreenOrderNotifyBinding((RelativeLayout) rootView, detail, icon, orderNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
