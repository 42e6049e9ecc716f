/*
 * Binds the order-notify-table layout, a RelativeLayout holding origin and target CustomTextViews,
 * an ImageView beside each, and a transitionArrow ImageView. inflate builds the tree and gives it
 * to bind. bind finds the five children by id and returns them with the root, or throws a
 * NullPointerException naming the first one missing. getRoot returns the RelativeLayout.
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

/** View binding of layout/hioscreen_order_notify_table.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenOrderNotifyTableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView origin;

  @NonNull
  public final ImageView originIcon;

  @NonNull
  public final CustomTextView target;

  @NonNull
  public final ImageView targetIcon;

  @NonNull
  public final ImageView transitionArrow;

  private HioscreenOrderNotifyTableBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView origin, @NonNull ImageView originIcon, @NonNull CustomTextView target, @NonNull ImageView targetIcon, @NonNull ImageView transitionArrow) {
    this.rootView = rootView;
    this.origin = origin;
    this.originIcon = originIcon;
    this.target = target;
    this.targetIcon = targetIcon;
    this.transitionArrow = transitionArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderNotifyTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderNotifyTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching; the parent only shapes the root's layout parameters, and addView
    // below attaches it when asked.
    View root = inflater.inflate(R.layout.hioscreen_order_notify_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderNotifyTableBinding bind(@NonNull View rootView) {
    // Tracks the id under test. The order is origin, origin_icon, target, target_icon,
    // transition_arrow, and the first gap stops the search.
    int id;
    missingId: {
      id = R.id.origin;
      CustomTextView origin = ViewBindings.findChildViewById(rootView, id);
      if (origin == null) {
        break missingId;
      }

      id = R.id.origin_icon;
      ImageView originIcon = ViewBindings.findChildViewById(rootView, id);
      if (originIcon == null) {
        break missingId;
      }

      id = R.id.target;
      CustomTextView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.target_icon;
      ImageView targetIcon = ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = R.id.transition_arrow;
      ImageView transitionArrow = ViewBindings.findChildViewById(rootView, id);
      if (transitionArrow == null) {
        break missingId;
      }

      // Reached only when all five views were found; the RelativeLayout cast applies to the root,
      // not to a looked-up child.
      return new HioscreenOrderNotifyTableBinding((RelativeLayout) rootView, origin, originIcon, target, targetIcon, transitionArrow);
    }
    // Example: a layout without target_icon leaves id at R.id.target_icon, and getResourceName
    // turns it into the name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
