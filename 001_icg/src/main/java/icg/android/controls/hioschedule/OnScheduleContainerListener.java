/*
 * Callbacks a schedule container makes when a service or a list of extra services is pressed, and
 * when their selection is repainted.
 */
package icg.android.controls.hioschedule;

import android.view.View;

import icg.tpv.entities.schedule.ScheduleService;

import java.util.List;

public interface OnScheduleContainerListener {
	void onServicePressed(ScheduleService service, View view);
	void repaintServiceSelected(ScheduleService service, boolean show);
	void onExtraServicePressed(List<ScheduleService> serviceList, View view);
	void repaintExtraServicesSelected(View view, boolean show);
}
