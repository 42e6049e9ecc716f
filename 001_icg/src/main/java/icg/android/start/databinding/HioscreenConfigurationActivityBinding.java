/*
 * Gives typed access to the configuration screen's views: the device info header with its icon and
 * three labels, the main menu, the scrolling content, the message box, a separator, and three
 * sections. Each section is exposed as its own binding object rather than a single view. inflate
 * builds the layout and passes the root to bind. bind first finds each required view under the
 * root in a fixed order. For each section it then builds the nested binding from the view it
 * found, so a section's own required views are checked as part of this call. A missing view at
 * either level stops construction with an exception. A missing view directly under the root is
 * reported by its ID.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.activities.configuration.HioScreenConfigurationMainMenu;

public final class HioscreenConfigurationActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconPos;

  @NonNull
  public final CustomTextView labelPosIp;

  @NonNull
  public final CustomTextView labelPosName;

  @NonNull
  public final CustomTextView labelShopCode;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final HioScreenConfigurationMainMenu mainMenu;

  @NonNull
  public final ScrollView mainScroll;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final LinearLayout posInfoLayout;

  /**
   * A nested binding, not a View. It wraps the subtree found at the section's ID, and its own
   * fields reach the views inside that section.
   */
  @NonNull
  public final HioscreenConfigurationDefaultValuesBinding sectionDefaultValues;

  @NonNull
  public final HioscreenConfigurationStatesBinding sectionStates;

  @NonNull
  public final HioscreenConfigurationWorkModeBinding sectionWorkMode;

  /**
   * Bound as a plain View, with no subclass type to rely on.
   */
  @NonNull
  public final View separator;

  private HioscreenConfigurationActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconPos, @NonNull CustomTextView labelPosIp,
      @NonNull CustomTextView labelPosName, @NonNull CustomTextView labelShopCode,
      @NonNull LinearLayout mainContent, @NonNull HioScreenConfigurationMainMenu mainMenu,
      @NonNull ScrollView mainScroll, @NonNull MessageBox messageBox,
      @NonNull LinearLayout posInfoLayout,
      @NonNull HioscreenConfigurationDefaultValuesBinding sectionDefaultValues,
      @NonNull HioscreenConfigurationStatesBinding sectionStates,
      @NonNull HioscreenConfigurationWorkModeBinding sectionWorkMode, @NonNull View separator) {
    this.rootView = rootView;
    this.iconPos = iconPos;
    this.labelPosIp = labelPosIp;
    this.labelPosName = labelPosName;
    this.labelShopCode = labelShopCode;
    this.mainContent = mainContent;
    this.mainMenu = mainMenu;
    this.mainScroll = mainScroll;
    this.messageBox = messageBox;
    this.posInfoLayout = posInfoLayout;
    this.sectionDefaultValues = sectionDefaultValues;
    this.sectionStates = sectionStates;
    this.sectionWorkMode = sectionWorkMode;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenConfigurationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form returns a detached tree without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching supplies layout params only. The addView below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hioscreen_configuration_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so on a break it names the first missing direct child. The
    // checks go from icon_pos to separator, and the three sections are checked in the middle.
    missingId: {
      id = R.id.icon_pos;
      ImageView iconPos = ViewBindings.findChildViewById(rootView, id);
      if (iconPos == null) {
        break missingId;
      }

      id = R.id.label_pos_ip;
      CustomTextView labelPosIp = ViewBindings.findChildViewById(rootView, id);
      if (labelPosIp == null) {
        break missingId;
      }

      id = R.id.label_pos_name;
      CustomTextView labelPosName = ViewBindings.findChildViewById(rootView, id);
      if (labelPosName == null) {
        break missingId;
      }

      id = R.id.label_shop_code;
      CustomTextView labelShopCode = ViewBindings.findChildViewById(rootView, id);
      if (labelShopCode == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.main_menu;
      HioScreenConfigurationMainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.main_scroll;
      ScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.message_box;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.pos_info_layout;
      LinearLayout posInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (posInfoLayout == null) {
        break missingId;
      }

      id = R.id.section_default_values;
      // The section is found as a plain View because its typed content is reached through the
      // nested binding built from it.
      View sectionDefaultValues = ViewBindings.findChildViewById(rootView, id);
      if (sectionDefaultValues == null) {
        break missingId;
      }
      // The nested bind runs before the remaining outer checks. If a view inside the section is
      // missing, that inner call throws its own exception, naming the inner ID, and stops this
      // method there. It does not reach the outer missing-ID path.
      HioscreenConfigurationDefaultValuesBinding binding_sectionDefaultValues = HioscreenConfigurationDefaultValuesBinding.bind(sectionDefaultValues);

      id = R.id.section_states;
      View sectionStates = ViewBindings.findChildViewById(rootView, id);
      if (sectionStates == null) {
        break missingId;
      }
      // Same pattern as the default values section: the inner bind checks the states section's own
      // views before the work mode section is looked up.
      HioscreenConfigurationStatesBinding binding_sectionStates = HioscreenConfigurationStatesBinding.bind(sectionStates);

      id = R.id.section_work_mode;
      View sectionWorkMode = ViewBindings.findChildViewById(rootView, id);
      if (sectionWorkMode == null) {
        break missingId;
      }
      // The last nested bind. After it, only the separator remains to be checked.
      HioscreenConfigurationWorkModeBinding binding_sectionWorkMode = HioscreenConfigurationWorkModeBinding.bind(sectionWorkMode);

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Only this line casts the root, so a root that is not a RelativeLayout fails here after all
      // lookups and nested binds have succeeded.
      return new HioscreenConfigurationActivityBinding((RelativeLayout) rootView, iconPos,
          labelPosIp, labelPosName, labelShopCode, mainContent, mainMenu, mainScroll, messageBox,
          posInfoLayout, binding_sectionDefaultValues, binding_sectionStates,
          binding_sectionWorkMode, separator);
    }
    // Reached only for a missing direct child, whose ID is still in id. Failures inside a section
    // have already thrown from the nested bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
