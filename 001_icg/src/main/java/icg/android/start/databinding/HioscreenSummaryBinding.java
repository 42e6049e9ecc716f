/*
 * Binds the hioscreen_summary layout to ten typed fields: four filter toggle buttons, a filter
 * title and container, a state filter grid, a recycler, and a summary title and container. inflate
 * places the layout's content directly inside a required parent and binds against that parent, so
 * the binding's root is the caller's container. bind can also be called alone on any view that
 * already contains these IDs. It checks them in a fixed order and throws an exception naming the
 * first one it cannot find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customToggleButton.CustomToggleButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class HioscreenSummaryBinding implements ViewBinding {
  /**
   * This is the parent passed to inflate, or the view passed to bind. It is never cast, so its
   * concrete type does not matter.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomToggleButton btnFilterPending;

  @NonNull
  public final CustomToggleButton btnFilterPreparing;

  @NonNull
  public final CustomToggleButton btnFilterToPrepare;

  @NonNull
  public final CustomToggleButton btnFilterToReady;

  @NonNull
  public final RelativeLayout filterContainer;

  @NonNull
  public final CustomTextView filterTitle;

  @NonNull
  public final CustomRecyclerView recycler;

  @NonNull
  public final TableLayout stateFilterGrid;

  @NonNull
  public final RelativeLayout summaryContainer;

  @NonNull
  public final CustomTextView summaryTitle;

  private HioscreenSummaryBinding(@NonNull View rootView,
      @NonNull CustomToggleButton btnFilterPending,
      @NonNull CustomToggleButton btnFilterPreparing,
      @NonNull CustomToggleButton btnFilterToPrepare,
      @NonNull CustomToggleButton btnFilterToReady, @NonNull RelativeLayout filterContainer,
      @NonNull CustomTextView filterTitle, @NonNull CustomRecyclerView recycler,
      @NonNull TableLayout stateFilterGrid, @NonNull RelativeLayout summaryContainer,
      @NonNull CustomTextView summaryTitle) {
    this.rootView = rootView;
    this.btnFilterPending = btnFilterPending;
    this.btnFilterPreparing = btnFilterPreparing;
    this.btnFilterToPrepare = btnFilterToPrepare;
    this.btnFilterToReady = btnFilterToReady;
    this.filterContainer = filterContainer;
    this.filterTitle = filterTitle;
    this.recycler = recycler;
    this.stateFilterGrid = stateFilterGrid;
    this.summaryContainer = summaryContainer;
    this.summaryTitle = summaryTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Annotations are not checked at runtime. This guard gives a null parent a clear exception
    // before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no attach flag adds the content to parent. The view returned by
    // the inflater is not needed afterwards.
    inflater.inflate(R.layout.hioscreen_summary, parent);
    // Lookups search parent, so if parent already contains a view with one of these IDs elsewhere,
    // that view may be found instead of the newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static HioscreenSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to the throw below, and id keeps the value set just before that
    // lookup.
    missingId: {
      // The lookup order sets which ID is reported. For example, if both btnFilterPreparing and
      // recycler are absent, only btnFilterPreparing is named, because it is checked second and
      // recycler seventh.
      id = R.id.btnFilterPending;
      CustomToggleButton btnFilterPending = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterPending == null) {
        break missingId;
      }

      id = R.id.btnFilterPreparing;
      CustomToggleButton btnFilterPreparing = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterPreparing == null) {
        break missingId;
      }

      id = R.id.btnFilterToPrepare;
      CustomToggleButton btnFilterToPrepare = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterToPrepare == null) {
        break missingId;
      }

      id = R.id.btnFilterToReady;
      CustomToggleButton btnFilterToReady = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterToReady == null) {
        break missingId;
      }

      id = R.id.filter_container;
      RelativeLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filter_title;
      CustomTextView filterTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      id = R.id.recycler;
      CustomRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.state_filter_grid;
      TableLayout stateFilterGrid = ViewBindings.findChildViewById(rootView, id);
      if (stateFilterGrid == null) {
        break missingId;
      }

      id = R.id.summary_container;
      RelativeLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.summary_title;
      CustomTextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null views, which is what lets every field
      // be declared @NonNull.
      return new HioscreenSummaryBinding(rootView, btnFilterPending, btnFilterPreparing,
          btnFilterToPrepare, btnFilterToReady, filterContainer, filterTitle, recycler,
          stateFilterGrid, summaryContainer, summaryTitle);
    }
    // getResourceName turns the integer ID into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
