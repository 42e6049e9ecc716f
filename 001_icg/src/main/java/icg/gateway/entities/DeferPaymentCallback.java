/*
 * Callback response that maps each defer payment option name to its code.
 */
package icg.gateway.entities;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeferPaymentCallback extends CallbackResponse {
    private Map<String, String> deferOptions;

    public DeferPaymentCallback() {
        deferOptions = new HashMap<String,String>();
    }

    /**
     * A repeated option name replaces its earlier code; getDeferOptions returns the HashMap key
     * view, so its order is not insertion order.
     */
    public void setDeferOption(String deferOption, String deferOptionCode) {
        deferOptions.put(deferOption, deferOptionCode);
    }

    public Set<String> getDeferOptions()
    {
        return this.deferOptions.keySet();
    }

    public String getDeferOptionCode(String deferOption) {
        return deferOptions.get(deferOption);
    }
    
}
