package icg.tpv.business.models.hub;

import com.google.inject.Inject;

/**
 * The hub as the sale's access to sales on hold receives it (SaleOnHoldAccess keeps it): the
 * shop's hub is reached through the sales-on-hold services the factory chooses, so it carries no
 * state of its own.
 */
public class HubController {

    @Inject
    public HubController() {
    }
}
