package icg.tpv.business.models.gateway;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import icg.android.cashTransaction.CashTransactionActivityTest;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.printers.TCPIPPrinterGenerator;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.GatewayEditor;
import icg.tpv.business.models.ePayment.receiptprinting.EPaymentPrintingESP;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.image.ImageInfo;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.gateway.StandInUsaEpay;
import standin.printer.StandInPrinter;

/** The tip rules of a gateway payment (the suggested tips and the tip charged with the amount) and its printed receipt. */
@RunWith(RobolectricTestRunner.class)
public class GatewayPaymentControllerTest {

    private static class Screen implements OnGatewayPaymentListener {
        volatile PaymentState state;
        @Override public void onPaymentStateChanged(PaymentState paymentState) { state = paymentState; }
        @Override public void onPaymentDataChanged(PaymentData paymentData) {}
        @Override public void onException(String message, boolean isFatal) { throw new AssertionError(message); }
        @Override public void onElectronicPaymentGatewayException(ElectronicPaymentException e) { throw new AssertionError(e.getMessage()); }
        @Override public void onShowMessage(String message, NotificationType notificationType) {}
        @Override public void onCardDataReaded() {}
        @Override public void requestPrinter() {}
        @Override public void onPrintEnd() {}
        @Override public void onReceiptLinesSaved() {}
        @Override public ImageInfo buildTaxFreeBarcode(String invoiceNumber) { return null; }
    }

    @Test
    public void shopSuggestedTipIsChargedWithTheAmount() throws Exception {
        try (StandInUsaEpay usaEpay = new StandInUsaEpay(0, "key")) {
            CashTransactionActivityTest.seed();
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            GatewayEditor editor = Dependencies.getInstance(GatewayEditor.class);
            GatewayDevice device = editor.loadGateway(configuration.getPos().posId);
            device.setModel("USAePay");
            device.setUrl(usaEpay.getUrl());
            device.setSourceKey("key");
            editor.save();
            configuration.loadPosDevices();
            // Neither the device nor the POS type suggests tips: the shop's percentages are used.
            configuration.getShopConfiguration().percentageTip1 = 10;
            configuration.getShopConfiguration().percentageTip2 = 15;
            GatewayDevice gateway = configuration.getDefaultGateway();
            gateway.askCustomerForTipAndSignatureInScreen = true;

            GatewayPaymentController controller = Dependencies.getInstance(GatewayPaymentController.class);
            Screen screen = new Screen();
            controller.setOnGatewayPaymentListener(screen);
            controller.setAmount(new BigDecimal("12.50"));
            controller.initializeGateway(gateway, ElectronicPaymentProvider.getElectronicPayment(gateway.getModel()));
            controller.getPaymentData().setDocument(UUID.randomUUID().toString(), "T1-6", 12.5, 0);
            PaymentData data = controller.getPaymentData();
            assertEquals(2, data.getPredefinedTips().size());
            assertEquals(new BigDecimal("1.88"), data.getPredefinedTips().get(1).getTipAmount());   // 15% of 12.50, half up

            controller.execute();
            controller.setPredefinedTip(data.getPredefinedTips().get(0));
            controller.execute();                          // a tip was chosen: the tip step
            assertEquals(PaymentState.PREPAYMENT_TIP, screen.state);
            controller.execute();
            assertEquals(PaymentState.CARD_NUMBER_INPUT, screen.state);
            String number = "4000100011112224";
            for (int i = 0; i < 4; i++)
                controller.setCardNumberSection(i, number.substring(4 * i, 4 * i + 4));
            controller.setCardExpirationMonth(YearMonth.now().getMonthValue());
            controller.setCardExpirationYear(YearMonth.now().plusYears(1).getYear() % 100);
            controller.execute();
            for (int i = 0; i < 200 && screen.state != PaymentState.PRINT; i++)
                Thread.sleep(25);

            assertEquals(PaymentState.PRINT, screen.state);
            assertEquals(13.75, usaEpay.getTransaction(data.getTransactionId()).amount, 0.001);
            assertEquals("1.25", data.getTransactionResponse().getTip());
        }
    }

    /** A Spanish card receipt signed on the screen: both copies print the customer's signature between the dotted rules. */
    @Test
    public void spanishReceiptPrintsTheSignature() throws Exception {
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            Bitmap drawn = Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888);
            drawn.eraseColor(Color.WHITE);
            for (int x = 4; x < 60; x++)
                drawn.setPixel(x, 12, Color.BLACK);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            drawn.compress(Bitmap.CompressFormat.PNG, 100, png);
            ImageInfo signature = new ImageInfo();
            signature.imageCompressed = png.toByteArray();
            PrinterDevice device = new PrinterDevice();
            device.connection = 1;
            device.setIpAddress(standIn.getHost());
            device.ipPort = standIn.getPort();
            device.numCols = 42;

            EPaymentPrintingESP receipt = new EPaymentPrintingESP();
            receipt.setPrinterManager(TCPIPPrinterGenerator.generatePrinter(device, Locale.getISOCodeFromString("ESP")));
            receipt.setTransactionResponse(new TransactionResponse().set("TotalAmount", "12.50").set("TransactionType", "Venta"));
            receipt.setSignature(signature);
            receipt.generateReceiptLines();
            assertEquals(PrintStatus.PRINT_OK, receipt.printMerchantCopy().getPrintStatus());
            assertEquals(PrintStatus.PRINT_OK, receipt.printCustomerCopy().getPrintStatus());

            for (int i = 0; i < 50 && standIn.images().size() < 2; i++)
                Thread.sleep(100);
            assertEquals(2, standIn.images().size());
            java.awt.image.BufferedImage printed = standIn.images().get(1);
            assertEquals(24, printed.getHeight());
            assertEquals(0xFF000000, printed.getRGB(30, 12));
            assertEquals(0xFFFFFFFF, printed.getRGB(30, 4));
            assertTrue(standIn.printed().contains("COPIA CLIENTE"));
        }
    }
}
