/*
 * On a SalePos built for the device, adds subtotal document type 22 and its serie S1 for POS 1
 * through SQL, then builds a one-line croissant sale with the DocumentController. A SubTotalEditor
 * bound to that controller runs doSubTotal, and its listener completes a future with the outcome.
 * The test then reads the subtotal attached to the sale and counts its stored lines in the
 * SubTotalLine table.
 */
package icg.tpv.business.models.subTotal;

import static org.junit.Assert.*;

import icg.tpv.business.models.document.DocumentController;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SubTotal;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A subtotal of the sale the document controller edits: numbered in the subtotal serie and saved. */
@RunWith(RobolectricTestRunner.class)
public class SubTotalEditorTest {

    @Test
    public void subTotalOfTheSaleIsNumberedAndSaved() throws Exception {
        SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        pos.sql("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (22, 'Subtotal', 1)");
        // These rows give document type 22 the serie S1 for POS 1 with MinNumber 1, which the
        // serie and number checks below expect.
        pos.sql("INSERT INTO Serie (DocumentTypeId, PosId, Serie, MinNumber, MaxNumber) VALUES (22, 1, 'S1', 1, 0)");
        DocumentController controller = pos.get(DocumentController.class);
        controller.setDocumentMode(1);
        controller.newSale();
        controller.setNewLineProduct(SalePos.CROISSANT, SalePos.CROISSANT, 2);
        Document sale = controller.getCurrentDocument();
        // The croissant line is the only line on the sale.
        assertEquals(1, sale.getLines().size());

        SubTotalEditor editor = pos.get(SubTotalEditor.class);
        // The editor works on the controller's current sale, so the subtotal is attached to that
        // same document.
        editor.setDocumentController(controller);
        CompletableFuture<String> finished = new CompletableFuture<>();
        editor.setListener(new SubTotalEditorListener() {
            @Override
            public void onSubTotalFinalized(boolean success, boolean printError, String errorDescription) {
                // success and errorDescription are joined: "true" means success with an empty
                // description, while a null description would read "truenull" and fail.
                finished.complete(success + errorDescription);
            }

            @Override
            public void onSubTotalMustBeFiscalized(Document document, String lastControlCode) {
                // A fiscalization request completes the future with its own text, which fails the
                // equals against "true".
                finished.complete("fiscalize");
            }
        });
        editor.doSubTotal(false);
        assertEquals("true", finished.get(10, TimeUnit.SECONDS));

        SubTotal subTotal = sale.subTotal;
        assertEquals("S1", subTotal.serie);
        assertEquals(1, subTotal.number);
        // compareTo ignores scale, so a net amount of 3 or 3.00 both pass.
        assertEquals(0, new java.math.BigDecimal("3.00").compareTo(subTotal.netAmount));
        // One stored subtotal line for the subtotal's id, matching the sale's single line.
        assertEquals(1, pos.db.getNumber("SELECT COUNT(*) FROM SubTotalLine WHERE SaleId = ?", 0).withParameters(subTotal.getSubTotalId()).go().intValue());
    }
}
