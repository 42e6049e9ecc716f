package icg.android.reservationNew.models;

import javax.inject.Inject;

/** Part of the reservation screen's controller that none of the screen's jobs calls yet. */
public class AvailableDaysManager {

    @Inject
    public AvailableDaysManager() {
    }
}
