/*
 * Holds one merchant a user may operate: its code, its service and terminal lists, and whether it
 * is blocked.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;

import java.util.List;

/** A merchant a user may operate: its code, permitted services and terminals. */
public class RedCLSMerchantData {
    private final String fuc;
    private final List<String> services;
    private final List<RedCLSTerminalData> terminals;
    private final boolean blocked;

    /**
     * The lists are stored by reference, so the caller's later changes to them show through the
     * getters.
     */
    public RedCLSMerchantData(String fuc, List<String> services, List<RedCLSTerminalData> terminals, boolean blocked) {
        this.fuc = fuc;
        this.services = services;
        this.terminals = terminals;
        this.blocked = blocked;
    }

    public String getFuc() { return fuc; }
    public List<String> getServices() { return services; }
    public List<RedCLSTerminalData> getTerminals() { return terminals; }
    public boolean isBlocked() { return blocked; }
}
