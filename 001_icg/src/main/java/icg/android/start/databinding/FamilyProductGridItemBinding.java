/*
 * Binds the RelativeLayout root of family_product_grid_item: an add container with its icon, a
 * disabled label, and three included sections (back, folder, product), each wrapped in its own
 * binding class. inflate builds the tree and passes it to bind. bind finds each child by id in a
 * fixed order, binds each included section as soon as it is found, and builds the holder only when
 * all six are present. The first missing view ends the search with a NullPointerException that
 * names it.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import icg.android.start.R;

/** View binding of layout/family_product_grid_item.xml (Android's view-binding generator makes these from layouts). */
public final class FamilyProductGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addContainer;

  @NonNull
  public final ImageView addIcon;

  /**
   * Typed binding over the included back section, not the raw view; its own icon and label are
   * reached through it.
   */
  @NonNull
  public final FamilyProductGridItemBackBinding backContainer;

  @NonNull
  public final TextView disabledLabel;

  @NonNull
  public final FamilyProductGridItemFolderBinding folderContainer;

  @NonNull
  public final FamilyProductGridItemProductBinding productContainer;

  private FamilyProductGridItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout addContainer, @NonNull ImageView addIcon, @NonNull FamilyProductGridItemBackBinding backContainer, @NonNull TextView disabledLabel, @NonNull FamilyProductGridItemFolderBinding folderContainer, @NonNull FamilyProductGridItemProductBinding productContainer) {
    this.rootView = rootView;
    this.addContainer = addContainer;
    this.addIcon = addIcon;
    this.backContainer = backContainer;
    this.disabledLabel = disabledLabel;
    this.folderContainer = folderContainer;
    this.productContainer = productContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyProductGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyProductGridItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, only lends layout params here; attaching happens below so the same tree
    // is returned either way, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.family_product_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyProductGridItemBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so when a break leaves this block it holds the id of
    // the first child not found, in the order add_container, add_icon, back_container,
    // disabled_label, folder_container, product_container.
    missingId: {
      id = R.id.add_container;
      LinearLayout addContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContainer == null) {
        break missingId;
      }

      id = R.id.add_icon;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.back_container;
      View backContainer = ViewBindings.findChildViewById(rootView, id);
      if (backContainer == null) {
        break missingId;
      }
      // The nested bind checks the section's own children and throws its own NullPointerException
      // naming them if one is absent, so such an error never reaches the message below.
      FamilyProductGridItemBackBinding binding_backContainer = FamilyProductGridItemBackBinding.bind(backContainer);

      id = R.id.disabled_label;
      TextView disabledLabel = ViewBindings.findChildViewById(rootView, id);
      if (disabledLabel == null) {
        break missingId;
      }

      id = R.id.folder_container;
      View folderContainer = ViewBindings.findChildViewById(rootView, id);
      if (folderContainer == null) {
        break missingId;
      }
      FamilyProductGridItemFolderBinding binding_folderContainer = FamilyProductGridItemFolderBinding.bind(folderContainer);

      id = R.id.product_container;
      View productContainer = ViewBindings.findChildViewById(rootView, id);
      if (productContainer == null) {
        break missingId;
      }
      FamilyProductGridItemProductBinding binding_productContainer = FamilyProductGridItemProductBinding.bind(productContainer);

      return new FamilyProductGridItemBinding((RelativeLayout) rootView, addContainer, addIcon, binding_backContainer, disabledLabel, binding_folderContainer, binding_productContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
