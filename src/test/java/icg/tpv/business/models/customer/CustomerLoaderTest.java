/*
 * Runs the phone search of CustomerLoader against a StandInCentralServer, after seeding CentralPos
 * with the server's port, loading the configuration and marking the cloud service on line.
 */
package icg.tpv.business.models.customer;

import static org.junit.Assert.assertEquals;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.sync.CentralPos;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** The customers the central server finds by a mobile typed in (the sitting app's form). */
@RunWith(RobolectricTestRunner.class)
public class CustomerLoaderTest {

    /**
     * Sets the phone on the loader's filter and loads, turning the listener callbacks into a
     * CompletableFuture: the list completes it, an exception fails it, and get throws
     * TimeoutException if neither comes within ten seconds.
     */
    private static List<Customer> byPhone(String phone) throws Exception {
        CustomerLoader loader = Dependencies.getInstance(CustomerLoader.class);
        CompletableFuture<List<Customer>> found = new CompletableFuture<>();
        loader.setOnCustomerLoaderListener(new OnCustomerLoaderListener() {
            @Override public void onCustomerLoaded(Customer customer) { }
            @Override public void onCustomersLoaded(List<Customer> customerList, int pageIndex, int pageSize, int totalCustomers) { found.complete(customerList); }
            @Override public void onException(Exception ex) { found.completeExceptionally(ex); }
        });
        loader.getFilter().setPhone(phone);
        loader.loadCustomers(0, 300);
        return found.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aMobileFindsOnlyTheCustomerWhoHasIt() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
            // Copies local customer 1, serialized, into the server's customers records so the
            // server has someone to find.
            central.putRecord("customers", "1", Dependencies.getInstance(DaoCustomer.class).loadCustomer(1).serialize());

            // A number no customer has yields an empty list rather than an exception.
            assertEquals(0, byPhone("600333444").size());
            List<Customer> laura = byPhone("600000001");
            assertEquals(1, laura.size());
            assertEquals("Laura Garcia", laura.get(0).getName());
        }
    }
}
