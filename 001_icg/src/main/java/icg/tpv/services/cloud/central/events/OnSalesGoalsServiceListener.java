package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

/** The sales goals' callbacks as SalesService gives them, with the central services' error callback. */
public interface OnSalesGoalsServiceListener extends OnServiceErrorListener {
    void onSalesGoalsSaved();
    void onSalesGoalsLoaded(List<SalesGoal> salesGoals, String workingDays, int shopId, String shopName, int year);
}
