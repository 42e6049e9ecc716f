/*
 * Builds an in-memory H2 database with only the product, size, translation, dimension-value and
 * barcode tables, seeds one product with one barcoded size, and runs DocumentAPIEditor.applyResult
 * twice over a two-line sale. The first run uses DiscardAll with an unknown barcode; it must
 * return false and leave the customer unset. The second run parses reply XML and uses
 * DiscardProduct; it must set the customer, change one line, remove another and add one line,
 * skipping the unknown barcode. Every DAO behind the editor gets the same transaction manager, so
 * the editor sees the rows the test inserted.
 */
package icg.android.external.module.documentAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.android.external.module.utils.XMLBuilder;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentAPIBehavior.ProductNotExistsAction;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.taxes.DaoTax;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;

/** A document API module's answer (its reply XML) changes the sale: customer, a changed, a removed and a new line; an unknown product drops the answer. */
public class DocumentAPIEditorTest {

    /**
     * Fills only the four fields the test needs; the unknown-product case passes a null lineId
     * because the line goes into newLines rather than naming one of the sale's lines.
     */
    private static DocumentResultLine line(UUID lineId, String barcode, double units, double price) {
        DocumentResultLine line = new DocumentResultLine();
        line.lineId = lineId;
        line.barcode = barcode;
        line.units = units;
        line.price = price;
        return line;
    }

    @Test
    public void answerIsAppliedToTheSale() throws Exception {
        // The database is in memory, so each run starts with no tables and must create them
        // itself.
        GuiceTransactionManager tm = new GuiceTransactionManager(new DataSource<>("jdbc:h2:mem:docapi", "sa", ""));
        Connection con = tm.getConnection();
        // The creation script is split on lines holding only GO, with either CR-LF or LF endings,
        // and only the five CREATE TABLE statements the product lookup reads are run; the path is
        // relative, so the working directory must be one where it resolves.
        for (String sql : new String(Files.readAllBytes(Paths.get("001_icg/src/main/res/raw/database_creation.sql"))).split("\\r?\\nGO\\r?\\n?"))
            if (sql.startsWith("CREATE TABLE Product (") || sql.startsWith("CREATE TABLE ProductSize (") || sql.startsWith("CREATE TABLE ProductTranslation (")
                    || sql.startsWith("CREATE TABLE DimensionValue (") || sql.startsWith("CREATE TABLE BarCode ("))
                con.execute(sql).go();
        // Product 1 "Coke" has size 10 "Large" with barcode 8400; the added line is later expected
        // to carry these ids and the description "Coke Large".
        con.execute("INSERT INTO Product (ProductId, Name) VALUES (1, 'Coke')").go();
        con.execute("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, BarCode) VALUES (10, 1, 'Large', '8400')").go();
        DaoConfiguration daoConfiguration = new DaoConfiguration(tm);
        DaoShop daoShop = new DaoShop(tm);
        DocumentAPIEditor editor = new DocumentAPIEditor(new DaoProduct(tm, new DaoFamily(tm, daoConfiguration, daoShop, new DaoPrices(tm)), new DaoTax(tm), daoConfiguration, daoShop));

        Document document = new Document();
        document.getHeader().setDocumentId(UUID.randomUUID());
        // The two lines are numbered 1 and 2 with one unit each; the answer updates kept and
        // removes removed.
        UUID kept = UUID.randomUUID(), removed = UUID.randomUUID();
        for (UUID id : Arrays.asList(kept, removed)) {
            DocumentLine line = new DocumentLine();
            line.lineId = id;
            line.setLineNumber(document.getLines().size() + 1);
            line.setUnits(1);
            document.getLines().add(line);
        }

        DocumentAPIDocumentResult unknown = new DocumentAPIDocumentResult();
        unknown.header = new DocumentAPIDocumentResult.DocumentResultHeader();
        unknown.header.customerId = 7;
        unknown.newLines = new ArrayList<>(Arrays.asList(line(null, "9999", 1, 1)));
        // Barcode 9999 matches no size, and DiscardAll rejects the whole answer, so customer 7
        // from its header must not reach the document and the customer stays 0.
        assertFalse(editor.applyResult(document, unknown, ProductNotExistsAction.DiscardAll));
        assertEquals(0, document.getHeader().getCustomerId());

        // The module's reply, as XMLBuilder reads it.
        DocumentAPIDocumentResult result = XMLBuilder.getDocumentResultFromXML("<Document><Header><Field Key=\"CustomerId\">7</Field></Header>"
                + "<Lines><Line><Field Key=\"LineId\">" + kept + "</Field><Field Key=\"Units\">3</Field><Field Key=\"Price\">2.5</Field></Line></Lines>"
                + "<RemoveLines><RemoveLine><Field Key=\"LineId\">" + removed + "</Field></RemoveLine></RemoveLines>"
                + "<NewLines><NewLine><Field Key=\"Barcode\">8400</Field><Field Key=\"Units\">2</Field><Field Key=\"Price\">1.2</Field></NewLine>"
                + "<NewLine><Field Key=\"Barcode\">9999</Field><Field Key=\"Units\">1</Field></NewLine></NewLines></Document>", 7);
        // DiscardProduct drops only the 9999 line, so the rest of the answer is applied and the
        // call returns true.
        assertTrue(editor.applyResult(document, result, ProductNotExistsAction.DiscardProduct));

        assertEquals(7, document.getHeader().getCustomerId());
        // The sale keeps two lines: kept, now 3 units at 2.5, and the line added for barcode 8400;
        // removed is gone and nothing is added for 9999.
        assertEquals(2, document.getLines().size());
        assertEquals(3, document.getLines().get(0).getUnits(), 0);
        assertEquals(2.5, document.getLines().get(0).getPrice().doubleValue(), 0);
        DocumentLine added = document.getLines().get(1);
        assertEquals(10, added.productSizeId);
        assertEquals(1, added.productId);
        assertEquals(3, added.getLineNumber());
        assertEquals("Coke Large", added.getDescription());
    }
}
