/*
 * Binds the kiosk_units_dialog layout to typed fields: accept and cancel image buttons, a keypad
 * of ten digit buttons plus clear and decimal buttons, a title, a guideline, a text showing the
 * selected number and the grid that holds the picker. A caller can inflate the layout through
 * either inflate overload, and both end in bind, or it can pass an existing root to bind. bind
 * performs eighteen ID lookups in a fixed order and takes the nineteenth field, unitsDialog, from
 * the root itself. It returns only when every lookup succeeds and otherwise throws an exception
 * naming the first ID not found.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KioskUnitsDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButton btnAccept;

  @NonNull
  public final CustomImageButton btnCancel;

  /**
   * The ten digit buttons are separate fields, one per digit, looked up in ascending order from
   * button0 to button9.
   */
  @NonNull
  public final Button button0;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final Button buttonClear;

  @NonNull
  public final Button buttonDecimal;

  @NonNull
  public final CustomTextView dialogTitle;

  /**
   * The guideline is looked up like any visible child, so binding fails if it is absent even
   * though it draws nothing.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CustomTextView selectedNumberText;

  /**
   * This field and rootView refer to the same object, because bind sets this field from the cast
   * root instead of by ID lookup.
   */
  @NonNull
  public final ConstraintLayout unitsDialog;

  @NonNull
  public final GridLayout unitsPicker;

  /**
   * Private, so every instance comes from bind after all nineteen view arguments are known to be
   * non-null.
   */
  private KioskUnitsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButton btnAccept, @NonNull CustomImageButton btnCancel,
      @NonNull Button button0, @NonNull Button button1, @NonNull Button button2,
      @NonNull Button button3, @NonNull Button button4, @NonNull Button button5,
      @NonNull Button button6, @NonNull Button button7, @NonNull Button button8,
      @NonNull Button button9, @NonNull Button buttonClear, @NonNull Button buttonDecimal,
      @NonNull CustomTextView dialogTitle, @NonNull Guideline guideline,
      @NonNull CustomTextView selectedNumberText, @NonNull ConstraintLayout unitsDialog,
      @NonNull GridLayout unitsPicker) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnCancel = btnCancel;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonClear = buttonClear;
    this.buttonDecimal = buttonDecimal;
    this.dialogTitle = dialogTitle;
    this.guideline = guideline;
    this.selectedNumberText = selectedNumberText;
    this.unitsDialog = unitsDialog;
    this.unitsPicker = unitsPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskUnitsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater applies no container layout parameters, and the root stays
    // detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskUnitsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters of the right type.
    // Attachment is decided by the flag below, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.kiosk_units_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The same bind path runs for attached and detached roots.
    return bind(root);
  }

  @NonNull
  public static KioskUnitsDialogBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used as a jump target: a failed lookup breaks out to the throw with id holding
    // the ID that failed.
    missingId: {
      // id is reassigned before every lookup. For example, if buttonDecimal is absent, the first
      // thirteen lookups (accept, cancel, ten digits, clear) succeed, and the exception names
      // buttonDecimal.
      id = R.id.btnAccept;
      CustomImageButton btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      CustomImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.button0;
      Button button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      Button button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      Button button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      Button button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      Button button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      Button button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.buttonClear;
      Button buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.buttonDecimal;
      Button buttonDecimal = ViewBindings.findChildViewById(rootView, id);
      if (buttonDecimal == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      CustomTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.selected_number_text;
      CustomTextView selectedNumberText = ViewBindings.findChildViewById(rootView, id);
      if (selectedNumberText == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, so no ID is checked for it. A root that
      // is not a ConstraintLayout fails here with a ClassCastException, before units_picker is
      // looked up.
      ConstraintLayout unitsDialog = (ConstraintLayout) rootView;

      // The grid is looked up last, so its absence is reported only when every earlier view was
      // found.
      id = R.id.units_picker;
      GridLayout unitsPicker = ViewBindings.findChildViewById(rootView, id);
      if (unitsPicker == null) {
        break missingId;
      }

      // The cast root is passed twice, as rootView and as unitsDialog, so getRoot and unitsDialog
      // return the same view.
      return new KioskUnitsDialogBinding((ConstraintLayout) rootView, btnAccept, btnCancel, button0,
          button1, button2, button3, button4, button5, button6, button7, button8, button9,
          buttonClear, buttonDecimal, dialogTitle, guideline, selectedNumberText, unitsDialog,
          unitsPicker);
    }
    // The numeric ID is converted to its resource name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
