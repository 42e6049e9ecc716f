package icg.android.erp;

import android.app.Activity;
import android.content.Intent;

import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.statistics.FragmentFilters;

/** Selection of a record (customer, seller or provider) for a screen's filters, run by its activity. */
public class Selector {

    /** Request code under which the activity opens the selection screen. */
    public static final int SELECTOR_REQUEST = 9100;

    /**
     * Opens the selection screen of the type (1 customer, 2 seller, 3 provider) from the activity and
     * hands its result to the fragment under the activity result id.
     */
    public static class SelectorController {

        private final Activity activity;
        private FragmentFilters fragment;
        private int type;
        private int activityResultId;

        public SelectorController(Activity activity) {
            this.activity = activity;
        }

        public void setFragment(FragmentFilters fragment) {
            this.fragment = fragment;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setActivityResultId(int activityResultId) {
            this.activityResultId = activityResultId;
        }

        /** Whether it opened the selection screen of the type; an unknown type is left to the caller. */
        public boolean handleSelection() {
            Class<?> screen = type == 1 ? CustomerSelectionActivity.class : type == 2 ? SellerListActivity.class : type == 3 ? ProviderSelectionActivity.class : null;
            if (screen == null)
                return false;
            activity.startActivityForResult(new Intent(activity, screen).putExtra("isHorizontal", true), SELECTOR_REQUEST);
            return true;
        }

        /** The selection screen's result, given to the fragment as the result of its own request. */
        public void onSelectionResult(int resultCode, Intent data) {
            if (fragment != null)
                fragment.onActivityResult(activityResultId, resultCode, data);
        }
    }
}
