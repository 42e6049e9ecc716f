/*
 * Binds the views of the hioscreen_order_item layout to typed fields, so callers can reach them
 * without repeated lookups. A caller can inflate the layout through either inflate overload, and
 * both end in bind, or it can pass an already inflated root straight to bind. bind resolves eleven
 * child IDs in a fixed order. It either returns a binding that holds all of them or throws an
 * exception naming the first ID it could not find, so a returned binding never has a null field.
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

public final class HioscreenOrderItemBinding implements ViewBinding {
  /**
   * bind casts this root to RelativeLayout, so a layout whose root is another type fails with a
   * ClassCastException instead of producing a binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final ImageView headerStateIcon;

  @NonNull
  public final LinearLayout lineInfoLayout;

  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final LinearLayout modifiersContainer;

  @NonNull
  public final CustomTextView orderDescription;

  @NonNull
  public final RelativeLayout orderLayout;

  @NonNull
  public final CustomTextView seller;

  @NonNull
  public final CustomTextView state;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final CustomTextView units;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling here.
   */
  private HioscreenOrderItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView description, @NonNull ImageView headerStateIcon,
      @NonNull LinearLayout lineInfoLayout, @NonNull LinearLayout lineLayout,
      @NonNull LinearLayout modifiersContainer, @NonNull CustomTextView orderDescription,
      @NonNull RelativeLayout orderLayout, @NonNull CustomTextView seller,
      @NonNull CustomTextView state, @NonNull ImageView stateIcon, @NonNull CustomTextView units) {
    this.rootView = rootView;
    this.description = description;
    this.headerStateIcon = headerStateIcon;
    this.lineInfoLayout = lineInfoLayout;
    this.lineLayout = lineLayout;
    this.modifiersContainer = modifiersContainer;
    this.orderDescription = orderDescription;
    this.orderLayout = orderLayout;
    this.seller = seller;
    this.state = state;
    this.stateIcon = stateIcon;
    this.units = units;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater applies no container layout parameters to the root, and the
    // root stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // parent's type while the flag below decides attachment. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.hioscreen_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so both paths perform the same eleven
    // lookups.
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderItemBinding bind(@NonNull View rootView) {
    int id;
    // This labeled block is a jump target: any failed lookup breaks out to the throw after it,
    // with id still holding the ID of that lookup.
    missingId: {
      // id is assigned before each lookup so that it names the failing view. For example, if
      // seller is absent, the seven earlier lookups succeed, the break happens with id equal to
      // R.id.seller, and the message names seller.
      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header_state_icon;
      ImageView headerStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerStateIcon == null) {
        break missingId;
      }

      id = R.id.line_info_layout;
      LinearLayout lineInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineInfoLayout == null) {
        break missingId;
      }

      id = R.id.line_layout;
      LinearLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.modifiers_container;
      LinearLayout modifiersContainer = ViewBindings.findChildViewById(rootView, id);
      if (modifiersContainer == null) {
        break missingId;
      }

      id = R.id.order_description;
      CustomTextView orderDescription = ViewBindings.findChildViewById(rootView, id);
      if (orderDescription == null) {
        break missingId;
      }

      id = R.id.order_layout;
      RelativeLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }

      id = R.id.seller;
      CustomTextView seller = ViewBindings.findChildViewById(rootView, id);
      if (seller == null) {
        break missingId;
      }

      id = R.id.state;
      CustomTextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.state_icon;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.units;
      CustomTextView units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views. The cast assumes that the layout root
      // is a RelativeLayout.
      return new HioscreenOrderItemBinding((RelativeLayout) rootView, description, headerStateIcon,
          lineInfoLayout, lineLayout, modifiersContainer, orderDescription, orderLayout, seller,
          state, stateIcon, units);
    }
    // Converts the numeric ID back to its resource name for the message. Only the first absent
    // view is reported, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
