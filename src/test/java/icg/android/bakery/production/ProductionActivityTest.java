package icg.android.bakery.production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import icg.android.bakery.delivery.DeliveryActivityTest;
import icg.android.bakery.production.model.LabelPrintJob;
import icg.android.print.PrintManagement;
import icg.android.purchase.PurchaseActivity;
import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.production.Production;
import icg.tpv.sync.CentralPos;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.central.StandInCentralServer;
import standin.printer.StandInPrinter;

/** The bakery's production: the day's productions from the central server, a new one planned, the list printed and a production's labels printed. */
@RunWith(RobolectricTestRunner.class)
public class ProductionActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void productionListAndLabelsArePrinted() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0); StandInPrinter printer = new StandInPrinter(0)) {
            Connection db = CentralPos.seed(central.getPort());
            DeliveryActivityTest.addPrinter(db, printer);
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.loadLocalConfiguration();
            configuration.load();
            PrintManagement.initializePrintManagement(configuration);
            central.putRecord("production", "1", "<production><docId>1</docId><docLineId>1</docLineId><productId>1</productId><productSizeId>1</productSizeId>"
                    + "<productName>Baguette</productName><measure>u</measure><units>40</units></production>");
            central.putRecord("labelDesign", "7", "<labelDesign><labelDesignId>7</labelDesignId><description>Bread 40x30</description><width>40</width><height>30</height>"
                    + "<labelFields><labelField><labelFieldType>50</labelFieldType><x>2</x><y>2</y><width>36</width><height>8</height><fontSize>12</fontSize></labelField></labelFields></labelDesign>");
            central.putRecord("products", "1", "<labelProductData><product><labelDesignId>7</labelDesignId><name>Baguette</name></product></labelProductData>");

            ProductionActivity activity = Robolectric.buildActivity(ProductionActivity.class).setup().get();
            ProductionFrame2 frame = (ProductionFrame2) activity.frame;
            waitFor(() -> activity.controller.productionListDatasource.getFilter().date != null && !activity.controller.productionListDatasource.getProductionList().isEmpty());
            Production production = activity.controller.productionListDatasource.getProductionList().get(0);
            assertEquals("Baguette", production.productName);

            // a new production is a document of type 35 in the purchase screen
            activity.controller.onCommand(62, null);
            ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
            assertEquals(35, purchase.intent.getIntExtra("DocumentType", 0));

            activity.controller.onCommand(45, null);
            waitFor(() -> new String(printer.received(), StandardCharsets.ISO_8859_1).contains("Baguette"));
            String list = new String(printer.received(), StandardCharsets.ISO_8859_1);
            assertTrue(list.contains("      40") && list.contains("  u Baguette"));
            int listBytes = printer.received().length;

            activity.controller.onProductionSelected(production);
            activity.controller.onCommand(54, null);
            waitFor(() -> frame.printLabelPopup.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, frame.printLabelPopup.getVisibility());
            LabelDesign design = new LabelDesign();
            design.labelDesignId = 7;
            frame.printLabelPopup.onCellClick(null, 0, design);
            // Print once the design has come from the server: the label is 40 mm at 8 dots a mm
            PrintLabelJobCatcher catcher = new PrintLabelJobCatcher(frame);
            frame.printLabelPopup.setListener(catcher);
            waitFor(() -> {
                frame.printLabelPopup.onCommand(103, null);
                return catcher.job != null;
            });
            assertNotNull(catcher.job);
            assertEquals(320, catcher.job.labelImage.getWidth());
            waitFor(() -> printer.received().length > listBytes);
            assertTrue(printer.received().length > listBytes);
        }
    }

    /** Between the label popup and its frame: keeps the first print job with a label drawn and hands only that one on. */
    private static class PrintLabelJobCatcher implements icg.android.distribution.command.CommandListener {
        private final ProductionFrame2 frame;
        LabelPrintJob job;

        PrintLabelJobCatcher(ProductionFrame2 frame) {
            this.frame = frame;
        }

        @Override
        public void onCommand(int command, Object data) {
            if (command != 72)
                frame.onCommand(command, data);
            else if (job == null && ((LabelPrintJob) data).labelImage != null) {
                job = (LabelPrintJob) data;
                frame.onCommand(command, data);
            }
        }
    }
}
