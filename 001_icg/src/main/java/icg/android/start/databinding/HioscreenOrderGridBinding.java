/*
 * Binds the order grid layout: a RelativeLayout holding a GridLayout, a CustomRecyclerView, up and
 * down CustomImageButtons and two LinearLayouts. inflate builds the tree and passes it to bind.
 * bind looks up the six children by id in a fixed order and returns them all in one binding, or
 * throws a NullPointerException naming the first one missing. getRoot then returns the
 * RelativeLayout.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.start.R;

/** View binding of layout/hioscreen_order_grid.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenOrderGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final CustomImageButton downButton;

  @NonNull
  public final GridLayout grid;

  @NonNull
  public final CustomRecyclerView pager;

  @NonNull
  public final CustomImageButton upButton;

  private HioscreenOrderGridBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttonsLayout, @NonNull LinearLayout controlsLayout, @NonNull CustomImageButton downButton, @NonNull GridLayout grid, @NonNull CustomRecyclerView pager, @NonNull CustomImageButton upButton) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.controlsLayout = controlsLayout;
    this.downButton = downButton;
    this.grid = grid;
    this.pager = pager;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters here; the tree is attached by the addView below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.hioscreen_order_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderGridBinding bind(@NonNull View rootView) {
    // The id under test. Ids are tried in the order buttons_layout, controls_layout, down_button,
    // grid, pager, up_button, so if both grid and pager were missing, the message would name grid.
    int id;
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.down_button;
      CustomImageButton downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.grid;
      GridLayout grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.pager;
      CustomRecyclerView pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.up_button;
      CustomImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      // Reached only when all six lookups found their view; the cast requires the root to be a
      // RelativeLayout.
      return new HioscreenOrderGridBinding((RelativeLayout) rootView, buttonsLayout, controlsLayout, downButton, grid, pager, upButton);
    }
    // Example: if up_button is not in the tree, id still holds R.id.up_button here, and the
    // message reads "Missing required view with ID:" followed by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
