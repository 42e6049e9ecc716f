/*
 * Checks how the document type selector validates an invoice type and hands out numbers from a
 * serie limited to 1..5 under a resolution. The test inserts the invoice type and its serie, sets
 * the serie's next number directly through DaoDocumentType, and builds the selector over a proxy
 * configuration that reports POS 1. It validates a sale without and then with a customer, asks for
 * numbers near the end of the range, and checks the result codes and messages.
 */
package icg.tpv.business.models.document.documentType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.customer.DaoCustomer;
import icg.tpv.services.document.DaoDocumentType;

import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Choosing and numbering an invoice whose serie runs under a resolution range (1..5). */
public class DocumentTypeSelectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void invoiceNeedsACustomerAndNumbersStopAtTheEndOfTheResolution() throws Exception {
        DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
        new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
        GuiceTransactionManager transactions = new GuiceTransactionManager(dataSource);
        Connection connection = transactions.getConnection();
        connection.execute("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (2, 'Invoice', 1)").go();
        // Serie F1 of type 2 on POS 1 allows numbers 1 to 5 under resolution R-1, dated now.
        connection.execute("INSERT INTO Serie (DocumentTypeId, PosId, Serie, MinNumber, MaxNumber, UseResolutionNumber, ResolutionNumber, ResolutionDate) VALUES (2, 1, 'F1', 1, 5, TRUE, 'R-1', ?)")
                .withParameters(new Date()).go();
        DaoDocumentType daoDocumentType = new DaoDocumentType(transactions);
        // Starts the serie near its end so the warning and the exhausted range can both be
        // reached.
        daoDocumentType.setNextNumber(2, "F1", 3);

        Pos pos = new Pos();
        pos.posId = 1;
        // getPos returns POS 1 so that the serie inserted for POS 1 is the one found; other
        // methods answer false, 0 or null.
        IConfiguration configuration = (IConfiguration) Proxy.newProxyInstance(IConfiguration.class.getClassLoader(), new Class<?>[]{IConfiguration.class},
                (proxy, method, args) -> method.getName().equals("getPos") ? pos
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null);
        DocumentTypeSelector selector = new DocumentTypeSelector(daoDocumentType, new DocumentTypeLoader(daoDocumentType, configuration),
                new DaoCustomer(transactions), configuration);

        Document sale = new Document();
        sale.setHeader(new DocumentHeader());
        TotalizationResult result = selector.validateDocumentType(sale, selector.getDocumentType(2));
        // Without a customer the invoice type gives result 100; once customer 8 is set it gives 1.
        assertEquals(100, result.result);
        sale.getHeader().customerId = 8;
        result = selector.validateDocumentType(sale, selector.getDocumentType(2));
        assertEquals(1, result.result);

        // two numbers left (4 and 5) with a warning from 2 left
        assertEquals(4, selector.getNextNumber(result, 2));
        // The result code stays 1 while a message is added, so the near-end case warns without
        // refusing.
        assertEquals(1, result.result);
        assertNotNull(result.errorMessage);

        daoDocumentType.setNextNumber(2, "F1", 5);
        // validateDocumentType returns a new result object, so the earlier warning message does
        // not carry over.
        result = selector.validateDocumentType(sale, selector.getDocumentType(2));
        assertNull(result.errorMessage);
        // With the next number set to 5, no number is handed out (0) and the result becomes 17.
        assertEquals(0, selector.getNextNumber(result, 2));
        assertEquals(17, result.result);
    }
}
