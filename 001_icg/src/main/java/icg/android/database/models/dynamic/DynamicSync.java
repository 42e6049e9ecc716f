package icg.android.database.models.dynamic;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether the POS's database is being created by the setup (a first initialisation), as opposed to
 * kept up to date; the setup sets it before it initialises the POS.
 */
@Singleton
public class DynamicSync {
    private volatile boolean creating;

    @Inject
    public DynamicSync() {
    }

    public void setCreating(boolean creating) {
        this.creating = creating;
    }
}
