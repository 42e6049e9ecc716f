package es.lorlavan.paysys.Operative.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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

    /** A merchant code and key made for this run (the key is a 3DES key in Base64, as Bizum's signatures need). */
    static final String FUC = String.valueOf(100000000 + new java.security.SecureRandom().nextInt(800000000));
    static final String KEY = java.util.Base64.getEncoder().encodeToString(new java.security.SecureRandom().generateSeed(24));
    /** A card number of this project's own (it passes the Luhn check); the same with another last digit fails it. */
    static final String PAN = "4512349876012349", DECLINED_PAN = "4512349876012340", PIN = "2468";

    final String entorno = String.valueOf(RedCLSConfigurationLibrary.getiEntorno()), servidor = RedCLSConfigurationLibrary.getServidor();
    final java.net.ProxySelector proxy = java.net.ProxySelector.getDefault();

    /** A replacement serving this run's terminal; the library points at it and trusts its certificate until {@link #restore()}. */
    static StandInTpvpcServer server() throws Exception {
        StandInTpvpcServer server = new StandInTpvpcServer().terminal(FUC, "1", "T0001", "Comercio", KEY, 978);
        System.setProperty("javax.net.ssl.trustStore", server.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", server.keyStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        RedCLSConfigurationLibrary.setiEntorno(0);
        RedCLSConfigurationLibrary.setServidor(server.address());
        return server;
    }

    @org.junit.After
    public void restore() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        RedCLSConfigurationLibrary.setiEntorno(Integer.parseInt(entorno));
        if (servidor != null) RedCLSConfigurationLibrary.setServidor(servidor);
        java.net.ProxySelector.setDefault(proxy);
    }

    static RedCLSTerminalData terminal(int type, String key) {
        return new RedCLSTerminalData(FUC, "SP-1", "", "TERMKEY", 978, "", "", "T0001", Arrays.asList("100101"), "user", "1",
                "1", "Comercio", type, "", key, "EUR", key, "", "", key);
    }

    static RedCLSTerminalData terminal(int type) { return terminal(type, KEY); }

    RedCLSPinPadManager connected(StandInPinPad device, RedCLSTerminalData terminal) throws Exception {
        RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(2, "pinpad", "127.0.0.1", device.getPort());
        config.setTimeOutUser(5000);
        RedCLSPinPadManager manager = new RedCLSPinPadManager(listener(), config, terminal);
        manager.connectWithPinPad();
        for (int i = 0; i < 600 && !connected; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager;
    }

    @Test
    public void initialisationSaleConfirmationRefundAndQuery() throws Exception {
        try (StandInTpvpcServer server = server(); StandInPinPad device = new StandInPinPad(0, PAN, PIN)) {
            server.setClock(java.time.Clock.offset(java.time.Clock.systemDefaultZone(), java.time.Duration.ofDays(-1)));
            RedCLSConfigurationPinPadData config = new RedCLSConfigurationPinPadData(2, "pinpad", "127.0.0.1", device.getPort());
            assertEquals(1013, new RedCLSPinPadManager(listener(), config, terminal(2)).operativaConTarjeta(null).getStatus());

            RedCLSPinPadManager manager = connected(device, terminal(2));
            RedCLSInitPinPadResponse init = manager.inicializarPinPad();
            assertEquals(init.getMsgKO(), 0, init.getStatus());
            assertEquals("STANDIN", init.getCodFabricante());

            RedCLSOperativeWithCardResponse sale = manager.operativaConTarjeta(new RedCLSOperativeWithCardData(12.5, "F001"));
            assertEquals(sale.getMsgKO(), 0, sale.getStatus());
            RedCLSTransactionData paid = sale.getTransactionData();
            assertEquals("Autorizada", paid.getResult());
            assertEquals(12.5, Double.parseDouble(paid.getAmount()), 0.001);
            assertEquals("F001", paid.getInvoice());

            RedCLSConfirmationResponse confirm = RedCLSPreautorizationManager.peticionConfirmacion(listener().getContext(),
                    new RedCLSConfirmationData(terminal(2), paid));
            assertEquals(confirm.getMsgKO(), 0, confirm.getStatus());

            server.setClock(java.time.Clock.systemDefaultZone());
            RedCLSRefundResponse refund = manager.devolucionSinOriginal(4.25, "F002");
            assertEquals(refund.getMsgKO(), 0, refund.getStatus());
            assertNotEquals(paid.getIdentifierRTS(), refund.getTransactionData().getIdentifierRTS());

            java.util.Date today = new java.util.Date(), yesterday = new java.util.Date(today.getTime() - 86400000L);
            java.util.List<RedCLSTransactionData> both = RedCLSQueryManager.peticionConsultaFecha(listener().getContext(),
                    new RedCLSQueryData(terminal(2), yesterday, today)).getTransactionDataList();
            assertEquals(2, both.size());
            assertEquals(paid.getIdentifierRTS(), both.get(0).getIdentifierRTS());
            assertEquals("C", both.get(0).getState());
            java.util.List<RedCLSTransactionData> todays = RedCLSQueryManager.peticionConsultaFecha(listener().getContext(),
                    new RedCLSQueryData(terminal(2), today, today)).getTransactionDataList();
            assertEquals(1, todays.size());
            assertEquals(refund.getTransactionData().getIdentifierRTS(), todays.get(0).getIdentifierRTS());
        }
    }

    @Test
    public void declinedCardAndWrongKey() throws Exception {
        try (StandInTpvpcServer server = server(); StandInPinPad device = new StandInPinPad(0, DECLINED_PAN, PIN)) {
            RedCLSPinPadManager manager = connected(device, terminal(2));
            assertEquals(0, manager.inicializarPinPad().getStatus());
            RedCLSOperativeWithCardResponse sale = manager.operativaConTarjeta(new RedCLSOperativeWithCardData(30, "F003"));
            assertNotEquals(0, sale.getStatus());
            // the declined sale's confirmation is refused by the server with its code (TPV-PC0123)
            RedCLSConfirmationResponse confirm = RedCLSPreautorizationManager.peticionConfirmacion(listener().getContext(),
                    new RedCLSConfirmationData(terminal(2), sale.getTransactionData()));
            assertEquals(123, confirm.getStatus());

            connected = false;
            String other = java.util.Base64.getEncoder().encodeToString(new java.security.SecureRandom().generateSeed(24));
            RedCLSInitPinPadResponse refused = connected(device, terminal(2, other)).inicializarPinPad();
            assertNotEquals(0, refused.getStatus());
        }
    }

    @Test
    public void merchantLoginAndAlipay() throws Exception {
        try (StandInTpvpcServer server = server()) {
            es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse login = RedCLSAutenticationManager.firmaDesafio("T0001", KEY, 1);
            assertEquals(0, (int) login.getCode());
            assertEquals(FUC, login.getTerminalData().getFuc());
            assertEquals("T0001", login.getTerminalData().getIdTerminalE());
            assertEquals(27, (int) RedCLSAutenticationManager.firmaDesafio("T0001", "WRONGKEY", 1).getCode());

            RedCLSOperativeWithCardResponse alipay = new RedCLSAlipayManager(listener().getContext(),
                    new RedCLSAlipayData(terminal(2), 7.25, "QR123", "F010")).peticionAlipay();
            assertEquals(alipay.getMsgKO(), 0, alipay.getStatus());
            assertEquals(7.25, Double.parseDouble(alipay.getTransactionData().getAmount()), 0.001);
        }
    }

    @Test
    public void bizumRequestAndPayment() throws Exception {
        try (StandInTpvpcServer server = server()) {
            RedCLSTerminalData terminal = new RedCLSTerminalData(FUC, "", "", "", 978, "", "", null, Arrays.asList("100301"), "user", "1",
                    "1", "Comercio", 1, "", KEY, "EUR", "", "", "", KEY);
            RedCLSVirtualPaymentData data = new RedCLSVirtualPaymentData(terminal, 9.99, "000123", "978", "https://shop.example/ok", "+34600000000", null, "Bizum");
            assertEquals("OK", RedCLSVirtualManager.queryRTP(data).getDsRtpStatus());
            RedCLSVirtualPaymentResponse payment = RedCLSVirtualManager.rtpRestPayment(data);
            assertEquals("0000", payment.getResponseCode());
            RedCLSVirtualPaymentResponse tooMuch = RedCLSVirtualManager.rtpRestPayment(
                    new RedCLSVirtualPaymentData(terminal, 1500, "000124", "978", "https://shop.example/ok", "+34600000000", null, "Bizum"));
            assertNotEquals("0000", tooMuch.getResponseCode());
        }
    }

    @Test
    public void virtualDateQueryWithTheServerUnreachableReportsTheFailure() throws Exception {
        // the library's HTTP client finds the server unreachable
        java.lang.reflect.Field client = es.lorlavan.paysys.Utils.RedCLSHttpPetition.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, new org.apache.http.impl.client.DefaultHttpClient() {
            @Override
            public org.apache.http.client.methods.CloseableHttpResponse execute(org.apache.http.client.methods.HttpUriRequest request)
                    throws java.io.IOException {
                throw new java.net.ConnectException("Connection refused");
            }
        });
        try {
            RedCLSTerminalData terminal = new RedCLSTerminalData(FUC, "", "", "", 978, "", "", null, Arrays.asList("100201"), "user", "1",
                    "1", "Comercio", 1, "", KEY, "EUR", "", "", "", KEY);
            java.util.Date today = new java.util.Date();
            RedCLSDateVirtualQueryResponse query = RedCLSVirtualManager.peticionConsultaFechaTPV_Virtual(listener().getContext(),
                    new RedCLSVirtualQueryData(terminal, today, today));
            assertEquals(1010, query.getStatus());
            assertNotNull(query.getMsgKO());
        } finally {
            client.set(null, null);
        }
    }

    @Test
    public void deferredPlansGiveOneOptionPerPlazo() {
        RedCLSDeferPaymentData plans = new RedCLSDeferPaymentData("<Respuesta><PagoAplazado>\n"
                + " <Plazo tipo=\"1\"><MesesPlazo>3</MesesPlazo><Cuota>10.00</Cuota></Plazo>\n"
                + " <Plazo tipo=\"1\"><MesesPlazo>6</MesesPlazo><Cuota>5.00</Cuota></Plazo>\n</PagoAplazado></Respuesta>", 1);
        assertEquals(2, plans.getPaymentOptions().size());
        assertEquals("6", plans.getPaymentOptions().get(1).getDeferPaymentCode());
        assertEquals("Cuota: 5.00\n", plans.getPaymentOptions().get(1).getOptionText());
    }

    @Test
    public void ticketQueryKeepsOperationAndPaymentTypeAndBothReceiptCards() {
        RedCLSTransactionData ticket = new RedCLSQueryTicketCloudResponse("<respuesta><resultadoConsulta><operacion>"
                + "<tipoOperacion>VENTA</tipoOperacion><tipoPago>CONTACTLESS</tipoPago><importe>12.50</importe>"
                + "<tarjetaClienteRecibo>************2349</tarjetaClienteRecibo><tarjetaComercioRecibo>451234******2349</tarjetaComercioRecibo>"
                + "</operacion></resultadoConsulta></respuesta>").getTransactionData();
        assertEquals("VENTA", ticket.getType());
        assertEquals("CONTACTLESS", ticket.getPaymentType());
        assertEquals("************2349", ticket.getCardReceipt());
        assertEquals("451234******2349", ticket.getMerchantCardReceipt());
    }

    @Test
    public void transactionKeepsItsCardDataLiteralsAndDccThroughAParcel() {
        RedCLSQueryTicketCloudResponse ticket = new RedCLSQueryTicketCloudResponse("<respuesta><resultadoConsulta><operacion>"
                + "<tipoOperacion>VENTA</tipoOperacion><tipoPago>CONTACTLESS</tipoPago><importe>12.50</importe>"
                + "<tarjetaComercioRecibo>451234******2349</tarjetaComercioRecibo></operacion>"
                + "<idapp>A0000000031010</idapp><etiquetaApp>VISA CREDITO</etiquetaApp></resultadoConsulta>"
                + "<resultadoOperacion><Literales><lit>OPERACION AUTORIZADA</lit>"
                + "<datosDCC><LinCambio>1 EUR = 1.0850 USD</LinCambio></datosDCC></Literales></resultadoOperacion></respuesta>");
        android.os.Parcel parcel = android.os.Parcel.obtain();
        ticket.writeToParcel(parcel, 0);
        RedCLSTransactionData.fromXml("<Pista2>" + PAN + "=3012</Pista2><ModoCaptura>2</ModoCaptura>").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RedCLSTransactionData back = RedCLSQueryTicketCloudResponse.CREATOR.createFromParcel(parcel).getTransactionData();
        RedCLSTransactionData read = RedCLSTransactionData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("CONTACTLESS", back.getPaymentType());
        assertEquals("451234******2349", back.getMerchantCardReceipt());
        assertEquals("A0000000031010", back.getAppId());
        assertEquals("VISA CREDITO", back.getAppLabel());
        assertEquals(Arrays.asList("OPERACION AUTORIZADA"), back.getLiterals());
        assertEquals("1 EUR = 1.0850 USD", back.getDccSelectionData().getLiteralLinCambio());
        assertEquals(PAN + "=3012", read.getPista2());
        assertEquals(2, read.getModoCaptura());
    }

    @Test
    public void dateQueryKeepsItsTransactionsThroughAnIntentExtra() {
        RedCLSDateQueryResponse query = new RedCLSDateQueryResponse("<Respuesta>"
                + "<Operacion><Pedido>000000000001</Pedido><Importe>25.80</Importe><Estado>C</Estado></Operacion>"
                + "<Operacion><Pedido>000000000002</Pedido><Importe>25.80</Importe><Estado>D</Estado></Operacion></Respuesta>");
        android.content.Intent intent = new android.content.Intent().putExtra("query", query);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent received = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(RedCLSDateQueryResponse.class.getClassLoader());
        RedCLSDateQueryResponse back = received.getParcelableExtra("query");
        assertEquals(0, back.getStatus());
        assertEquals(2, back.getTransactionDataList().size());
        assertEquals("000000000002", back.getTransactionDataList().get(1).getOrder());
        assertEquals("D", back.getTransactionDataList().get(1).getState());
    }

    @Test
    public void privateCardReadKeepsItsTypeEciFlagAndEmvDataThroughAParcel() {
        RedCLSReadPrivateCardResponse read = new RedCLSReadPrivateCardResponse("099", "B" + PAN, PAN + "=3012", true, true, 2,
                new RedCLSDatosEMV(java.util.Collections.singletonMap("9F26", "0A1B2C3D")));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        read.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RedCLSReadPrivateCardResponse back = RedCLSReadPrivateCardResponse.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(PAN + "=3012", back.getPista2());
        assertEquals("099", back.getTipoTarjetaPrivada());
        assertTrue(back.isTarjetaECI());
        assertEquals("0A1B2C3D", back.getDatosEMV().getTag("9F26"));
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
