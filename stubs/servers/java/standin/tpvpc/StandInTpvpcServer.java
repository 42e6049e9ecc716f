package standin.tpvpc;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Replacement for the card-payment TPV-PC SOAP service, on loopback. The library reaches it as its
 * HTTP proxy (RedCLSConfigurationLibrary.setServidor): each CONNECT to one of the library's hosts is
 * answered here over TLS with a certificate for *.payments.example, made at start with the JDK's
 * keytool and kept in {@link #keyStore()} (the client trusts it as its trust store). It answers
 * SOAP requests by their SOAPAction, each answer signed like the library checks it: Firma is the
 * SHA-256 (hex) of the answer with an empty Firma followed by the merchant key. Implemented:
 * validaConfiguracionPinPad (the PIN pad's configuration is accepted, Accion 1, no offline work);
 * trataOperacionPinPad with a card read (the sale is recorded with a new order and RTS id and
 * authorised, Accion 0);
 * trataPeticionPago with a QR (Alipay) payment, its firma checked like the library makes it (SHA-256 of
 * PAGO, QR, amount, currency, merchant, terminal, timestamp, single-signature flag and merchant key),
 * recorded and authorised; trataComunicacionContable DEVOLUCION (the refund is recorded and authorised) and CONFIRMACION (the
 * preauthorised sale named by idRTSOriginal is confirmed); trataPeticionConsulta
 * (every recorded sale and refund, one Operacion each); any other operation is refused (Accion 99, Codigo TPV-PC0099). Requests are kept in {@link #requests()}.
 */
public class StandInTpvpcServer implements AutoCloseable {
    private final ServerSocket server;
    private final java.net.DatagramSocket time;
    private final SSLContext tls;
    private final File keyStore;
    private final String merchantKey;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public StandInTpvpcServer(String merchantKey) throws Exception {
        this.merchantKey = merchantKey;
        keyStore = File.createTempFile("standin-tpvpc", ".p12");
        keyStore.delete();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "tpvpc",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=payments.example",
                "-ext", "SAN=dns:*.payments.example,dns:payments.example", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        time = new java.net.DatagramSocket(server.getLocalPort(), InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "standin-tpvpc");
        t.setDaemon(true);
        t.start();
        Thread n = new Thread(this::serveTime, "standin-sntp");
        n.setDaemon(true);
        n.start();
    }

    /** "host:port" to give the library as its server. */
    public String address() { return "127.0.0.1:" + server.getLocalPort(); }

    /** PKCS12 store (password "standin") holding the server's certificate. */
    public File keyStore() { return keyStore; }

    /** SOAPAction and payload of each request received. */
    public List<String> requests() { return requests; }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> handle(s));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** SNTP (RFC 4330) on the same port over UDP: answers each request with this machine's clock. */
    private void serveTime() {
        byte[] b = new byte[48];
        while (!time.isClosed()) {
            try {
                java.net.DatagramPacket p = new java.net.DatagramPacket(b, b.length);
                time.receive(p);
                long now = System.currentTimeMillis();
                long secs = now / 1000 + 2208988800L;
                long frac = (now % 1000) * 0x100000000L / 1000;
                b[0] = 0x1C; // version 3, server mode
                for (int off : new int[]{32, 40}) {
                    for (int i = 0; i < 4; i++) {
                        b[off + i] = (byte) (secs >> (24 - 8 * i));
                        b[off + 4 + i] = (byte) (frac >> (24 - 8 * i));
                    }
                }
                time.send(new java.net.DatagramPacket(b, 48, p.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void handle(Socket s) {
        try (Socket plain = s) {
            InputStream in = new BufferedInputStream(plain.getInputStream());
            String connect = readHead(in);
            if (!connect.startsWith("CONNECT ")) {
                return;
            }
            OutputStream out = plain.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(plain, in, true)) {
                ssl.setUseClientMode(false);
                InputStream sin = new BufferedInputStream(ssl.getInputStream());
                String head = readHead(sin);
                Matcher len = Pattern.compile("(?i)content-length:\\s*(\\d+)").matcher(head);
                Matcher action = Pattern.compile("(?i)soapaction:\\s*\"?([^\"\\r\\n]*)").matcher(head);
                byte[] body = sin.readNBytes(len.find() ? Integer.parseInt(len.group(1)) : 0);
                String op = action.find() ? action.group(1).trim() : "";
                String text = new String(body, StandardCharsets.UTF_8);
                String payload = payload(text);
                String path = head.substring(head.indexOf(' ') + 1, head.indexOf(' ', head.indexOf(' ') + 1));
                requests.add((op.isEmpty() ? path : op) + " " + payload);
                byte[] reply = (op.isEmpty() ? rest(path, text) : envelope(op, sign(op, answer(op, payload)))).getBytes(StandardCharsets.UTF_8);
                OutputStream sout = ssl.getOutputStream();
                sout.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nSet-Cookie: JSESSIONID=STANDIN" + requests.size()
                        + "; Path=/\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                sout.write(reply);
                sout.flush();
            }
        } catch (Exception e) {
            // a broken exchange ends that connection only
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        return head.toString(StandardCharsets.ISO_8859_1.name());
    }

    /** The request inside the SOAP body, without its CDATA wrapper. */
    static String payload(String soap) {
        Matcher m = Pattern.compile("<soapenv:Body><web:\\w+>(.*)</web:\\w+></soapenv:Body>", Pattern.DOTALL).matcher(soap);
        String p = m.find() ? m.group(1) : soap;
        return p.startsWith("<![CDATA[") ? p.substring(9, p.length() - 3) : p;
    }

    /** Sales recorded: order, RTS id, amount, currency, invoice and state. */
    private final List<String[]> sales = Collections.synchronizedList(new ArrayList<>());

    public List<String[]> sales() { return sales; }

    private static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private String answer(String op, String payload) throws Exception {
        if (op.equals("trataOperacionPinPad") && payload.contains("<MsgPinPad>")) {
            String order = String.format("%012d", sales.size() + 1);
            String[] sale = {order, "RTS" + order, field(payload, "Importe"), field(payload, "Moneda"), field(payload, "Factura"), "F"};
            sales.add(sale);
            return "<Respuesta><Accion>0</Accion><Codigo>0</Codigo><Resultado>Autorizada</Resultado><Pedido>" + sale[0]
                    + "</Pedido><IdentificadorRTS>" + sale[1] + "</IdentificadorRTS><Importe>" + sale[2] + "</Importe><Moneda>" + sale[3]
                    + "</Moneda><Factura>" + sale[4] + "</Factura><Estado>F</Estado><Firma></Firma></Respuesta>";
        }
        if (op.equals("trataComunicacionContable") && payload.contains("tipo='DEVOLUCION'")) {
            String order = String.format("%012d", sales.size() + 1);
            String[] refund = {order, "RTS" + order, field(payload, "importe"), "978", field(payload, "factura"), "D"};
            sales.add(refund);
            return "<Respuesta><codigo>0</codigo><resultado>Autorizada</resultado><Pedido>" + order + "</Pedido><IdentificadorRTS>"
                    + refund[1] + "</IdentificadorRTS><Importe>" + refund[2] + "</Importe><Factura>" + refund[4] + "</Factura><Firma></Firma></Respuesta>";
        }
        if (op.equals("trataPeticionPago") && payload.contains("<datosPagoQR>")) {
            String firma = hex(("PAGO" + field(payload, "QR") + field(payload, "importe") + field(payload, "moneda") + field(payload, "comercio")
                    + field(payload, "terminal") + field(payload, "timestamp") + field(payload, "firmaUnica") + merchantKey)
                    .getBytes(StandardCharsets.UTF_8)).toUpperCase();
            if (!firma.equals(field(payload, "firma"))) {
                return "<Respuesta><Codigo>TPV-PC0101</Codigo><Descripcion>Firma incorrecta</Descripcion><Firma></Firma></Respuesta>";
            }
            String order = String.format("%012d", sales.size() + 1);
            String[] sale = {order, "RTS" + order, field(payload, "importe"), field(payload, "moneda"), field(payload, "factura"), "F"};
            sales.add(sale);
            return "<Respuesta><Codigo>0</Codigo><Resultado>Autorizada</Resultado><Pedido>" + order + "</Pedido><IdentificadorRTS>" + sale[1]
                    + "</IdentificadorRTS><Importe>" + sale[2] + "</Importe><Moneda>" + sale[3] + "</Moneda><Factura>" + sale[4]
                    + "</Factura><Firma></Firma></Respuesta>";
        }
        if (op.equals("trataComunicacionContable") && payload.contains("tipo='CONFIRMACION'")) {
            for (String[] t : sales) {
                if (t[1].equals(field(payload, "idRTSOriginal"))) {
                    t[5] = "C";
                    return "<Respuesta><codigo>0</codigo><resultado>Autorizada</resultado><Pedido>" + t[0] + "</Pedido><IdentificadorRTS>"
                            + t[1] + "</IdentificadorRTS><Importe>" + field(payload, "importe") + "</Importe><Firma></Firma></Respuesta>";
                }
            }
            return "<Respuesta><codigo>TPV-PC0123</codigo><resultado>Denegada</resultado><Firma></Firma></Respuesta>";
        }
        if (op.equals("trataPeticionConsulta")) {
            StringBuilder list = new StringBuilder("<Respuesta><codigo>0</codigo>");
            for (String[] t : sales) {
                list.append("<Operacion><Pedido>").append(t[0]).append("</Pedido><IdentificadorRTS>").append(t[1]).append("</IdentificadorRTS><Importe>")
                        .append(t[2]).append("</Importe><Moneda>").append(t[3]).append("</Moneda><Factura>").append(t[4]).append("</Factura><Estado>")
                        .append(t[5]).append("</Estado><Resultado>Autorizada</Resultado></Operacion>");
            }
            return list.append("<Firma></Firma></Respuesta>").toString();
        }
        if (op.equals("validaConfiguracionPinPad") && payload.contains("<Fuc>")) {
            return "<Respuesta><Accion>1</Accion><Codigo>0</Codigo><permiteOff>0</permiteOff><permiteBandaOff>0</permiteBandaOff><limOpOff>0</limOpOff><limImpOff>0</limImpOff><Firma></Firma></Respuesta>";
        }
        return "<Respuesta><Accion>99</Accion><Codigo>TPV-PC0099</Codigo><Descripcion>Operacion no disponible: " + op
                + "</Descripcion><Firma></Firma></Respuesta>";
    }

    /**
     * JSON entries. .../inicialization (merchant login by signed challenge): accepted when firma is
     * the SHA-256 (upper-case hex) of "ECI", the terminal, the signature type, the timestamp and the
     * merchant key, and answered with the merchant and the terminal's data; refused otherwise.
     * .../checkRtpUsuario and .../entradaREST (Bizum): the HMAC-SHA256 signature of the parameters is
     * checked (key: the order enciphered with the merchant key); the first answers the customer's
     * Bizum status, the second records the payment and answers it authorised, both signed alike.
     */
    private String rest(String path, String json) throws Exception {
        if (path.endsWith("/inicialization")) {
            String idTerminal = jsonField(json, "idTerminal");
            String expected = hex(("ECI" + idTerminal + jsonField(json, "tipoFirma") + jsonField(json, "timestamp") + merchantKey)
                    .getBytes(StandardCharsets.ISO_8859_1)).toUpperCase();
            if (expected.equals(jsonField(json, "firma"))) {
                return "{\"responseCode\":\"TPVPC200\",\"comercio\":\"999008881\",\"terminal\":\"1\",\"nombreComercio\":\"Comercio\","
                        + "\"datosTerminal\":{\"idTerminal\":\"" + idTerminal + "\",\"codMoneda\":\"978\",\"moneda\":\"EUR\",\"tipoTpv\":\"mPOS\"}}";
            }
            return "{\"responseCode\":\"TPVPC401\",\"responseDescription\":\"Firma incorrecta\"}";
        }
        if (path.endsWith("/checkRtpUsuario") || path.endsWith("/entradaREST")) {
            String params = jsonField(json, "Ds_MerchantParameters");
            String decoded = new String(java.util.Base64.getDecoder().decode(params), StandardCharsets.UTF_8);
            if (!restSignature(jsonField(decoded, "DS_MERCHANT_ORDER"), params).equals(jsonField(json, "Ds_Signature"))) {
                return "{\"errorCode\":\"SIS0042\"}";
            }
            String order = jsonField(decoded, "DS_MERCHANT_ORDER");
            String answer;
            if (path.endsWith("/checkRtpUsuario")) {
                answer = "{\"Ds_RtpStatus\":\"OK\",\"Ds_RtpResponse\":\"0000\",\"Ds_RtpDescription\":\"Usuario Bizum "
                        + jsonField(decoded, "DS_MERCHANT_BIZUM_MOBILENUMBER") + "\"}";
            } else {
                String[] sale = {order, "RTS" + order, jsonField(decoded, "DS_MERCHANT_AMOUNT"), jsonField(decoded, "DS_MERCHANT_CURRENCY"), "", "F"};
                sales.add(sale);
                answer = "{\"Ds_Amount\":\"" + sale[2] + "\",\"Ds_Currency\":\"" + sale[3] + "\",\"Ds_Order\":\"" + order
                        + "\",\"Ds_MerchantCode\":\"" + jsonField(decoded, "DS_MERCHANT_MERCHANTCODE") + "\",\"Ds_Terminal\":\""
                        + jsonField(decoded, "DS_MERCHANT_TERMINAL") + "\",\"Ds_Response\":\"0000\",\"Ds_AuthorisationCode\":\"" + order.hashCode() % 1000000
                        + "\",\"Ds_TransactionType\":\"0\",\"Ds_ProcessedPayMethod\":\"68\",\"Ds_RtpResponse\":\"0000\",\"Ds_RtpDescription\":\"Bizum\","
                        + "\"Ds_SecurePayment\":\"1\",\"Ds_Language\":\"1\",\"Ds_MerchantData\":\"\"}";
            }
            String encoded = java.util.Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8));
            return "{\"Ds_SignatureVersion\":\"HMAC_SHA256_V1\",\"Ds_MerchantParameters\":\"" + encoded + "\",\"Ds_Signature\":\""
                    + restSignature(order, encoded) + "\"}";
        }
        return "{\"responseCode\":\"TPVPC404\",\"responseDescription\":\"No disponible\"}";
    }

    /** HMAC-SHA256 of the parameters keyed with the order enciphered by 3DES-CBC (zero IV and padding) under the merchant key (Base64). */
    private String restSignature(String order, String params) throws Exception {
        byte[] o = order.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[Math.max(8, (o.length + 7) / 8 * 8)];
        System.arraycopy(o, 0, padded, 0, o.length);
        javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DESede/CBC/NoPadding");
        des.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(java.util.Base64.getDecoder().decode(merchantKey), "DESede"),
                new javax.crypto.spec.IvParameterSpec(new byte[8]));
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(des.doFinal(padded), "HmacSHA256"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(params.getBytes(StandardCharsets.UTF_8)));
    }

    private static String jsonField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/") : "";
    }

    private static String hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", x & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Puts in Firma the SHA-256 of the answer and the merchant key: for the iTPVPC operations (the
     * PIN pad's) the answer with Firma empty, for the TPV-PC ones (refund, query) the answer without Firma.
     */
    private String sign(String op, String xml) throws Exception {
        String signed = op.startsWith("trataPeticion") || op.equals("trataComunicacionContable") ? xml.replace("<Firma></Firma>", "") : xml;
        return xml.replace("<Firma></Firma>", "<Firma>" + hex((signed + merchantKey).getBytes(StandardCharsets.ISO_8859_1)) + "</Firma>");
    }

    private static String envelope(String op, String xml) {
        String escaped = xml.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><ns:" + op
                + "Response xmlns:ns=\"http://webservices.tpvpc.example\"><ns:" + op + "Return>" + escaped + "</ns:" + op
                + "Return></ns:" + op + "Response></soapenv:Body></soapenv:Envelope>";
    }

    @Override
    public void close() throws IOException {
        server.close();
        time.close();
        keyStore.delete();
    }

    /** Run alone: java standin.tpvpc.StandInTpvpcServer MERCHANT_KEY prints the address and the certificate store to trust. */
    public static void main(String[] args) throws Exception {
        try (StandInTpvpcServer s = new StandInTpvpcServer(args[0])) {
            System.out.println("TPV-PC replacement on " + s.address() + ", certificate store " + s.keyStore() + " (password standin)");
            Thread.currentThread().join();
        }
    }
}
