package icg.android.bakery.production.productionToolbar;

/** Told of the production list toolbar's state filters (55-57) and of its date box (40). */
public interface ProductionToolbarListener {
    void onCommand(int commandId, Object sender);

    void onDateSelection(int commandId, boolean nextDate, boolean previousDate);
}
