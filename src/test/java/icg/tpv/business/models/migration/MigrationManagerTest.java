package icg.tpv.business.models.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.Connection;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.shop.Shop;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.sync.CentralPos;
import icg.tpv.sync.dao.SalesGroupExportDAO;
import icg.webservice.central.client.facades.ConfigRemote;
import icg.webservice.central.client.resources.SyncResourceClient;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/**
 * After a migration of the account, the POS the server no longer knows is restored there, and the
 * sales of each series numbered after the last one the server holds are sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationManagerTest {

    @Test
    public void lostPosIsRestoredAndSalesAfterTheServersLastAreSentAgain() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            // The returned connection is kept for the direct SQL updates and reads below.
            Connection db = CentralPos.seed(central.getPort());
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.load();
            LocalConfiguration local = configuration.getLocalConfiguration();
            // The root URI and the POS id are the two values every remote call below needs to
            // address this POS on the server.
            URI root = WebserviceUtils.getRootURI(local);
            String tpvId = local.getLocalConfigurationId().toString();

            UUID[] sales = new UUID[3];
            // All three sales share serie T1 with numbers 1, 2 and 3, so once the server holds
            // number 1, numbers 2 and 3 are the ones after its last.
            for (int number = 1; number <= 3; number++) {
                Document sale = new Document();
                sale.setHeader(new DocumentHeader());
                sales[number - 1] = UUID.randomUUID();
                sale.getHeader().setDocumentId(sales[number - 1]);
                sale.getHeader().setSerie("T1");
                sale.getHeader().number = number;
                sale.getHeader().posId = local.posId;
                sale.getHeader().documentTypeId = 1;
                sale.getHeader().setDate(new Date());
                sale.getHeader().setTime(new Date());
                sale.getHeader().isClosed = true;
                sale.getHeader().setNetAmount(BigDecimal.TEN);
                sale.setNew(true);
                Dependencies.getInstance(DaoSale.class).saveSale(sale);
            }
            // Every sale starts synchronized, so any FALSE read after the migration can only come
            // from the migration tasks and not from saving.
            db.execute("UPDATE Sale SET IsSynchronized = TRUE").go();
            // The migrated account holds the shop and the first sale only.
            Shop shop = new Shop();
            shop.shopId = local.shopId;
            new ConfigRemote(root, tpvId).setShop(shop);
            // Only sale 1's export record is sent, so the highest T1 number the server holds is 1.
            SyncResourceClient.exportRecord(root, tpvId, 2, Dependencies.getInstance(SalesGroupExportDAO.class).loadRecordToSend(sales[0]));

            String migrationId = UUID.randomUUID().toString();
            // A fresh random id each run means the later assertion can only pass if this exact
            // value was stored.
            Dependencies.getInstance(MigrationManager.class).doMigrationTasks(migrationId, local);

            // Sale 1 is still held by the server, so it keeps IsSynchronized TRUE.
            assertEquals(Boolean.TRUE, db.getObject("SELECT IsSynchronized FROM Sale WHERE SaleId = ?").withParameters(sales[0].toString()).go());
            // Sales 2 and 3 come after the server's last number and are reset to FALSE so the next
            // sync sends them again.
            assertEquals(Boolean.FALSE, db.getObject("SELECT IsSynchronized FROM Sale WHERE SaleId = ?").withParameters(sales[1].toString()).go());
            assertEquals(Boolean.FALSE, db.getObject("SELECT IsSynchronized FROM Sale WHERE SaleId = ?").withParameters(sales[2].toString()).go());
            assertEquals(migrationId, Dependencies.getInstance(DaoConfiguration.class).getMigrationId());
            // The server's config records are keyed as "pos" plus the POS id; finding that key
            // shows the lost POS was restored.
            assertTrue(central.records("config").containsKey("pos" + local.posId));
        }
    }
}
