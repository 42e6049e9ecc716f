/*
 * Wraps the layout R.layout.hioscreen_configuration_default_values, whose root is a ScrollView,
 * and gives typed access to its 18 child views: check boxes, combo boxes, image buttons, labels
 * and the linear layouts around them. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or pass an existing view tree to bind. bind finds
 * every child by id in a fixed order and builds an instance only when all of them are present. As
 * a result, each public field of an instance refers to a view from the same tree. Nothing here
 * sets text, values or listeners; the views are only located and held.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class HioscreenConfigurationDefaultValuesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed as ScrollView because bind casts the given
   * root to that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomImageButton buttonOrderNames;

  @NonNull
  public final CustomImageButton buttonSituations;

  @NonNull
  public final CustomTextView caption;

  @NonNull
  public final FormCheckBox checkAutoScrollText;

  @NonNull
  public final FormCheckBox checkShowSeller;

  @NonNull
  public final FormCheckBox checkVoiceNotifications;

  @NonNull
  public final FormComboBox comboDishesFont;

  @NonNull
  public final FormComboBox comboTitleFont;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CustomTextView labelDishesFont;

  @NonNull
  public final CustomTextView labelOrdersName;

  @NonNull
  public final CustomTextView labelSituations;

  @NonNull
  public final CustomTextView labelTitleFont;

  @NonNull
  public final LinearLayout layoutDishesFont;

  @NonNull
  public final LinearLayout layoutOrdersName;

  @NonNull
  public final LinearLayout layoutSituations;

  @NonNull
  public final LinearLayout layoutTitleFont;

  @NonNull
  public final View separator;

  /**
   * Private so that bind is the only way to build an instance; it stores the references as given
   * and checks none of them.
   */
  private HioscreenConfigurationDefaultValuesBinding(@NonNull ScrollView rootView,
      @NonNull CustomImageButton buttonOrderNames, @NonNull CustomImageButton buttonSituations,
      @NonNull CustomTextView caption, @NonNull FormCheckBox checkAutoScrollText,
      @NonNull FormCheckBox checkShowSeller, @NonNull FormCheckBox checkVoiceNotifications,
      @NonNull FormComboBox comboDishesFont, @NonNull FormComboBox comboTitleFont,
      @NonNull LinearLayout content, @NonNull CustomTextView labelDishesFont,
      @NonNull CustomTextView labelOrdersName, @NonNull CustomTextView labelSituations,
      @NonNull CustomTextView labelTitleFont, @NonNull LinearLayout layoutDishesFont,
      @NonNull LinearLayout layoutOrdersName, @NonNull LinearLayout layoutSituations,
      @NonNull LinearLayout layoutTitleFont, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonOrderNames = buttonOrderNames;
    this.buttonSituations = buttonSituations;
    this.caption = caption;
    this.checkAutoScrollText = checkAutoScrollText;
    this.checkShowSeller = checkShowSeller;
    this.checkVoiceNotifications = checkVoiceNotifications;
    this.comboDishesFont = comboDishesFont;
    this.comboTitleFont = comboTitleFont;
    this.content = content;
    this.labelDishesFont = labelDishesFont;
    this.labelOrdersName = labelOrdersName;
    this.labelSituations = labelSituations;
    this.labelTitleFont = labelTitleFont;
    this.layoutDishesFont = layoutDishesFont;
    this.layoutOrdersName = layoutOrdersName;
    this.layoutSituations = layoutSituations;
    this.layoutTitleFont = layoutTitleFont;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same object that was passed to bind, which is the view a caller adds to a window
    // or container.
    return rootView;
  }

  @NonNull
  public static HioscreenConfigurationDefaultValuesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the root, and
    // nothing is attached; the caller must place getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationDefaultValuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own ScrollView root, while parent still
    // supplies its layout parameters; with true, inflate would return parent instead, and the cast
    // in bind would fail.
    View root = inflater.inflate(R.layout.hioscreen_configuration_default_values, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationDefaultValuesBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if check_show_seller is
      // absent, the first four views are found, id is left at R.id.check_show_seller, and no later
      // view is looked up.
      id = R.id.button_order_names;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException on this assignment, not with the missing-view error below.
      CustomImageButton buttonOrderNames = ViewBindings.findChildViewById(rootView, id);
      if (buttonOrderNames == null) {
        break missingId;
      }

      id = R.id.button_situations;
      CustomImageButton buttonSituations = ViewBindings.findChildViewById(rootView, id);
      if (buttonSituations == null) {
        break missingId;
      }

      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.check_auto_scroll_text;
      FormCheckBox checkAutoScrollText = ViewBindings.findChildViewById(rootView, id);
      if (checkAutoScrollText == null) {
        break missingId;
      }

      id = R.id.check_show_seller;
      FormCheckBox checkShowSeller = ViewBindings.findChildViewById(rootView, id);
      if (checkShowSeller == null) {
        break missingId;
      }

      id = R.id.check_voice_notifications;
      FormCheckBox checkVoiceNotifications = ViewBindings.findChildViewById(rootView, id);
      if (checkVoiceNotifications == null) {
        break missingId;
      }

      id = R.id.combo_dishes_font;
      FormComboBox comboDishesFont = ViewBindings.findChildViewById(rootView, id);
      if (comboDishesFont == null) {
        break missingId;
      }

      id = R.id.combo_title_font;
      FormComboBox comboTitleFont = ViewBindings.findChildViewById(rootView, id);
      if (comboTitleFont == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.label_dishes_font;
      CustomTextView labelDishesFont = ViewBindings.findChildViewById(rootView, id);
      if (labelDishesFont == null) {
        break missingId;
      }

      id = R.id.label_orders_name;
      CustomTextView labelOrdersName = ViewBindings.findChildViewById(rootView, id);
      if (labelOrdersName == null) {
        break missingId;
      }

      id = R.id.label_situations;
      CustomTextView labelSituations = ViewBindings.findChildViewById(rootView, id);
      if (labelSituations == null) {
        break missingId;
      }

      id = R.id.label_title_font;
      CustomTextView labelTitleFont = ViewBindings.findChildViewById(rootView, id);
      if (labelTitleFont == null) {
        break missingId;
      }

      id = R.id.layout_dishes_font;
      LinearLayout layoutDishesFont = ViewBindings.findChildViewById(rootView, id);
      if (layoutDishesFont == null) {
        break missingId;
      }

      id = R.id.layout_orders_name;
      LinearLayout layoutOrdersName = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrdersName == null) {
        break missingId;
      }

      id = R.id.layout_situations;
      LinearLayout layoutSituations = ViewBindings.findChildViewById(rootView, id);
      if (layoutSituations == null) {
        break missingId;
      }

      id = R.id.layout_title_font;
      LinearLayout layoutTitleFont = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleFont == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only when all 18 lookups succeeded; the cast still throws ClassCastException if
      // the given root is not a ScrollView.
      return new HioscreenConfigurationDefaultValuesBinding((ScrollView) rootView, buttonOrderNames,
          buttonSituations, caption, checkAutoScrollText, checkShowSeller, checkVoiceNotifications,
          comboDishesFont, comboTitleFont, content, labelDishesFont, labelOrdersName,
          labelSituations, labelTitleFont, layoutDishesFont, layoutOrdersName, layoutSituations,
          layoutTitleFont, separator);
    }
    // getResourceName turns the numeric id kept from the failed step into its full resource name,
    // so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException so that a layout lacking a required view fails here at bind
    // time rather than later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
