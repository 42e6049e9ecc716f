/*
 * A lazily created singleton over a private preferences file that holds the chosen team's id and
 * name under two separate keys. Getters fall back to 0 and an empty name when nothing is stored.
 * Each setter writes only its own key with apply, so the write is asynchronous and id and name are
 * saved independently of each other.
 */
package icg.android.bakery.production.model;

import android.content.Context;
import android.content.SharedPreferences;

/** The production team chosen on this device, kept in its preferences across sessions (id 0: none). */
public class ProductionTeamPrefs {

    private static final String FILE = "ProductionTeam";
    private static final String TEAM_ID = "ProductionTeamId";
    private static final String TEAM_NAME = "ProductionTeamName";
    private static ProductionTeamPrefs instance;

    private final SharedPreferences preferences;

    private ProductionTeamPrefs(Context context) {
        // Holds the application context, so the singleton keeps no reference to the activity that
        // created it.
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the context matters only
     * on the first call, and later calls ignore it.
     */
    public static synchronized ProductionTeamPrefs getInstance(Context context) {
        if (instance == null)
            instance = new ProductionTeamPrefs(context);
        return instance;
    }

    public int getProductionTeamId() {
        return preferences.getInt(TEAM_ID, 0);
    }

    public void setProductionTeamId(int productionTeamId) {
        preferences.edit().putInt(TEAM_ID, productionTeamId).apply();
    }

    public String getProductionTeamName() {
        return preferences.getString(TEAM_NAME, "");
    }

    public void setProductionTeamName(String name) {
        preferences.edit().putString(TEAM_NAME, name).apply();
    }

    public void clear() {
        // Removes both keys, so the getters return 0 and "" afterwards.
        preferences.edit().clear().apply();
    }
}
