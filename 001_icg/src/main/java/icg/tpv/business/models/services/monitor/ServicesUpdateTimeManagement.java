package icg.tpv.business.models.services.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last time each background service (by its id: 1002 orders portal, 1005 hub sync, 1007
 * Cashdro, 1008 hairdresser sync) showed it was alive; ServicesMonitor reads it.
 */
public enum ServicesUpdateTimeManagement {
    INSTANCE;

    private final Map<Integer, Long> lastUpdateTimes = new ConcurrentHashMap<>();

    public void updateLastServiceUpdateTime(int serviceId) {
        lastUpdateTimes.put(serviceId, System.currentTimeMillis());
    }

    public Map<Integer, Long> getLastServiceUpdateTimes() {
        return lastUpdateTimes;
    }
}
