/*
 * Holds typed references for the LinearLayout root of hioscreen_configuration_states: five
 * FormCheckBox views and a separator. Both inflate overloads inflate the layout and pass its root
 * to bind. bind resolves each child by id, in the order the fields are declared, and builds the
 * holder only when all six exist. Otherwise it throws a NullPointerException with the full
 * resource name of the first id that was not found.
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
import icg.android.controls.form.FormCheckBox;
import icg.android.start.R;

/** View binding of layout/hioscreen_configuration_states.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenConfigurationStatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each checkbox field is final and set once by the constructor, so a binding always refers to
   * the views of the tree it was made from.
   */
  @NonNull
  public final FormCheckBox checkPending;

  @NonNull
  public final FormCheckBox checkPreparing;

  @NonNull
  public final FormCheckBox checkReady;

  @NonNull
  public final FormCheckBox checkServed;

  @NonNull
  public final FormCheckBox checkToPrepare;

  @NonNull
  public final View separator;

  private HioscreenConfigurationStatesBinding(@NonNull LinearLayout rootView, @NonNull FormCheckBox checkPending, @NonNull FormCheckBox checkPreparing, @NonNull FormCheckBox checkReady, @NonNull FormCheckBox checkServed, @NonNull FormCheckBox checkToPrepare, @NonNull View separator) {
    this.rootView = rootView;
    this.checkPending = checkPending;
    this.checkPreparing = checkPreparing;
    this.checkReady = checkReady;
    this.checkServed = checkServed;
    this.checkToPrepare = checkToPrepare;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenConfigurationStatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the inflater creates no layout params for the root, so its XML
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationStatesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.hioscreen_configuration_states, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationStatesBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, and a break out of this block leaves it naming the
    // missing child. For example, with check_ready absent after pending and preparing were found,
    // the message names check_ready.
    missingId: {
      id = R.id.check_pending;
      FormCheckBox checkPending = ViewBindings.findChildViewById(rootView, id);
      if (checkPending == null) {
        break missingId;
      }

      id = R.id.check_preparing;
      FormCheckBox checkPreparing = ViewBindings.findChildViewById(rootView, id);
      if (checkPreparing == null) {
        break missingId;
      }

      id = R.id.check_ready;
      FormCheckBox checkReady = ViewBindings.findChildViewById(rootView, id);
      if (checkReady == null) {
        break missingId;
      }

      id = R.id.check_served;
      FormCheckBox checkServed = ViewBindings.findChildViewById(rootView, id);
      if (checkServed == null) {
        break missingId;
      }

      id = R.id.check_to_prepare;
      FormCheckBox checkToPrepare = ViewBindings.findChildViewById(rootView, id);
      if (checkToPrepare == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root cast happens only after all six lookups succeed; a root that is not a
      // LinearLayout then throws ClassCastException.
      return new HioscreenConfigurationStatesBinding((LinearLayout) rootView, checkPending, checkPreparing, checkReady, checkServed, checkToPrepare, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
