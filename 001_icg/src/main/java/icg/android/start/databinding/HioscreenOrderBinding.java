/*
 * Wraps the layout R.layout.hioscreen_order, whose root is a RelativeLayout, and gives typed
 * access to 11 children: labels, image views, containers, a CustomRecyclerView, and two nested
 * bindings. The nested bindings are HioscreenOrderNotifyBinding and
 * HioscreenOrderNotifyTableBinding. bind resolves the plain views directly by id. For the two
 * nested entries, it finds the included root view and then hands it to that type's own bind, so
 * the nested bindings are checked inside this one. An instance is created only after all 11
 * entries resolve, so every field is non-null. The inflate methods only create the tree and
 * delegate to bind.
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

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * Each instance comes from bind, so its two nested bindings were fully bound as well before it
 * existed.
 */
public final class HioscreenOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout customerContainer;

  @NonNull
  public final ImageView customerIcon;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final CustomTextView labelCustomers;

  @NonNull
  public final CustomTextView labelOrder;

  @NonNull
  public final CustomTextView labelTime;

  /**
   * Holds a binding object for an included layout, not a View; its child views are reached through
   * that binding's own fields.
   */
  @NonNull
  public final HioscreenOrderNotifyBinding layoutNotify;

  @NonNull
  public final HioscreenOrderNotifyTableBinding layoutNotifyTable;

  @NonNull
  public final CustomRecyclerView orderList;

  @NonNull
  public final RelativeLayout selectedOverlay;

  @NonNull
  public final ImageView selectionCheck;

  /**
   * Private; bind is the only caller, and it passes the nested bindings already built, never their
   * raw views.
   */
  private HioscreenOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout customerContainer, @NonNull ImageView customerIcon,
      @NonNull RelativeLayout headerLayout, @NonNull CustomTextView labelCustomers,
      @NonNull CustomTextView labelOrder, @NonNull CustomTextView labelTime,
      @NonNull HioscreenOrderNotifyBinding layoutNotify,
      @NonNull HioscreenOrderNotifyTableBinding layoutNotifyTable,
      @NonNull CustomRecyclerView orderList, @NonNull RelativeLayout selectedOverlay,
      @NonNull ImageView selectionCheck) {
    this.rootView = rootView;
    this.customerContainer = customerContainer;
    this.customerIcon = customerIcon;
    this.headerLayout = headerLayout;
    this.labelCustomers = labelCustomers;
    this.labelOrder = labelOrder;
    this.labelTime = labelTime;
    this.layoutNotify = layoutNotify;
    this.layoutNotifyTable = layoutNotifyTable;
    this.orderList = orderList;
    this.selectedOverlay = selectedOverlay;
    this.selectionCheck = selectionCheck;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout's RelativeLayout root for the cast in bind, while
    // parent, if any, still supplies its layout parameters.
    View root = inflater.inflate(R.layout.hioscreen_order, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.customer_container;
      LinearLayout customerContainer = ViewBindings.findChildViewById(rootView, id);
      if (customerContainer == null) {
        break missingId;
      }

      id = R.id.customer_icon;
      ImageView customerIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerIcon == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.label_customers;
      CustomTextView labelCustomers = ViewBindings.findChildViewById(rootView, id);
      if (labelCustomers == null) {
        break missingId;
      }

      id = R.id.label_order;
      CustomTextView labelOrder = ViewBindings.findChildViewById(rootView, id);
      if (labelOrder == null) {
        break missingId;
      }

      id = R.id.label_time;
      CustomTextView labelTime = ViewBindings.findChildViewById(rootView, id);
      if (labelTime == null) {
        break missingId;
      }

      // Only the included view's presence is checked here; the class of its root is left to the
      // nested bind below.
      id = R.id.layout_notify;
      View layoutNotify = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotify == null) {
        break missingId;
      }
      // The nested bind runs before the later ids are searched. If the included layout lacks one
      // of its own views, that bind throws with its own message, and order_list and the rest are
      // never looked up.
      HioscreenOrderNotifyBinding binding_layoutNotify = HioscreenOrderNotifyBinding.bind(layoutNotify);

      id = R.id.layout_notify_table;
      View layoutNotifyTable = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotifyTable == null) {
        break missingId;
      }
      // Same pattern as layoutNotify; a failure inside this nested bind is reported by
      // HioscreenOrderNotifyTableBinding, not by the code below.
      HioscreenOrderNotifyTableBinding binding_layoutNotifyTable = HioscreenOrderNotifyTableBinding.bind(layoutNotifyTable);

      id = R.id.order_list;
      CustomRecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      id = R.id.selectedOverlay;
      RelativeLayout selectedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectedOverlay == null) {
        break missingId;
      }

      id = R.id.selectionCheck;
      ImageView selectionCheck = ViewBindings.findChildViewById(rootView, id);
      if (selectionCheck == null) {
        break missingId;
      }

      // Reached only when all 11 entries resolved; the root must be a RelativeLayout or this cast
      // throws ClassCastException.
      return new HioscreenOrderBinding((RelativeLayout) rootView, customerContainer, customerIcon,
          headerLayout, labelCustomers, labelOrder, labelTime, binding_layoutNotify,
          binding_layoutNotifyTable, orderList, selectedOverlay, selectionCheck);
    }
    // Only misses at this level reach this point. The kept id, for example R.id.selectedOverlay,
    // is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
