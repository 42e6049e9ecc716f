package icg.guice;

import android.app.Service;

/**
 * Base of the Guice generation's services: injected as they are built. No injector means the OS
 * started the service in a process the start never ran in.
 */
public abstract class GuiceService extends Service {

    private final boolean isKilledByOS;

    public GuiceService() {
        isKilledByOS = !Dependencies.injectDependencies(this);
    }

    public boolean isKilledByOS() {
        return isKilledByOS;
    }
}
