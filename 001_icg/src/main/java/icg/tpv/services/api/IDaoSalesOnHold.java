/*
 * Declares one lookup that returns an int seller for the int document id of a sale on hold.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;

public interface IDaoSalesOnHold extends IDaoBase {

    int getSalesOnHoldSeller(int documentId) throws ConnectionException;
}
