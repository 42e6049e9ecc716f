/*
 * Told when a HioSchedule seller save completes, plus inherited exception reports.
 */
package icg.tpv.business.models.hioschedule;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

public interface OnHioScheduleConfigurationEditorListener extends OnExceptionListener {
    void onConfigurationSaved();
}
