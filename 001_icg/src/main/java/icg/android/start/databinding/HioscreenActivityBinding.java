/*
 * Gives typed access to the views of the order screen layout: the snackbar and its container, the
 * vertical divider, the main container, the menu, the order grid, the orders container and the
 * order summary. inflate creates the tree and forwards its root to bind. bind requires each of
 * these views to exist under the root and builds the binding only when all are found. The first
 * missing view stops the checks and is reported by its resource name. Fields are final and set
 * once, so a binding stays tied to the tree it was built from.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

import src.icg.android.hioscreen.components.menu.HioScreenMenu;
import src.icg.android.hioscreen.components.orderGrid.HioScreenOrderGrid;
import src.icg.android.hioscreen.components.orderSummary.HioScreenOrderSummary;
import src.icg.android.hioscreen.components.snackbar.HioScreenSnackbar;

public final class HioscreenActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HioScreenSnackbar actionSnackbar;

  /**
   * Bound as a plain View because no more specific type is declared for it; callers must cast to
   * use anything beyond View methods.
   */
  @NonNull
  public final View dividerVertical;

  /**
   * Found under the root by its own ID, so it is a separate view from rootView. The root is
   * exposed only through getRoot.
   */
  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final HioScreenMenu mainMenuNew;

  @NonNull
  public final HioScreenOrderGrid orderGrid;

  @NonNull
  public final LinearLayout ordersContainer;

  @NonNull
  public final FrameLayout snackbarContainer;

  @NonNull
  public final HioScreenOrderSummary summary;

  private HioscreenActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull HioScreenSnackbar actionSnackbar, @NonNull View dividerVertical,
      @NonNull RelativeLayout mainContainer, @NonNull HioScreenMenu mainMenuNew,
      @NonNull HioScreenOrderGrid orderGrid, @NonNull LinearLayout ordersContainer,
      @NonNull FrameLayout snackbarContainer, @NonNull HioScreenOrderSummary summary) {
    this.rootView = rootView;
    this.actionSnackbar = actionSnackbar;
    this.dividerVertical = dividerVertical;
    this.mainContainer = mainContainer;
    this.mainMenuNew = mainMenuNew;
    this.orderGrid = orderGrid;
    this.ordersContainer = ordersContainer;
    this.snackbarContainer = snackbarContainer;
    this.summary = summary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attach give a free-standing tree with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params here; attaching is done below. A true
    // attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.hioscreen_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, from action_snackbar to summary, and id is updated before each
    // one. If the first check fails, for example, id stays R.id.action_snackbar and that name is
    // reported even if later views are missing too.
    missingId: {
      id = R.id.action_snackbar;
      HioScreenSnackbar actionSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (actionSnackbar == null) {
        break missingId;
      }

      id = R.id.dividerVertical;
      View dividerVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      id = R.id.main_container;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.mainMenuNew;
      HioScreenMenu mainMenuNew = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuNew == null) {
        break missingId;
      }

      id = R.id.order_grid;
      HioScreenOrderGrid orderGrid = ViewBindings.findChildViewById(rootView, id);
      if (orderGrid == null) {
        break missingId;
      }

      id = R.id.orders_container;
      LinearLayout ordersContainer = ViewBindings.findChildViewById(rootView, id);
      if (ordersContainer == null) {
        break missingId;
      }

      id = R.id.snackbar_container;
      FrameLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (snackbarContainer == null) {
        break missingId;
      }

      id = R.id.summary;
      HioScreenOrderSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all lookups succeed. A root of another
      // type passes every check and then throws ClassCastException.
      return new HioscreenActivityBinding((RelativeLayout) rootView, actionSnackbar,
          dividerVertical, mainContainer, mainMenuNew, orderGrid, ordersContainer, snackbarContainer,
          summary);
    }
    // Turns the ID left in id into its resource name, so the exception shows a readable view name
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
