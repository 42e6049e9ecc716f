/*
 * Inflates or wraps the product_gallery layout and keeps typed references to the child views that
 * layout must contain. Both inflate overloads end in bind. bind looks the children up in a fixed
 * order and returns an instance only when every one is found; otherwise it throws, naming the
 * first id that is absent. The layout field and the root are the same RelativeLayout object,
 * because bind casts the root once for each.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.imageselection.MainMenuImageSelection;
import icg.android.productGallery.ProductGalleryFrame;
import icg.android.productGallery.businessPopup.GalleryBusinessSelector;
import icg.android.start.R;

public final class ProductGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProductGalleryFrame frame;

  @NonNull
  public final GalleryBusinessSelector galleryBusinessSelector;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuImageSelection mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private ProductGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull ProductGalleryFrame frame, @NonNull GalleryBusinessSelector galleryBusinessSelector,
      @NonNull RelativeLayout layout, @NonNull MainMenuImageSelection mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.galleryBusinessSelector = galleryBusinessSelector;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, while a non-null parent can still
    // supply layout parameters. Attaching happens below, and only when asked, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.product_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the failing
    // resource id. For example, a missing mainMenu skips the messageBox lookup and reaches the
    // throw with R.id.mainMenu.
    missingId: {
      id = R.id.frame;
      ProductGalleryFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.galleryBusinessSelector;
      GalleryBusinessSelector galleryBusinessSelector = ViewBindings.findChildViewById(rootView, id);
      if (galleryBusinessSelector == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException after the
      // frame and galleryBusinessSelector lookups have already succeeded.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuImageSelection mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new ProductGalleryBinding((RelativeLayout) rootView, frame, galleryBusinessSelector,
          layout, mainMenu, messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
