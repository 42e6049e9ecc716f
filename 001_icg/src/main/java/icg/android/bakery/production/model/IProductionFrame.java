/*
 * Declares what a production screen's view must accept: sizing and layout, showing and hiding, the
 * IProductionFrameListener it reports user actions to, and setters that push in the warehouse
 * name, connection state, productions, the current filter and production, teams and label data. It
 * also opens and closes the keyboard and the team, finish and label-printing popups.
 */
package icg.android.bakery.production.model;

import android.graphics.Rect;

import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;

import java.util.List;

/** The production screen's frame, as ProductionActivity and ProductionController drive it. */
public interface IProductionFrame {
    void setLayout(int width, int height);
    void configureLayout(Rect bounds);
    void show();
    void hide();
    void setListener(IProductionFrameListener listener);
    void setWarehouseName(String name);
    void setConnectionStatus(boolean isConnected);
    void hideKeyboard();
    void hideProductionFinishPopup();
    void refreshComponentsGrid(ProductionLine line);
    void refreshCurrentFilterView(ProductionFilter filter);
    void setCurrentProductionView(Production production);
    void setLabelDataProvider(LabelDataProvider provider);
    void setLabelDesign(LabelDesign design);
    void setProductionList(List<Production> list);
    void setProductionTeamDatasource(List<ProductionTeam> teams);
    void showKeyboardForLabelCopies();
    void showPrintLabelPopup(Production production, LabelDesignList designs, LabelProductData data);
    void showProductionFinishPopup(Production production);
    void showProductionTeamPopup();
}
