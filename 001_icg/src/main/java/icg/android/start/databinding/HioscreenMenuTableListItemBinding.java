/*
 * Binds the menu-table list item, whose layout is a single CustomImageButton with no child
 * lookups. inflate builds it and bind wraps it, so getRoot and the table field return the same
 * button.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.start.R;

/** View binding of layout/hioscreen_menu_table_list_item.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenMenuTableListItemBinding implements ViewBinding {
  @NonNull
  private final CustomImageButton rootView;

  @NonNull
  public final CustomImageButton table;

  private HioscreenMenuTableListItemBinding(@NonNull CustomImageButton rootView, @NonNull CustomImageButton table) {
    this.rootView = rootView;
    this.table = table;
  }

  @Override
  @NonNull
  public CustomImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenMenuTableListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenMenuTableListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.hioscreen_menu_table_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenMenuTableListItemBinding bind(@NonNull View rootView) {
    // Checked by hand because no child lookup here can fail. A null view gives a
    // NullPointerException with the message rootView instead of one naming a missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
      // Cast rather than looked up: the table button is the root itself, and a root of any other
      // class throws ClassCastException.
      CustomImageButton table = (CustomImageButton) rootView;

    return new HioscreenMenuTableListItemBinding((CustomImageButton) rootView, table);
  }
}
