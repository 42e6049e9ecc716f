/*
 * Supplies defaults for a new cash transaction: shop, POS id and number, and default currency from
 * the configuration, the current clock date, and a z number fetched from DaoCashType for that POS.
 */
package icg.tpv.business.models.cashTransaction.defaultValuesLoader;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.ConfigurationException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.services.cashCount.DaoCashType;

import java.util.Date;

public class CashTransactionDefaultValuesLoader implements ICashTransactionDefaultValuesLoader {

    private final IConfiguration configuration;
    private final DaoCashType daoCashType;

    @Inject
    public CashTransactionDefaultValuesLoader(IConfiguration configuration, DaoCashType daoCashType) {
        this.configuration = configuration;
        this.daoCashType = daoCashType;
    }

    @Override
    public CashTransactionDefaultValues getDefaultValues() throws ConnectionException, ConfigurationException {

        CashTransactionDefaultValues defaultValues = new CashTransactionDefaultValues();

        defaultValues.shopId = configuration.getShop().shopId;
        defaultValues.posId = configuration.getPos().posId;
        defaultValues.posNumber = configuration.getPos().posNumber;
        // CashTransactionEditor does not read this date; it stamps the shop's configured current
        // date instead.
        defaultValues.date = new Date();
        defaultValues.currency = configuration.getDefaultCurrency();

        // posId must be assigned before this call, which takes it as its second argument.
        defaultValues.z = daoCashType.getNextNumber(6, defaultValues.posId);

        return defaultValues;
    }
}
