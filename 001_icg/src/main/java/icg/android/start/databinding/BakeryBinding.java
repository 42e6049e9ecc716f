/*
 * Gives typed access to the bakery screen's views: the frame background, the message box and the
 * root RelativeLayout. The two inflate methods build the view tree and pass it to bind. bind looks
 * up each required child under the root and returns a new instance only when all are present.
 * Otherwise it throws, naming the first ID it could not find. The constructor only stores what
 * bind hands it, so every field is set once and is never null.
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

import icg.android.bakery.BakeryFrameBackground;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class BakeryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BakeryFrameBackground frameBackground;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MessageBox messageBox;

  private BakeryBinding(@NonNull RelativeLayout rootView,
      @NonNull BakeryFrameBackground frameBackground, @NonNull RelativeLayout layout,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frameBackground = frameBackground;
    this.layout = layout;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BakeryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated tree is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BakeryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type without adding the view. Adding happens below only when asked, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bakery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BakeryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id holding the first missing view's
    // ID. The code after the block turns that ID into its resource name for the message.
    missingId: {
      id = R.id.frameBackground;
      BakeryFrameBackground frameBackground = ViewBindings.findChildViewById(rootView, id);
      if (frameBackground == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new BakeryBinding((RelativeLayout) rootView, frameBackground, layout, messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
