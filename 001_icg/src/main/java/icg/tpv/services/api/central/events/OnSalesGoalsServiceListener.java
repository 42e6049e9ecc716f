/*
 * Declares sales goal callbacks for a save with no data and for loading goals.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnSalesGoalsServiceListener extends OnServiceErrorListener {

    void onSalesGoalsSaved();
    /**
     * Unlike the other paged loads, the range comes as start and end date strings plus start and
     * end indexes.
     */
    void onSalesGoalsLoaded(List<SalesGoal> salesGoals, String startDate,
                            int startIndex, String endDate, int endIndex);
}
