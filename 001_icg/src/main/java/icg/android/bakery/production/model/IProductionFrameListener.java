/*
 * The user actions a production frame reports: commands, date moves, choice of a production, line
 * or team, a request for batch input on the current line, fixed units for the current production,
 * and product-name filter text.
 */
package icg.android.bakery.production.model;

import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;

public interface IProductionFrameListener {
    void onCommand(int commandId, Object data);
    void onDateSelection(int dateId, boolean isStart, boolean isEnd);
    void onProductionSelected(Production production);
    void onProductionLineSelected(ProductionLine line);
    void onCurrentLineBatchInputRequested();
    void onProductionTeamSelected(ProductionTeam team);
    void onCurrentProductionUnitsFixed(double units);
    void onProductNameFilterChanged(String filter);
}
