/*
 * Binds the table-filter layout, a LinearLayout holding a CustomImageButton, a plain View named
 * separator and a CustomRecyclerView. inflate builds the tree and passes it to bind. bind finds
 * the three children by id and returns them with the root, or throws a NullPointerException naming
 * the first one missing.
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
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.start.R;

/** View binding of layout/hioscreen_table_filter.xml (Android's view-binding generator makes these from layouts). */
public final class HioscreenTableFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageButton filterButton;

  /**
   * Typed only as View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final CustomRecyclerView tablesFilter;

  private HioscreenTableFilterBinding(@NonNull LinearLayout rootView, @NonNull CustomImageButton filterButton, @NonNull View separator, @NonNull CustomRecyclerView tablesFilter) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.separator = separator;
    this.tablesFilter = tablesFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenTableFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenTableFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters during inflation; the addView below attaches the
    // tree when attachToParent is true.
    View root = inflater.inflate(R.layout.hioscreen_table_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenTableFilterBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, in the order filter_button, separator, tables_filter, so the
    // exception names the first one absent.
    int id;
    missingId: {
      id = R.id.filter_button;
      CustomImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tables_filter;
      CustomRecyclerView tablesFilter = ViewBindings.findChildViewById(rootView, id);
      if (tablesFilter == null) {
        break missingId;
      }

      // Returned only once all three were found; the root must be a LinearLayout or the cast
      // throws.
      return new HioscreenTableFilterBinding((LinearLayout) rootView, filterButton, separator, tablesFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
