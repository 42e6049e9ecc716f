/*
 * Declares one totalizing operation for a pre-sale Document; it may throw ConnectionException and
 * the interface does not extend IDaoBase.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;

public interface IDaoPreSale {

    void totalizePreSale(Document preSale) throws ConnectionException;
}
