/*
 * Abstraction CashTransactionEditor calls for the values it stamps on each new cash transaction
 * header; it can fail with connection or configuration errors.
 */
package icg.tpv.business.models.cashTransaction.defaultValuesLoader;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.ConfigurationException;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;

public interface ICashTransactionDefaultValuesLoader {
    CashTransactionDefaultValues getDefaultValues() throws ConnectionException, ConfigurationException;
}
