/*
 * Wraps the layout R.layout.hioscreen_menu, whose root is a LinearLayout, and gives typed access
 * to its 18 child views. These are image buttons, a text view, an image view, divider views,
 * grouping layouts and a HioScreenTableFilter. The two inflate methods create the view tree and
 * hand it to bind; bind can also be called on a tree that already exists. bind resolves the
 * children one id at a time and builds an instance only after every one is found. An instance
 * therefore never holds a null field, and each field points into the tree returned by getRoot.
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

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.components.menu.tableFilter.HioScreenTableFilter;

/**
 * Built only through bind, so holding an instance means every listed view was present and of the
 * declared type when it was created.
 */
public final class HioscreenMenuBinding implements ViewBinding {
  /**
   * The root is stored separately from the children and is reachable only through getRoot; bind
   * casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionList;

  @NonNull
  public final CustomImageButton actionListButton;

  @NonNull
  public final CustomImageButton closeAppButton;

  @NonNull
  public final CustomImageButton configButton;

  @NonNull
  public final CustomTextView currentTime;

  @NonNull
  public final View dividerVertical;

  @NonNull
  public final View dividerVertical2;

  @NonNull
  public final CustomImageButton leftAllButton;

  @NonNull
  public final CustomImageButton leftButton;

  @NonNull
  public final LinearLayout movementGroup;

  @NonNull
  public final CustomImageButton rightAllButton;

  @NonNull
  public final CustomImageButton rightButton;

  @NonNull
  public final HioScreenTableFilter tablesFilter;

  @NonNull
  public final CustomImageButton unselectAllButton;

  @NonNull
  public final LinearLayout unselectAllGroup;

  @NonNull
  public final ImageView wifiIcon;

  @NonNull
  public final LinearLayout zoomGroup;

  @NonNull
  public final CustomImageButton zoomInButton;

  /**
   * Private, so bind is the only caller; the arguments are stored without any check, and their
   * order must match the call at the end of bind.
   */
  private HioscreenMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionList,
      @NonNull CustomImageButton actionListButton, @NonNull CustomImageButton closeAppButton,
      @NonNull CustomImageButton configButton, @NonNull CustomTextView currentTime,
      @NonNull View dividerVertical, @NonNull View dividerVertical2,
      @NonNull CustomImageButton leftAllButton, @NonNull CustomImageButton leftButton,
      @NonNull LinearLayout movementGroup, @NonNull CustomImageButton rightAllButton,
      @NonNull CustomImageButton rightButton, @NonNull HioScreenTableFilter tablesFilter,
      @NonNull CustomImageButton unselectAllButton, @NonNull LinearLayout unselectAllGroup,
      @NonNull ImageView wifiIcon, @NonNull LinearLayout zoomGroup,
      @NonNull CustomImageButton zoomInButton) {
    this.rootView = rootView;
    this.actionList = actionList;
    this.actionListButton = actionListButton;
    this.closeAppButton = closeAppButton;
    this.configButton = configButton;
    this.currentTime = currentTime;
    this.dividerVertical = dividerVertical;
    this.dividerVertical2 = dividerVertical2;
    this.leftAllButton = leftAllButton;
    this.leftButton = leftButton;
    this.movementGroup = movementGroup;
    this.rightAllButton = rightAllButton;
    this.rightButton = rightButton;
    this.tablesFilter = tablesFilter;
    this.unselectAllButton = unselectAllButton;
    this.unselectAllGroup = unselectAllGroup;
    this.wifiIcon = wifiIcon;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view given to bind, which is the one to add to a container when the binding was
    // made without attaching.
    return rootView;
  }

  @NonNull
  public static HioscreenMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root gets no layout parameters from a container, and the
    // caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false always returns the layout's own LinearLayout root, which bind needs;
    // passing true would return parent instead, and the cast in bind would fail for any other
    // parent type.
    View root = inflater.inflate(R.layout.hioscreen_menu, parent, false);
    // parent must be non-null whenever attachToParent is true, since it is dereferenced here
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenMenuBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Each step first stores the id, then looks it up, so on a miss the id points at the view
      // that failed. If leftButton is missing, the eight views before it were found and the eleven
      // after it are never searched.
      id = R.id.actionList;
      LinearLayout actionList = ViewBindings.findChildViewById(rootView, id);
      if (actionList == null) {
        break missingId;
      }

      id = R.id.actionListButton;
      CustomImageButton actionListButton = ViewBindings.findChildViewById(rootView, id);
      if (actionListButton == null) {
        break missingId;
      }

      id = R.id.closeAppButton;
      CustomImageButton closeAppButton = ViewBindings.findChildViewById(rootView, id);
      if (closeAppButton == null) {
        break missingId;
      }

      id = R.id.configButton;
      CustomImageButton configButton = ViewBindings.findChildViewById(rootView, id);
      if (configButton == null) {
        break missingId;
      }

      id = R.id.currentTime;
      CustomTextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.dividerVertical;
      View dividerVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      id = R.id.dividerVertical2;
      View dividerVertical2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical2 == null) {
        break missingId;
      }

      id = R.id.leftAllButton;
      CustomImageButton leftAllButton = ViewBindings.findChildViewById(rootView, id);
      if (leftAllButton == null) {
        break missingId;
      }

      id = R.id.leftButton;
      CustomImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.movementGroup;
      LinearLayout movementGroup = ViewBindings.findChildViewById(rootView, id);
      if (movementGroup == null) {
        break missingId;
      }

      id = R.id.rightAllButton;
      CustomImageButton rightAllButton = ViewBindings.findChildViewById(rootView, id);
      if (rightAllButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      CustomImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.tablesFilter;
      // The lookup result is assigned to the declared class, so a view with this id but of another
      // class fails with ClassCastException rather than reaching the missing-view message.
      HioScreenTableFilter tablesFilter = ViewBindings.findChildViewById(rootView, id);
      if (tablesFilter == null) {
        break missingId;
      }

      id = R.id.unselectAllButton;
      CustomImageButton unselectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (unselectAllButton == null) {
        break missingId;
      }

      id = R.id.unselectAllGroup;
      LinearLayout unselectAllGroup = ViewBindings.findChildViewById(rootView, id);
      if (unselectAllGroup == null) {
        break missingId;
      }

      id = R.id.wifi_icon;
      ImageView wifiIcon = ViewBindings.findChildViewById(rootView, id);
      if (wifiIcon == null) {
        break missingId;
      }

      id = R.id.zoomGroup;
      LinearLayout zoomGroup = ViewBindings.findChildViewById(rootView, id);
      if (zoomGroup == null) {
        break missingId;
      }

      id = R.id.zoomInButton;
      CustomImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      // Reached only when all 18 lookups returned a view; a root that is not a LinearLayout still
      // fails at this cast.
      return new HioscreenMenuBinding((LinearLayout) rootView, actionList, actionListButton,
          closeAppButton, configButton, currentTime, dividerVertical, dividerVertical2,
          leftAllButton, leftButton, movementGroup, rightAllButton, rightButton, tablesFilter,
          unselectAllButton, unselectAllGroup, wifiIcon, zoomGroup, zoomInButton);
    }
    // The stored id is turned into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, which stops a binding from ever being built with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
