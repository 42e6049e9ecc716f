package icg.tpv.business.models.document.documentEditor.defaultValuesLoader;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.ConfigurationException;
import icg.tpv.entities.document.SaleDefaultValues;

/** Supplies the z and warehouse a new sale opened on a table starts with. */
public interface ISaleDefaultValuesLoader {
    SaleDefaultValues getDefaultValuesForTable(int roomId, int tableId) throws ConnectionException, ConfigurationException;
}
