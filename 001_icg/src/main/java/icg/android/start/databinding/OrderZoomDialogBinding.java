/*
 * Binds the order_zoom_dialog layout to one typed field, an OrderItemView, plus its RelativeLayout
 * root. Either inflate overload ends in bind, which looks up that one ID and throws an exception
 * naming it if it is absent.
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

import icg.android.start.R;

import src.icg.android.hioscreen.components.orderGrid.OrderItemView;

public final class OrderZoomDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final OrderItemView item;

  /**
   * Private, so instances come only from bind after the item view has been found.
   */
  private OrderZoomDialogBinding(@NonNull RelativeLayout rootView, @NonNull OrderItemView item) {
    this.rootView = rootView;
    this.item = item;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderZoomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderZoomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters. A true attachToParent with a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.order_zoom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderZoomDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item;
      // This is the only lookup, so any failure reported below always names R.id.item.
      OrderItemView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new OrderZoomDialogBinding((RelativeLayout) rootView, item);
    }
    // The resource name of the absent ID is resolved only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
