/*
 * Loads a shop's customer screen from the local database through the DaoBase connection:
 * loadCustomerScreen reads the screen row, then calls loadCustomerScreenResources to attach that
 * screen's resources in Position order.
 */
package icg.tpv.services.customer.screen;

import com.google.inject.Inject;

import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.mappers.CustomerScreenMapper;
import icg.tpv.mappers.CustomerScreenResourceMapper;
import icg.tpv.services.DaoBase;

import java.util.List;

public class DaoCustomerScreen extends DaoBase{
    @Inject
    public DaoCustomerScreen(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    public CustomerScreen loadCustomerScreen(int shopId) throws ConnectionException {
        String sql = "SELECT * " +
                     " FROM CustomerScreen " +
                     " WHERE ShopId = ?";

        MapperPetition<CustomerScreen> petition = getConnection().query(sql, CustomerScreenMapper.INSTANCE);
        List<CustomerScreen> customerScreens = petition.withParameters(shopId).go();

        // If a shop has several rows, only the first is used; with none, or a null result, the
        // method returns null rather than an empty screen.
        if (customerScreens != null && !customerScreens.isEmpty()){
            CustomerScreen customerScreen = customerScreens.get(0);
            customerScreen.setResourceList(loadCustomerScreenResources(customerScreen.customerScreenId));

            return customerScreen;

        } else {
            return null;
        }
    }

    public List<CustomerScreenResource> loadCustomerScreenResources(int customerScreenId) throws ConnectionException {
        // Sorted by Position, lowest first; the petition's result is returned as is, with no
        // empty-list substitute for null.
        String sql = "SELECT * " +
                " FROM CustomerScreenResource " +
                " WHERE CustomerScreenId = ?" +
                " ORDER BY Position ASC";

        MapperPetition<CustomerScreenResource> petition = getConnection().query(sql, CustomerScreenResourceMapper.INSTANCE);
        return petition.withParameters(customerScreenId).go();
    }
}
