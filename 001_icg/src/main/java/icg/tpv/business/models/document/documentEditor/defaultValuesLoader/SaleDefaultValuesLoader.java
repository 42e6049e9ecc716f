package icg.tpv.business.models.document.documentEditor.defaultValuesLoader;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.SaleDefaultValues;
import icg.tpv.services.cashCount.DaoCashType;

/**
 * The POS's sale warehouse and its current z (the number the next cash count will take, read
 * on every call as for cash transactions); the table does not change them.
 */
public class SaleDefaultValuesLoader implements ISaleDefaultValuesLoader {

    private final DaoCashType daoCashType;
    private final IConfiguration configuration;

    @Inject
    public SaleDefaultValuesLoader(DaoCashType daoCashType, IConfiguration configuration) {
        this.daoCashType = daoCashType;
        this.configuration = configuration;
    }

    @Override
    public SaleDefaultValues getDefaultValuesForTable(int roomId, int tableId) throws ConnectionException {
        SaleDefaultValues defaultValues = new SaleDefaultValues();
        defaultValues.warehouseId = configuration.getSaleWarehouseId();
        defaultValues.z = daoCashType.getNextNumber(6, configuration.getPos().posId);
        return defaultValues;
    }
}
