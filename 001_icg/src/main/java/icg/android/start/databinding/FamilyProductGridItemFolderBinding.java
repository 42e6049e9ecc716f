/*
 * Keeps typed references to the LinearLayout root of family_product_grid_item_folder and to its
 * folder icon and name views. Both inflate overloads end in bind, which looks the two children up
 * by id and builds the holder, or throws a NullPointerException naming the first one not found.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import icg.android.start.R;

/** View binding of layout/family_product_grid_item_folder.xml (Android's view-binding generator makes these from layouts). */
public final class FamilyProductGridItemFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final TextView folderName;

  private FamilyProductGridItemFolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView folderIcon, @NonNull TextView folderName) {
    this.rootView = rootView;
    this.folderIcon = folderIcon;
    this.folderName = folderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyProductGridItemFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyProductGridItemFolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent only lends layout params here; the root is attached right after when
    // requested, and that case fails on a null parent.
    View root = inflater.inflate(R.layout.family_product_grid_item_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyProductGridItemFolderBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block by break skips the constructor; id then names the child that was
    // missing, with folder_icon checked before folder_name.
    missingId: {
      id = R.id.folder_icon;
      ImageView folderIcon = ViewBindings.findChildViewById(rootView, id);
      if (folderIcon == null) {
        break missingId;
      }

      id = R.id.folder_name;
      TextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      return new FamilyProductGridItemFolderBinding((LinearLayout) rootView, folderIcon, folderName);
    }
    // getResourceName gives the full package:type/entry name of the id, which goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
