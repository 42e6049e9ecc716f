package icg.tpv.business.models.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.NotificationType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.services.device.DaoDevice;
import icg.common.datasource.transactions.ITransactionManager;

import java.time.YearMonth;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.gateway.StandInUsaEpay;

/**
 * A sale paid by card through the POS's USAePay gateway device: the controller's steps take the
 * typed card to the gateway replacement, which approves it, or declines a card once.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayPaymentControllerTest {

    /** What the payment screen would be told. */
    private static class Screen implements OnGatewayPaymentListener {
        final List<PaymentState> states = new CopyOnWriteArrayList<>();
        volatile ElectronicPaymentException gatewayException;
        @Override public void onPaymentStateChanged(PaymentState paymentState) { states.add(paymentState); }
        @Override public void onPaymentDataChanged(PaymentData paymentData) {}
        @Override public void onException(String message, boolean isFatal) { throw new AssertionError(message); }
        @Override public void onElectronicPaymentGatewayException(ElectronicPaymentException e) { gatewayException = e; }
        @Override public void onShowMessage(String message, NotificationType notificationType) {}
        @Override public void onCardDataReaded() {}
        @Override public void requestPrinter() {}
        @Override public void onPrintEnd() {}
        @Override public void onReceiptLinesSaved() {}
        @Override public ImageInfo buildTaxFreeBarcode(String invoiceNumber) { return null; }
    }

    /** The POS's gateway device (type 5): model, source key and address as its settings 3, 6 and 13. */
    private static void seedGateway(String url) throws Exception {
        SeededPos.seed();
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        db.execute("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (?, ?, ?, ?)").withParameters(7, 5, "Gateway", SeededPos.POS_ID).go();
        String[][] settings = {{"3", "USAePay"}, {"6", "pos-source-key"}, {"13", url}};
        for (String[] setting : settings) {
            DeviceConfiguration c = new DeviceConfiguration();
            c.configurationId = Integer.parseInt(setting[0]);
            c.stringValue = setting[1];
            Dependencies.getInstance(DaoDevice.class).insertDeviceConfiguration(7, c);
        }
        Dependencies.getInstance(IConfiguration.class).load();
    }

    private static GatewayPaymentController pay(Screen screen, String cardNumber) throws Exception {
        GatewayDevice gateway = Dependencies.getInstance(IConfiguration.class).getDefaultGateway();
        ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gateway.getModel());
        GatewayPaymentController controller = Dependencies.getInstance(GatewayPaymentController.class);
        controller.setOnGatewayPaymentListener(screen);
        controller.initializeGateway(gateway, electronicPayment);
        controller.getPaymentData().setDocument(UUID.randomUUID().toString(), "T1-5", 12.5, 2.17);
        controller.setAmount(new java.math.BigDecimal("12.5"));

        controller.execute();                       // NONE: the amount may be edited
        assertEquals(PaymentState.EDIT_AMOUNT, controller.getPaymentState());
        controller.execute();                       // no tip: the card is typed on the POS
        assertEquals(PaymentState.CARD_NUMBER_INPUT, controller.getPaymentState());
        for (int i = 0; i < 4; i++)
            controller.setCardNumberSection(i, cardNumber.substring(4 * i, 4 * i + 4));
        YearMonth expiry = YearMonth.now().plusYears(2);
        controller.setCardExpirationMonth(expiry.getMonthValue());
        controller.setCardExpirationYear(expiry.getYear() % 100);
        controller.setCVV("123");
        assertTrue(controller.validateCreditCard());
        controller.execute();                       // sent to the gateway
        for (int i = 0; i < 200 && screen.gatewayException == null && !screen.states.contains(PaymentState.PRINT); i++)
            Thread.sleep(25);
        return controller;
    }

    @Test
    public void saleIsPaidByCardOrDeclined() throws Exception {
        try (StandInUsaEpay usaEpay = new StandInUsaEpay(0, "pos-source-key")) {
            seedGateway(usaEpay.getUrl());

            Screen approved = new Screen();
            GatewayPaymentController paid = pay(approved, "4000100011112224");
            assertNull(approved.gatewayException);
            assertEquals(PaymentState.PRINT, paid.getPaymentState());
            PaymentData data = paid.getPaymentData();
            assertEquals(12.5, usaEpay.getTransaction(data.getTransactionId()).amount, 0.001);
            assertFalse(data.getAuthorizationId().isEmpty());
            assertEquals("XXXXXXXXXXXX2224", data.getTransactionResponse().getCardNumber());
            paid.generateReceiptLines();
            assertTrue(data.getReceiptLines().stream().anyMatch(line -> line.getReceiptLine() != null && line.getReceiptLine().contains("Approved")));

            Screen declined = new Screen();
            GatewayPaymentController refused = pay(declined, "4000000000000002");
            assertTrue(String.valueOf(declined.gatewayException), declined.gatewayException.getMessage().startsWith("Declined"));
            assertEquals(PaymentState.PAYMENT, refused.getPaymentState());
            assertNull(refused.getPaymentData().getTransactionResponse());
        }
    }
}
