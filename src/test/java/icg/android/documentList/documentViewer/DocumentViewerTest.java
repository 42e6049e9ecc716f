/*
 * Closes a sale of one croissant, paid with 2.00 in cash, through the real sale and totalization
 * screens, against a printer that records the bytes sent to it. The stored sale is then shown in a
 * DocumentViewer built from five design parts, checked row by row, and reprinted through
 * PrintManagement. The byte count at closing marks where the reprint starts, so the second receipt
 * is searched for only after it.
 */
package icg.android.documentList.documentViewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.DocumentActivity;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.print.PrintManagement;
import icg.android.totalization.TotalizationActivity;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.printer.StandInPrinter;

/** A sale closed on the sale screen, opened in the receipt viewer (shop, header, lines, total, payment) and reprinted. */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

    @Test
    public void closedSaleShownAndReprinted() throws Exception {
        // The printer is closed when the test ends, whether it passes or fails.
        try (StandInPrinter printer = new StandInPrinter(0)) {
            SalePos pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
            pos.addPaymentMeansAndPrinter(printer.getHost(), printer.getPort());
            UUID saleId = closeSaleOfACroissantPaidInCash(pos);
            // Bytes already printed, which are the receipt from closing, are counted so the
            // reprint can be searched for past them.
            int printedBefore = printer.await(200, 5000).length;

            Document sale = pos.get(DaoSale.class).getSale(saleId);
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            IConfiguration configuration = pos.get(IConfiguration.class);
            // The viewer is hosted in a bare Activity; no sale screen is needed to display a
            // stored document.
            DocumentViewer viewer = new DocumentViewer(screen, null);
            screen.setContentView(viewer);
            DocumentDesign design = new DocumentDesign();
            // One part for each section type; the five children checked below are the sections
            // built from them.
            for (DocumentDesignPartType part : new DocumentDesignPartType[]{DocumentDesignPartType.SHOP_HEADER, DocumentDesignPartType.DOCUMENT_HEADER,
                    DocumentDesignPartType.LINES, DocumentDesignPartType.SUBTOTAL, DocumentDesignPartType.PAYMENT_MEANS})
                design.addPart(part, 0, "");
            viewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
            viewer.setDocumentDesign(design);
            viewer.setDocument(sale);
            // Sections are built asynchronously into the LinearLayout inside the viewer's first
            // child, a ScrollView; the loop waits up to 100 rounds of 50 ms for them.
            LinearLayout sections = (LinearLayout) ((ScrollView) viewer.getChildAt(0)).getChildAt(0);
            for (int i = 0; i < 100 && sections.getChildCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(5, sections.getChildCount());
            String shown = text(sections);
            assertTrue(shown, shown.contains("Main street"));
            assertTrue(shown, shown.contains("T1-1"));
            // Cells are joined with |: units, name and price share one cell, followed by the
            // amount.
            assertTrue(shown, shown.contains("1  Croissant  1.50|1.50"));
            assertTrue(shown, shown.contains("Total|1.50"));
            assertTrue(shown, shown.contains("Cash|2.00"));
            // Change is the 2.00 tendered less the 1.50 total.
            assertTrue(shown, shown.contains("Change|0.50"));
            for (int i = 0; i < sections.getChildCount(); i++)
                assertTrue(sections.getChildAt(i).getLayoutParams().height > 0);
            DocumentViewerRibbon ribbon = (DocumentViewerRibbon) viewer.getChildAt(1);
            assertEquals(View.VISIBLE, ribbon.getVisibility());
            assertEquals(DocumentViewerRibbon.RibbonColor.GREEN, ribbon.getColor());

            // The listener's single method supplies an activity, here the screen that hosts the
            // viewer.
            OnPrintManagementListener reprint = () -> screen;
            assertTrue(PrintManagement.printDocument(reprint, viewer.getDocument(), configuration, true).isPrintJobOK());
            // Waits again for new bytes; indexOf starts at printedBefore, so only the reprint is
            // searched for the image sequence that RawDocumentGeneratorTest also looks for.
            byte[] printed = printer.await(printedBefore + 200, 5000);
            assertTrue("a second receipt on the printer", indexOf(printed, new byte[]{0x1D, 'v', '0', 0}, printedBefore) > 0);
        }
    }

    /**
     * Sells one croissant on DocumentActivity and opens TotalizationActivity from the intent the
     * TOTAL button started. It then pays 2.00 with payment mean 1, closes, and returns the id of
     * the document the totalization screen holds.
     */
    private static UUID closeSaleOfACroissantPaidInCash(SalePos pos) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class).putExtra("module", 1)).setup().get();
        sale.addProduct(SalePos.CROISSANT);
        sale.onTotalToolbarButtonClick(TotalToolbar.TOTAL);
        TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        PaymentMean cash = pos.get(DaoPaymentMean.class).getPaymentMeanById(1);
        total.selectPaymentMean(cash);
        total.setAmount(new BigDecimal("2.00"));
        total.onMenuSelected(null, TotalizationActivity.MENU_CLOSE);
        // Closing is asynchronous, so the loop waits up to 100 rounds of 50 ms for the screen to
        // finish; RESULT_OK then confirms the sale was closed.
        for (int i = 0; i < 100 && !total.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(total).getResultCode());
        return total.document.getHeader().getDocumentId();
    }

    /**
     * Flattens the sections into text, with a row's cells joined by | and rows by newlines, for
     * contains checks and as the failure message.
     */
    private static String text(LinearLayout sections) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++)
            for (String[] row : ((DocumentViewerSection) sections.getChildAt(i)).getRows())
                rows.add(String.join("|", row));
        return String.join("\n", rows);
    }

    /**
     * Returns the first index at or after from where part occurs in data, or -1; the labelled
     * continue moves to the next start as soon as one byte differs.
     */
    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
