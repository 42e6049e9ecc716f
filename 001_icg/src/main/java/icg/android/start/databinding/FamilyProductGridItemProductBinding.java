/*
 * Wraps the RelativeLayout root of family_product_grid_item_product with typed references to two
 * mask views, the product image, and the name and price labels. inflate produces the view tree and
 * bind fills the holder. bind looks up the five children by id and throws a NullPointerException
 * that names the first one absent.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import icg.android.start.R;

/** View binding of layout/family_product_grid_item_product.xml (Android's view-binding generator makes these from layouts). */
public final class FamilyProductGridItemProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView: bind takes it straight from the root instead of from a lookup, so
   * it can never be the missing view.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final View mask;

  @NonNull
  public final View maskSelected;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  private FamilyProductGridItemProductBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout root, @NonNull View mask, @NonNull View maskSelected, @NonNull ImageView productImage, @NonNull TextView productName, @NonNull TextView productPrice) {
    this.rootView = rootView;
    this.root = root;
    this.mask = mask;
    this.maskSelected = maskSelected;
    this.productImage = productImage;
    this.productName = productName;
    this.productPrice = productPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyProductGridItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyProductGridItemProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is handled by addView below rather than by the inflater; a parent passed with
    // false still gives the root its layout params, and true with a null parent throws.
    View root = inflater.inflate(R.layout.family_product_grid_item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyProductGridItemProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than the missing-view error.
      RelativeLayout root = (RelativeLayout) rootView;

      // Lookups run in the order mask, mask_selected, product_image, product_name, product_price;
      // the first that finds nothing breaks out with id still set to it.
      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.mask_selected;
      View maskSelected = ViewBindings.findChildViewById(rootView, id);
      if (maskSelected == null) {
        break missingId;
      }

      id = R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      return new FamilyProductGridItemProductBinding((RelativeLayout) rootView, root, mask, maskSelected, productImage, productName, productPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
