/*
 * Builds the Shop, Seller, Vehicle and ShopVehicle tables in in-memory H2 from their single-line
 * CREATE statements in the schema script. It adds one shop and one seller, inserts a vehicle tied
 * to that seller and links the vehicle to the shop. Listing the shop's vehicles must return
 * exactly that vehicle with its name and seller id.
 */
package icg.tpv.services.vehicle;

import static org.junit.Assert.assertEquals;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.entities.vehicle.Vehicle;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** The shop's vehicle list holds every vehicle of the shop, those a seller drives too. */
public class DaoVehicleTest {

    @Test
    public void vehicleWithSellerIsListed() throws Exception {
        GuiceTransactionManager tm = new GuiceTransactionManager(new DataSource<>("jdbc:h2:mem:vehicles", "sa", ""));
        Connection con = tm.getConnection();
        // Each table's statement is found by its line prefix; the script file is read again on
        // every pass.
        for (String table : new String[]{"Shop", "Seller", "Vehicle", "ShopVehicle"})
            con.execute(Files.readAllLines(Paths.get("001_icg/src/main/res/raw/database_creation.sql")).stream()
                    .filter(l -> l.startsWith("CREATE TABLE " + table + " (")).findFirst().get()).go();
        con.execute("INSERT INTO Shop (ShopId) VALUES (1)").go();
        con.execute("INSERT INTO Seller (SellerId, Name) VALUES (5, 'Marc')").go();

        DaoVehicle dao = new DaoVehicle(tm);
        Vehicle truck = new Vehicle();
        truck.vehicleId = 2;
        truck.setName("Truck");
        truck.sellerId = 5;
        dao.insertVehicle(1, truck);
        // The vehicle row and its link to the shop are written by two separate calls, both with
        // shop 1.
        dao.insertShopVehicle(1, truck.vehicleId);

        List<Vehicle> vehicles = dao.getVehicles(1);
        assertEquals(1, vehicles.size());
        assertEquals("Truck", vehicles.get(0).getName());
        assertEquals(5, vehicles.get(0).sellerId);
    }
}
