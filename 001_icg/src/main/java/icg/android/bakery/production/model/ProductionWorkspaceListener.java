/*
 * Callbacks from the production workspace model: the list of production teams, label data for a
 * production (designs and product data), a single label design, progress starting and stopping,
 * and errors.
 */
package icg.android.bakery.production.model;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionTeam;

import java.util.List;

public interface ProductionWorkspaceListener {
    void onProductionTeamListLoaded(List<ProductionTeam> teams);
    void onProgress(boolean inProgress);
    void onLabelDataLoaded(Production production, LabelDesignList designs, LabelProductData data);
    void onLabelDesignLoaded(LabelDesign design);
    void onException(Exception e);
}
