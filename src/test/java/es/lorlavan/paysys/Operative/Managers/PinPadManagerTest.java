package es.lorlavan.paysys.Operative.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.pinpad.StandInPinPad;
import standin.tpvpc.StandInTpvpcServer;

/** The PIN-pad jobs through the stand-in device (TCP) and the replacement TPV-PC server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PinPadManagerTest {
    boolean connected;

    /** Points the library at the replacement and trusts its certificate; undone after each test. */
    static void useServer(StandInTpvpcServer server) {
        System.setProperty("javax.net.ssl.trustStore", server.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        RedCLSConfigurationLibrary.setiEntorno(0);
        RedCLSConfigurationLibrary.setServidor(server.address());
    }

    @org.junit.After
    public void restore() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        java.net.ProxySelector.setDefault(DEFAULT_PROXY);
    }

    static final java.net.ProxySelector DEFAULT_PROXY = java.net.ProxySelector.getDefault();

    static RedCLSTerminalData terminal(int type) {
        return new RedCLSTerminalData("999008881", "SP-1", "", "TERMKEY", 978, "", "", null, Arrays.asList("100101"), "user", "1",
                "1", "Comercio", type, "", "MERCHANTKEY", "EUR", "PARAMS", "", "", "MERCHANTKEY");
    }

    @Test
    public void initialisationSaleConfirmationRefundAndQuery() throws Exception {
        try (StandInTpvpcServer server = new StandInTpvpcServer("MERCHANTKEY");
             StandInPinPad device = new StandInPinPad(0, "4548812049400004")) {
            useServer(server);
            RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(2, "pinpad", "127.0.0.1", device.getPort());
            config.setTimeOutUser(5000);
            RedCLSPinPadManager manager = new RedCLSPinPadManager(listener(), config, terminal(2));

            RedCLSOperativeWithCardResponse early = manager.operativaConTarjeta(null);
            assertEquals(1013, early.getStatus());

            manager.connectWithPinPad();
            for (int i = 0; i < 100 && !connected; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            RedCLSInitPinPadResponse init = manager.inicializarPinPad();
            assertEquals(init.getMsgKO(), 0, init.getStatus());
            assertEquals("STANDIN", init.getCodFabricante());
            assertTrue(server.requests().get(0).startsWith("validaConfiguracionPinPad <Peticion"));
            assertEquals("2000", device.received().get(0).substring(0, 4));

            RedCLSOperativeWithCardResponse sale = manager.operativaConTarjeta(new RedCLSOperativeWithCardData(12.5, "F001"));
            assertEquals(sale.getMsgKO(), 0, sale.getStatus());
            assertEquals("Autorizada", sale.getTransactionData().getResult());
            assertEquals(server.sales().get(0)[1], sale.getTransactionData().getIdentifierRTS());
            assertEquals("F001", server.sales().get(0)[4]);

            RedCLSConfirmationResponse confirm = RedCLSPreautorizationManager.peticionConfirmacion(listener().getContext(),
                    new RedCLSConfirmationData(terminal(2), sale.getTransactionData()));
            assertEquals(confirm.getMsgKO(), 0, confirm.getStatus());
            assertEquals("C", server.sales().get(0)[5]);

            RedCLSRefundResponse refund = manager.devolucionSinOriginal(12.5, "F002");
            assertEquals(refund.getMsgKO(), 0, refund.getStatus());
            assertEquals("RTS000000000002", refund.getTransactionData().getIdentifierRTS());

            RedCLSDateQueryResponse query = RedCLSQueryManager.peticionConsultaFecha(listener().getContext(),
                    new RedCLSQueryData(terminal(2), new java.util.Date(), new java.util.Date()));
            assertEquals(2, query.getTransactionDataList().size());
            assertEquals(sale.getTransactionData().getIdentifierRTS(), query.getTransactionDataList().get(0).getIdentifierRTS());
        }
    }

    @Test
    public void merchantLoginAndAlipay() throws Exception {
        try (StandInTpvpcServer server = new StandInTpvpcServer("MERCHANTKEY")) {
            useServer(server);
            es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse login = RedCLSAutenticationManager.firmaDesafio("T0001", "MERCHANTKEY", 1);
            assertEquals(0, (int) login.getCode());
            assertEquals("999008881", login.getTerminalData().getFuc());
            assertEquals("T0001", login.getTerminalData().getIdTerminalE());
            assertEquals(27, (int) RedCLSAutenticationManager.firmaDesafio("T0001", "WRONGKEY", 1).getCode());

            RedCLSOperativeWithCardResponse alipay = new RedCLSAlipayManager(listener().getContext(),
                    new RedCLSAlipayData(terminal(2), 7.25, "QR123", "F010")).peticionAlipay();
            assertEquals(alipay.getMsgKO(), 0, alipay.getStatus());
            assertEquals("7.25", server.sales().get(0)[2]);
            assertEquals(server.sales().get(0)[1], alipay.getTransactionData().getIdentifierRTS());
        }
    }

    @Test
    public void bizumRequestAndPayment() throws Exception {
        String key = "sq7HjrUOBfKmC576ILgskD5srU870gJ7";
        try (StandInTpvpcServer server = new StandInTpvpcServer(key)) {
            useServer(server);
            RedCLSTerminalData terminal = new RedCLSTerminalData("999008881", "", "", "", 978, "", "", null, Arrays.asList("100301"), "user", "1",
                    "1", "Comercio", 1, "", key, "EUR", "", "", "", key);
            RedCLSVirtualPaymentData data = new RedCLSVirtualPaymentData(terminal, 9.99, "000123", "978", "https://shop.example/ok", "+34600000000", null, "Bizum");
            RedCLSBizumRtpResponse rtp = RedCLSVirtualManager.queryRTP(data);
            assertEquals("OK", rtp.getDsRtpStatus());
            RedCLSVirtualPaymentResponse payment = RedCLSVirtualManager.rtpRestPayment(data);
            assertEquals("0000", payment.getResponseCode());
            assertEquals("999", server.sales().get(0)[2]);
        }
    }

    @Test
    public void initialisationRefusedForWrongTerminalType() {
        RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(2, "pinpad", "127.0.0.1", 1);
        RedCLSInitPinPadResponse init = new RedCLSPinPadManager(listener(), config, terminal(1)).inicializarPinPad();
        assertEquals(1022, init.getStatus());
    }

    private RedCLSPinPadInterface listener() {
        return new RedCLSPinPadInterface() {
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public void conexionPinPadRealizada() { connected = true; }
            @Override public void pinPadNoEncontrado() { }
            @Override public String seleccionMonedaPagoDCC(RedCLSDccSelectionData dccSelection) { return null; }
            @Override public String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData) { return null; }
        };
    }
}
