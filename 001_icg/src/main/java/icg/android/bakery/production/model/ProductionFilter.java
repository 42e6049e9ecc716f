package icg.android.bakery.production.model;

import java.util.Date;

/** What the production list shows: the day, the states, the team and a product name part; and how many there are of each state. */
public class ProductionFilter {
    public Date date;
    public boolean showRunning = true, showPending = true, showFinished = true;
    public int runningCount, pendingCount, finishedCount;
    public int productionTeamId;
    public String productionTeam = "";
    public String productName;
    public int warehouseId;
}
