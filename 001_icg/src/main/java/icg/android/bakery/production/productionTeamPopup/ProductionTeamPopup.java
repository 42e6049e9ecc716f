package icg.android.bakery.production.productionTeamPopup;

import android.content.Context;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.production.ProductionTeam;

import java.util.List;

/** The choice of the production team: one option per team, each carrying its team as data. */
public class ProductionTeamPopup extends OptionsPopup {

    public ProductionTeamPopup(Context context) {
        super(context, null);
        setTitle(MsgCloud.getMessage("Team"));
    }

    public void setDatasource(List<ProductionTeam> teams) {
        clearOptions();
        if (teams != null)
            for (ProductionTeam team : teams)
                addOption(team.productionTeamId, team.name, team);
    }
}
