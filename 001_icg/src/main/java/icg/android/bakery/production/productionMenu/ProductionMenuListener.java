package icg.android.bakery.production.productionMenu;

/** Told of each command of the production screen's top bar (team 43/44, exit 20, new 62, print all 45). */
public interface ProductionMenuListener {
    void onCommand(int commandId, Object sender);
}
