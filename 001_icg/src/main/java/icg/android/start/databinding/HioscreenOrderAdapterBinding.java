/*
 * Wraps the layout R.layout.hioscreen_order_adapter, a ConstraintLayout root holding a single
 * OrderItemView. The inflate methods create that tree and pass it to bind. bind builds an instance
 * only when the order_item view is found.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

import src.icg.android.hioscreen.components.orderGrid.OrderItemView;

public final class HioscreenOrderAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OrderItemView orderItem;

  private HioscreenOrderAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrderItemView orderItem) {
    this.rootView = rootView;
    this.orderItem = orderItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the returned view is the layout's ConstraintLayout root; that is required,
    // because bind casts it to that class.
    View root = inflater.inflate(R.layout.hioscreen_order_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderAdapterBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // With only one lookup, any failure leaves id at R.id.order_item, so the message below can
      // only name that view.
      id = R.id.order_item;
      OrderItemView orderItem = ViewBindings.findChildViewById(rootView, id);
      if (orderItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new HioscreenOrderAdapterBinding((ConstraintLayout) rootView, orderItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
