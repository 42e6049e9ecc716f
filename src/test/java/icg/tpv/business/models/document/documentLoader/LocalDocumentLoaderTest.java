/*
 * Checks that the local document loader's last sale is the most recent closed sale and that a
 * newer open sale is ignored. The test builds the DAO graph by hand over one transaction manager
 * on a fresh file database. It saves three sales through DaoSale, then asks LocalDocumentLoader
 * for the last sale. The configuration is a proxy that answers false, 0 or null for every method.
 */
package icg.tpv.business.models.document.documentLoader;

import static org.junit.Assert.assertEquals;

import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cashCount.DaoCashType;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.document.DaoDocumentType;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.taxes.DaoTax;

import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The "print last document" job: the last closed sale of the POS's database, open sales left aside. */
public class LocalDocumentLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lastSaleIsTheLatestClosedOne() throws Exception {
        DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
        new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
        // Every DAO shares this transaction manager, and DaoSale is given the DAOs it is built on.
        GuiceTransactionManager tm = new GuiceTransactionManager(dataSource);
        DaoConfiguration configuration = new DaoConfiguration(tm);
        DaoShop shop = new DaoShop(tm);
        DaoProduct product = new DaoProduct(tm, new DaoFamily(tm, configuration, shop, new DaoPrices(tm)), new DaoTax(tm), configuration, shop);
        DaoSale daoSale = new DaoSale(tm, new DaoDocumentType(tm), new DaoCurrency(tm), new DaoPaymentMean(tm, configuration, shop),
                new DaoCustomer(tm), new DaoPos(tm), new DaoSeller(tm), product, new DaoCashType(tm));
        // The document type is inserted before the sales that refer to it.
        tm.getConnection().execute("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (1, 'Ticket', 1)").go();
        // Times are epoch milliseconds: closed at 1000, closed at 2000, open at 3000. The open one
        // is the newest, so a correct result must be sale number 2.
        save(daoSale, 1, true, 1000);
        UUID newer = save(daoSale, 2, true, 2000);
        save(daoSale, 3, false, 3000);

        // False for boolean methods, 0 for int methods and null otherwise.
        IConfiguration config = (IConfiguration) Proxy.newProxyInstance(IConfiguration.class.getClassLoader(), new Class<?>[]{IConfiguration.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null);
        Document last = new LocalDocumentLoader(config, daoSale, new DaoSeller(tm), product).getLastSale();

        assertEquals(newer, last.getHeader().getDocumentId());
        assertEquals(2, last.getHeader().number);
    }

    /**
     * Saves a minimal ticket of serie T1, with date and time both taken from the same instant, and
     * returns its id so the test can match the loaded sale.
     */
    private static UUID save(DaoSale daoSale, int number, boolean closed, long time) throws Exception {
        Document sale = new Document();
        sale.setHeader(new DocumentHeader());
        UUID id = UUID.randomUUID();
        sale.getHeader().setDocumentId(id);
        sale.getHeader().setSerie("T1");
        sale.getHeader().number = number;
        sale.getHeader().documentTypeId = 1;
        sale.getHeader().isClosed = closed;
        sale.getHeader().setDate(new Date(time));
        sale.getHeader().setTime(new Date(time));
        // Marked as new before saveSale.
        sale.setNew(true);
        daoSale.saveSale(sale);
        return id;
    }
}
