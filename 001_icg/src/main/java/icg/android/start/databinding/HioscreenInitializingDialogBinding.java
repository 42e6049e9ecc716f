/*
 * Binds the views of the initializing dialog layout to typed fields. inflate builds the view tree
 * from the layout and hands it to bind. bind looks up each required child by id and returns a
 * binding holding all of them, or throws naming the first id it cannot find. The layout's top view
 * is a LinearLayout, and it fills both the private rootView that getRoot returns and the public
 * root field. Callers can inflate a fresh tree or bind one that already exists; either way a
 * binding exists only when every listed child was found.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;
import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;

/** View binding of layout/hioscreen_initializing_dialog.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenInitializingDialogBinding implements ViewBinding {
  /**
   * The top view of the tree, returned by getRoot; it is the same object as the root field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final HioScreenConnectionIndicator connectionsIndicator;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout containerConnections;

  @NonNull
  public final CustomTextView message;

  @NonNull
  public final CustomTextView message2;

  @NonNull
  public final CustomImageButton skipButton;

  @NonNull
  public final CustomTextView title;

  private HioscreenInitializingDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root, @NonNull HioScreenConnectionIndicator connectionsIndicator, @NonNull LinearLayout container, @NonNull LinearLayout containerConnections, @NonNull CustomTextView message, @NonNull CustomTextView message2, @NonNull CustomImageButton skipButton, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.root = root;
    this.connectionsIndicator = connectionsIndicator;
    this.container = container;
    this.containerConnections = containerConnections;
    this.message = message;
    this.message2 = message2;
    this.skipButton = skipButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenInitializingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenInitializingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent goes to the inflater only so the root gets layout parameters that suit that
    // parent. Attaching is done by hand with addView below, so the tree is added once at most.
    View root = inflater.inflate(R.layout.hioscreen_initializing_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenInitializingDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break out of the block it still names the view that
    // was missing. Ids are checked in the order below, so the first absent one in that order is
    // the one reported.
    int id;
    missingId: {
      // The root needs no lookup: this cast makes the layout's top view the root field, and it
      // throws ClassCastException if that view is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.connections_indicator;
      HioScreenConnectionIndicator connectionsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (connectionsIndicator == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_connections;
      LinearLayout containerConnections = ViewBindings.findChildViewById(rootView, id);
      if (containerConnections == null) {
        break missingId;
      }

      id = R.id.message;
      CustomTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message2;
      CustomTextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.skip_button;
      CustomImageButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HioscreenInitializingDialogBinding((LinearLayout) rootView, root, connectionsIndicator, container, containerConnections, message, message2, skipButton, title);
    }
    // Turns the numeric id into its resource name. For example, a missing title gives a message
    // ending in the full name of R.id.title, of the form package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
