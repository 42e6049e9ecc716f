/*
 * Gives typed access to the LinearLayout root of hioscreen_configuration_work_mode: two image
 * buttons and their container, four combo boxes, four labels, four row layouts and a separator,
 * sixteen children in all. The inflate overloads build the tree and hand its root to bind. bind
 * looks up every child by id and builds the holder through the private constructor only when none
 * is missing. A missing child stops the lookups at once and becomes a NullPointerException
 * carrying its resource name, so the holder is never built with a null field.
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
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/** View binding of layout/hioscreen_configuration_work_mode.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenConfigurationWorkModeBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageButton buttonGridMode;

  @NonNull
  public final CustomImageButton buttonRowsMode;

  @NonNull
  public final LinearLayout buttonsWorkMode;

  @NonNull
  public final FormComboBox comboColumns;

  @NonNull
  public final FormComboBox comboOrderSize;

  @NonNull
  public final FormComboBox comboRows;

  @NonNull
  public final FormComboBox comboRowsExtra;

  @NonNull
  public final CustomTextView labelColumns;

  @NonNull
  public final CustomTextView labelOrderSize;

  @NonNull
  public final CustomTextView labelRows;

  @NonNull
  public final CustomTextView labelRowsExtra;

  @NonNull
  public final LinearLayout layoutColumns;

  @NonNull
  public final LinearLayout layoutOrderSize;

  @NonNull
  public final LinearLayout layoutRows;

  @NonNull
  public final LinearLayout layoutRowsExtra;

  @NonNull
  public final View separator;

  /**
   * Private, so an instance only comes from bind, after every argument has been checked as
   * non-null.
   */
  private HioscreenConfigurationWorkModeBinding(@NonNull LinearLayout rootView, @NonNull CustomImageButton buttonGridMode, @NonNull CustomImageButton buttonRowsMode, @NonNull LinearLayout buttonsWorkMode, @NonNull FormComboBox comboColumns, @NonNull FormComboBox comboOrderSize, @NonNull FormComboBox comboRows, @NonNull FormComboBox comboRowsExtra, @NonNull CustomTextView labelColumns, @NonNull CustomTextView labelOrderSize, @NonNull CustomTextView labelRows, @NonNull CustomTextView labelRowsExtra, @NonNull LinearLayout layoutColumns, @NonNull LinearLayout layoutOrderSize, @NonNull LinearLayout layoutRows, @NonNull LinearLayout layoutRowsExtra, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonGridMode = buttonGridMode;
    this.buttonRowsMode = buttonRowsMode;
    this.buttonsWorkMode = buttonsWorkMode;
    this.comboColumns = comboColumns;
    this.comboOrderSize = comboOrderSize;
    this.comboRows = comboRows;
    this.comboRowsExtra = comboRowsExtra;
    this.labelColumns = labelColumns;
    this.labelOrderSize = labelOrderSize;
    this.labelRows = labelRows;
    this.labelRowsExtra = labelRowsExtra;
    this.layoutColumns = layoutColumns;
    this.layoutOrderSize = layoutOrderSize;
    this.layoutRows = layoutRows;
    this.layoutRowsExtra = layoutRowsExtra;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenConfigurationWorkModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller adds the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationWorkModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by addView below, not by the inflater, so the same root comes back in both
    // cases; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.hioscreen_configuration_work_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationWorkModeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id and then looks up the child; a null result breaks out of this
    // labeled block with id still holding it. Lookups follow the field order: buttons first, then
    // combos, labels, layouts and separator.
    missingId: {
      id = R.id.button_grid_mode;
      CustomImageButton buttonGridMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonGridMode == null) {
        break missingId;
      }

      id = R.id.button_rows_mode;
      CustomImageButton buttonRowsMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonRowsMode == null) {
        break missingId;
      }

      id = R.id.buttons_work_mode;
      LinearLayout buttonsWorkMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonsWorkMode == null) {
        break missingId;
      }

      // The four combos are looked up before their labels and row layouts, so if both a combo and
      // its label are missing, the combo is the one reported.
      id = R.id.combo_columns;
      FormComboBox comboColumns = ViewBindings.findChildViewById(rootView, id);
      if (comboColumns == null) {
        break missingId;
      }

      id = R.id.combo_order_size;
      FormComboBox comboOrderSize = ViewBindings.findChildViewById(rootView, id);
      if (comboOrderSize == null) {
        break missingId;
      }

      id = R.id.combo_rows;
      FormComboBox comboRows = ViewBindings.findChildViewById(rootView, id);
      if (comboRows == null) {
        break missingId;
      }

      id = R.id.combo_rows_extra;
      FormComboBox comboRowsExtra = ViewBindings.findChildViewById(rootView, id);
      if (comboRowsExtra == null) {
        break missingId;
      }

      id = R.id.label_columns;
      CustomTextView labelColumns = ViewBindings.findChildViewById(rootView, id);
      if (labelColumns == null) {
        break missingId;
      }

      id = R.id.label_order_size;
      CustomTextView labelOrderSize = ViewBindings.findChildViewById(rootView, id);
      if (labelOrderSize == null) {
        break missingId;
      }

      id = R.id.label_rows;
      CustomTextView labelRows = ViewBindings.findChildViewById(rootView, id);
      if (labelRows == null) {
        break missingId;
      }

      id = R.id.label_rows_extra;
      CustomTextView labelRowsExtra = ViewBindings.findChildViewById(rootView, id);
      if (labelRowsExtra == null) {
        break missingId;
      }

      // Layouts come after all labels; a missing layout_order_size is reported only when every
      // combo, every label and layout_columns were found.
      id = R.id.layout_columns;
      LinearLayout layoutColumns = ViewBindings.findChildViewById(rootView, id);
      if (layoutColumns == null) {
        break missingId;
      }

      id = R.id.layout_order_size;
      LinearLayout layoutOrderSize = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderSize == null) {
        break missingId;
      }

      id = R.id.layout_rows;
      LinearLayout layoutRows = ViewBindings.findChildViewById(rootView, id);
      if (layoutRows == null) {
        break missingId;
      }

      id = R.id.layout_rows_extra;
      LinearLayout layoutRowsExtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutRowsExtra == null) {
        break missingId;
      }

      // separator is checked last; reaching the constructor below means all sixteen lookups
      // returned non-null views.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout throws ClassCastException
      // after the lookups instead of the missing-view error.
      return new HioscreenConfigurationWorkModeBinding((LinearLayout) rootView, buttonGridMode, buttonRowsMode, buttonsWorkMode, comboColumns, comboOrderSize, comboRows, comboRowsExtra, labelColumns, labelOrderSize, labelRows, labelRowsExtra, layoutColumns, layoutOrderSize, layoutRows, layoutRowsExtra, separator);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message; the
    // error is a NullPointerException even though the cause is a layout without that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
