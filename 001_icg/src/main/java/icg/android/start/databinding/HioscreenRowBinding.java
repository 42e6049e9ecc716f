/*
 * Binds the hioscreen_row layout to three typed fields: an empty-state text, an overlay button and
 * a recycler. inflate puts the layout's content straight into a caller-supplied parent and then
 * binds against that parent. As a result, getRoot returns the parent, not a separate root view.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import icg.android.controls.recyclerview.CustomRecyclerView;

public final class HioscreenRowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView empty;

  @NonNull
  public final CustomImageButton rowOverlay;

  @NonNull
  public final CustomRecyclerView rowRecycler;

  private HioscreenRowBinding(@NonNull View rootView, @NonNull CustomTextView empty,
      @NonNull CustomImageButton rowOverlay, @NonNull CustomRecyclerView rowRecycler) {
    this.rootView = rootView;
    this.empty = empty;
    this.rowOverlay = rowOverlay;
    this.rowRecycler = rowRecycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this explicit check makes a null parent fail with a
    // named exception before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent. Its return value is ignored because
    // the lookups below search parent directly.
    inflater.inflate(R.layout.hioscreen_row, parent);
    // Binding parent rather than a fresh root means parent must hold no other views with these
    // IDs, or the first match found is the one bound.
    return bind(parent);
  }

  @NonNull
  public static HioscreenRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty;
      CustomTextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.rowOverlay;
      CustomImageButton rowOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rowOverlay == null) {
        break missingId;
      }

      id = R.id.rowRecycler;
      CustomRecyclerView rowRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rowRecycler == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any container that holds the three IDs
      // can be bound.
      return new HioscreenRowBinding(rootView, empty, rowOverlay, rowRecycler);
    }
    // The name of the first ID not found goes into the exception. Earlier lookups that succeeded
    // are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
