/*
 * Binds the modifier item layout, a LinearLayout holding an ImageView and a CustomTextView.
 * inflate builds the tree and passes it to bind. bind finds both children by id and returns them
 * together with the root, or throws a NullPointerException naming the first one that is absent.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/** View binding of layout/hioscreen_modifier_item.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenModifierItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView modifierIcon;

  @NonNull
  public final CustomTextView modifierText;

  private HioscreenModifierItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView modifierIcon, @NonNull CustomTextView modifierText) {
    this.rootView = rootView;
    this.modifierIcon = modifierIcon;
    this.modifierText = modifierText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenModifierItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenModifierItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, with the parent passed only for layout parameters; addView below does
    // the attaching when it is asked for.
    View root = inflater.inflate(R.layout.hioscreen_modifier_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenModifierItemBinding bind(@NonNull View rootView) {
    // Keeps the id last tried, so the message after the block names the missing view;
    // modifier_icon is checked before modifier_text.
    int id;
    missingId: {
      id = R.id.modifier_icon;
      ImageView modifierIcon = ViewBindings.findChildViewById(rootView, id);
      if (modifierIcon == null) {
        break missingId;
      }

      id = R.id.modifier_text;
      CustomTextView modifierText = ViewBindings.findChildViewById(rootView, id);
      if (modifierText == null) {
        break missingId;
      }

      // Built only after both lookups succeed. The root is cast to LinearLayout here, so a root of
      // another class fails with ClassCastException.
      return new HioscreenModifierItemBinding((LinearLayout) rootView, modifierIcon, modifierText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
