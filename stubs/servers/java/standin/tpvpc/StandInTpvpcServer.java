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
 * SHA-256 (hex) of the answer with an empty Firma followed by the terminal's key. The terminals it
 * serves are given with {@link #terminal}; every request names its terminal (merchant code and terminal
 * number, or idTerminal) and its Firma is checked with that terminal's key: the SHA-256 of the signed
 * fields and the key (the PIN pad's messages sign their element values in document order; the TPV-PC
 * ones their own list). An unknown terminal or a wrong signature is answered Codigo TPV-PC0101.
 * A card that fails the Luhn check or has expired is declined (Resultado Denegada, Codigo 190, Descripcion
 * "Tarjeta no valida"), and so is a card it issued ({@link #card}) read with the PIN block (ISO 9564 format 0,
 * field bloquepin) of another PIN than its own (Descripcion "PIN incorrecto"); the currency of each operation
 * is the request's. Implemented:
 * validaConfiguracionPinPad (the PIN pad's configuration is accepted, Accion 1, no offline work);
 * trataOperacionPinPad with a card read (the sale is recorded with a new order and RTS id and
 * authorised or declined, Accion 0);
 * trataPeticionPago with a QR (Alipay) payment, its firma checked like the library makes it (SHA-256 of
 * PAGO, QR, amount, currency, merchant, terminal, timestamp, single-signature flag and merchant key),
 * recorded and authorised; trataComunicacionContable DEVOLUCION (the refund is recorded and authorised; one that names
 * its original sale by pedidoBase is refused when that sale is unknown or the refunds would pass its amount) and
 * CONFIRMACION (the preauthorised sale named by idRTSOriginal is confirmed); trataPeticionConsulta
 * (the terminal's sales and refunds made between fechaInicio and fechaFin, one Operacion each); any other operation is refused (Accion 99, Codigo TPV-PC0099). Requests are kept in {@link #requests()}.
 */
public class StandInTpvpcServer implements AutoCloseable {
    private final ServerSocket server;
    private final java.net.DatagramSocket time;
    private final SSLContext tls;
    private final File keyStore;
    private final String storePassword = java.util.UUID.randomUUID().toString();
    private final java.util.Map<String, String[]> terminals = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<String, String> cards = new java.util.concurrent.ConcurrentHashMap<>();
    private java.time.Clock clock = java.time.Clock.systemDefaultZone();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public StandInTpvpcServer() throws Exception {
        keyStore = File.createTempFile("standin-tpvpc", ".p12");
        keyStore.delete();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "tpvpc",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=payments.example",
                "-ext", "SAN=dns:*.payments.example,dns:payments.example", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", storePassword, "-keypass", storePassword).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, storePassword.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storePassword.toCharArray());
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

    /** PKCS12 store holding the server's certificate; its password is {@link #keyStorePassword()}. */
    public File keyStore() { return keyStore; }

    /** The certificate store's password, made at start. */
    public String keyStorePassword() { return storePassword; }

    /** Serves a terminal: merchant code, terminal number, idTerminal, merchant name, key and ISO 4217 numeric currency. */
    public StandInTpvpcServer terminal(String fuc, String number, String idTerminal, String name, String key, int currency) {
        String[] t = {fuc, number, idTerminal, name, key, String.valueOf(currency)};
        terminals.put(fuc + "/" + number, t);
        terminals.put("id/" + idTerminal, t);
        return this;
    }

    /** A card this server's issuer knows, by its number, with its PIN. */
    public StandInTpvpcServer card(String pan, String pin) {
        cards.put(pan, pin);
        return this;
    }

    /** The clock that dates the operations recorded (the system's unless a run sets another). */
    public void setClock(java.time.Clock clock) { this.clock = clock; }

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
                byte[] reply = (op.isEmpty() ? rest(path, text) : envelope(op, soap(op, payload))).getBytes(StandardCharsets.UTF_8);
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

    /** Sales recorded: order, RTS id, amount, currency, invoice, state, merchant/terminal and date. */
    private final List<String[]> sales = Collections.synchronizedList(new ArrayList<>());

    public List<String[]> sales() { return sales; }

    private static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /** The terminal a request names, or null. */
    private String[] terminalOf(String payload) {
        String fuc = field(payload, "Fuc").isEmpty() ? field(payload, "comercio") : field(payload, "Fuc");
        String number = field(payload, "NumTerm").isEmpty() ? field(payload, "terminal") : field(payload, "NumTerm");
        return terminals.get(fuc + "/" + number);
    }

    /** The fields a request signs, in order, without the key. */
    private static List<String> signed(String op, String payload) {
        List<String> f = new ArrayList<>();
        if (op.equals("trataComunicacionContable")) {
            String kind = payload.contains("tipo='DEVOLUCION'") ? "DEVOLUCION" : "CONFIRMACION";
            f.addAll(List.of(kind, field(payload, "comercio"), field(payload, "terminal"), field(payload, "idTerminal"), field(payload, "pedidoBase")));
            if (kind.equals("CONFIRMACION")) f.add(field(payload, "idRTSOriginal"));
            f.addAll(List.of(field(payload, "importe"), field(payload, "timestamp"), field(payload, "firmaUnica")));
        } else if (op.equals("trataPeticionConsulta")) {
            for (String tag : new String[]{"tarjeta", "caducidad", "tipoOperacion", "numpedido", "idRts", "terminal", "factura", "fechaInicio",
                    "fechaFin", "codigoRespuesta", "resultado", "divisa", "tasaDivisa", "comercio", "timestamp"}) f.add(field(payload, tag));
        } else if (op.equals("trataPeticionPago")) {
            for (String tag : new String[]{"QR", "importe", "moneda", "comercio", "terminal", "timestamp", "firmaUnica"}) f.add(field(payload, tag));
            f.add(0, "PAGO");
        } else {
            Matcher m = Pattern.compile("<(\\w+)(?:\\s[^>]*)?>([^<]*)</\\1>|<(\\w+)\\s*/>").matcher(payload);
            while (m.find()) {
                if (!"Firma".equals(m.group(1))) f.add(m.group(1) != null ? m.group(2) : "");
            }
        }
        return f;
    }

    private static String firmaOf(String payload) {
        return field(payload, "Firma").isEmpty() ? field(payload, "firma") : field(payload, "Firma");
    }

    /**
     * Why a card read (the PAN and YYMM expiry of the PIN pad's message) is declined: it fails the Luhn check or has
     * expired, or its PIN block does not give the PIN of the card this server issued; null when it is not.
     */
    private String declined(String cardRead) {
        Matcher pan = Pattern.compile("(?:numerotarjeta=|pista2=)(\\d{12,19})").matcher(cardRead);
        Matcher exp = Pattern.compile("caducidad=(\\d\\d)(\\d\\d)").matcher(cardRead);
        if (!pan.find() || !luhn(pan.group(1))
                || exp.find() && java.time.YearMonth.of(2000 + Integer.parseInt(exp.group(1)), Integer.parseInt(exp.group(2))).isBefore(java.time.YearMonth.now()))
            return "Tarjeta no valida";
        Matcher block = Pattern.compile("bloquepin=([0-9A-F]{16})").matcher(cardRead);
        String pin = cards.get(pan.group(1));
        return pin == null || block.find() && pin.equals(pinOf(block.group(1), pan.group(1))) ? null : "PIN incorrecto";
    }

    /** The PIN of an ISO 9564 format 0 block: XOR "0000" and the card's 12 digits before its check digit, then length and digits. */
    private static String pinOf(String block, String pan) {
        String account = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        StringBuilder field = new StringBuilder();
        for (int i = 0; i < 16; i++)
            field.append(Integer.toHexString(Character.digit(block.charAt(i), 16) ^ Character.digit(account.charAt(i), 16)));
        int length = Character.digit(field.charAt(1), 16);
        return length < 4 || length > 12 ? "" : field.substring(2, 2 + length);
    }

    private static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private String[] record(String amount, String currency, String invoice, String state, String[] terminal) {
        String order = String.format("%012d", sales.size() + 1);
        String[] op = {order, "RTS" + order, amount, currency, invoice, state, terminal[0] + "/" + terminal[1], java.time.LocalDateTime.now(clock).toString()};
        sales.add(op);
        return op;
    }

    private static java.time.LocalDateTime queryDate(String text) {
        String[] p = text.split("[- .]");
        return java.time.LocalDateTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5]));
    }

    private String answer(String op, String payload, String[] terminal) throws Exception {
        if (op.equals("trataOperacionPinPad") && payload.contains("<MsgPinPad>")) {
            String cardRead = new String(java.util.HexFormat.of().parseHex(field(payload, "MsgPinPad")), StandardCharsets.ISO_8859_1);
            String refusal = declined(cardRead);
            if (refusal != null) {
                return "<Respuesta><Accion>0</Accion><Codigo>190</Codigo><Descripcion>" + refusal + "</Descripcion><Resultado>Denegada</Resultado><Importe>" + field(payload, "Importe")
                        + "</Importe><Moneda>" + field(payload, "Moneda") + "</Moneda><Factura>" + field(payload, "Factura") + "</Factura><Firma></Firma></Respuesta>";
            }
            String[] sale = record(field(payload, "Importe"), field(payload, "Moneda"), field(payload, "Factura"), "F", terminal);
            return "<Respuesta><Accion>0</Accion><Codigo>0</Codigo><Resultado>Autorizada</Resultado><Pedido>" + sale[0]
                    + "</Pedido><IdentificadorRTS>" + sale[1] + "</IdentificadorRTS><Importe>" + sale[2] + "</Importe><Moneda>" + sale[3]
                    + "</Moneda><Factura>" + sale[4] + "</Factura><Estado>F</Estado><Firma></Firma></Respuesta>";
        }
        if (op.equals("trataComunicacionContable") && payload.contains("tipo='DEVOLUCION'")) {
            String base = field(payload, "pedidoBase");
            if (!base.isEmpty()) {
                double refunded = Double.parseDouble(field(payload, "importe"));
                String[] original = null;
                for (String[] t : sales) {
                    if (t[0].equals(base) && t[5].matches("[FC]")) original = t;
                    if (t[5].equals("D") && t[4].equals("ORIG:" + base)) refunded += Double.parseDouble(t[2]);
                }
                if (original == null || refunded > Double.parseDouble(original[2]) + 1e-9) {
                    return "<Respuesta><codigo>TPV-PC0123</codigo><resultado>Denegada</resultado><Firma></Firma></Respuesta>";
                }
            }
            String[] refund = record(field(payload, "importe"), String.valueOf(terminal[5]), base.isEmpty() ? field(payload, "factura") : "ORIG:" + base, "D", terminal);
            return "<Respuesta><codigo>0</codigo><resultado>Autorizada</resultado><Pedido>" + refund[0] + "</Pedido><IdentificadorRTS>"
                    + refund[1] + "</IdentificadorRTS><Importe>" + refund[2] + "</Importe><Factura>" + field(payload, "factura") + "</Factura><Firma></Firma></Respuesta>";
        }
        if (op.equals("trataPeticionPago") && payload.contains("<datosPagoQR>")) {
            String[] sale = record(field(payload, "importe"), field(payload, "moneda"), field(payload, "factura"), "F", terminal);
            return "<Respuesta><Codigo>0</Codigo><Resultado>Autorizada</Resultado><Pedido>" + sale[0] + "</Pedido><IdentificadorRTS>" + sale[1]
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
            java.time.LocalDateTime from = queryDate(field(payload, "fechaInicio")).withSecond(0), to = queryDate(field(payload, "fechaFin"));
            StringBuilder list = new StringBuilder("<Respuesta><codigo>0</codigo>");
            for (String[] t : sales) {
                java.time.LocalDateTime when = java.time.LocalDateTime.parse(t[7]);
                if (!t[6].equals(terminal[0] + "/" + terminal[1]) || when.isBefore(from) || when.isAfter(to)) continue;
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

    /** The signed answer to a SOAP request, once its terminal and signature are checked. */
    private String soap(String op, String payload) throws Exception {
        String[] terminal = terminalOf(payload);
        if (terminal == null || !hex((String.join("", signed(op, payload)) + terminal[4]).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(firmaOf(payload))) {
            return "<Respuesta><Accion>99</Accion><Codigo>TPV-PC0101</Codigo><codigo>TPV-PC0101</codigo><Descripcion>Firma incorrecta</Descripcion></Respuesta>";
        }
        return sign(op, answer(op, payload, terminal), terminal[4]);
    }

    /**
     * JSON entries. .../inicialization (merchant login by signed challenge): accepted when firma is
     * the SHA-256 (upper-case hex) of "ECI", the idTerminal, the signature type, the timestamp and that
     * terminal's key, and answered with the data of the terminal given for that idTerminal; refused otherwise.
     * .../checkRtpUsuario and .../entradaREST (Bizum): the HMAC-SHA256 signature of the parameters is
     * checked (key: the order enciphered with the key of the merchant and terminal they name); the first
     * answers OK for a mobile number of 9 to 15 digits (with an optional +) and KO otherwise, the second
     * records the payment and authorises it (Ds_Response 0000) up to 1,000.00, and denies it (0190) above;
     * both answers are signed alike.
     */
    private String rest(String path, String json) throws Exception {
        if (path.endsWith("/inicialization")) {
            String idTerminal = jsonField(json, "idTerminal");
            String[] t = terminals.get("id/" + idTerminal);
            if (t != null && hex(("ECI" + idTerminal + jsonField(json, "tipoFirma") + jsonField(json, "timestamp") + t[4])
                    .getBytes(StandardCharsets.ISO_8859_1)).equalsIgnoreCase(jsonField(json, "firma"))) {
                String currency = java.util.Currency.getAvailableCurrencies().stream().filter(c -> c.getNumericCode() == Integer.parseInt(t[5]))
                        .map(java.util.Currency::getCurrencyCode).findFirst().orElse("");
                return "{\"responseCode\":\"TPVPC200\",\"comercio\":\"" + t[0] + "\",\"terminal\":\"" + t[1] + "\",\"nombreComercio\":\"" + t[3]
                        + "\",\"datosTerminal\":{\"idTerminal\":\"" + idTerminal + "\",\"codMoneda\":\"" + t[5] + "\",\"moneda\":\"" + currency
                        + "\",\"tipoTpv\":\"mPOS\"}}";
            }
            return "{\"responseCode\":\"TPVPC401\",\"responseDescription\":\"Firma incorrecta\"}";
        }
        if (path.endsWith("/checkRtpUsuario") || path.endsWith("/entradaREST")) {
            String params = jsonField(json, "Ds_MerchantParameters");
            String decoded = new String(java.util.Base64.getDecoder().decode(params), StandardCharsets.UTF_8);
            String[] t = terminals.get(jsonField(decoded, "DS_MERCHANT_MERCHANTCODE") + "/" + jsonField(decoded, "DS_MERCHANT_TERMINAL"));
            String order = jsonField(decoded, "DS_MERCHANT_ORDER");
            if (t == null || !restSignature(order, params, t[4]).equals(jsonField(json, "Ds_Signature"))) {
                return "{\"errorCode\":\"SIS0042\"}";
            }
            String answer;
            if (path.endsWith("/checkRtpUsuario")) {
                String mobile = jsonField(decoded, "DS_MERCHANT_BIZUM_MOBILENUMBER");
                boolean known = mobile.matches("\\+?\\d{9,15}");
                answer = "{\"Ds_RtpStatus\":\"" + (known ? "OK" : "KO") + "\",\"Ds_RtpResponse\":\"" + (known ? "0000" : "0190")
                        + "\",\"Ds_RtpDescription\":\"Usuario Bizum " + mobile + "\"}";
            } else {
                String amount = jsonField(decoded, "DS_MERCHANT_AMOUNT");
                boolean granted = !amount.isEmpty() && Long.parseLong(amount) <= 100000;
                if (granted) {
                    record(amount, jsonField(decoded, "DS_MERCHANT_CURRENCY"), order, "F", t);
                }
                answer = "{\"Ds_Amount\":\"" + amount + "\",\"Ds_Currency\":\"" + jsonField(decoded, "DS_MERCHANT_CURRENCY") + "\",\"Ds_Order\":\"" + order
                        + "\",\"Ds_MerchantCode\":\"" + t[0] + "\",\"Ds_Terminal\":\"" + t[1] + "\",\"Ds_Response\":\"" + (granted ? "0000" : "0190")
                        + "\",\"Ds_AuthorisationCode\":\"" + (granted ? String.format("%06d", Math.floorMod(order.hashCode(), 1000000)) : "")
                        + "\",\"Ds_TransactionType\":\"0\",\"Ds_ProcessedPayMethod\":\"68\",\"Ds_RtpResponse\":\"" + (granted ? "0000" : "0190")
                        + "\",\"Ds_RtpDescription\":\"Bizum\",\"Ds_SecurePayment\":\"1\",\"Ds_Language\":\"1\",\"Ds_MerchantData\":\"\"}";
            }
            String encoded = java.util.Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8));
            return "{\"Ds_SignatureVersion\":\"HMAC_SHA256_V1\",\"Ds_MerchantParameters\":\"" + encoded + "\",\"Ds_Signature\":\""
                    + restSignature(order, encoded, t[4]) + "\"}";
        }
        return "{\"responseCode\":\"TPVPC404\",\"responseDescription\":\"No disponible\"}";
    }

    /** HMAC-SHA256 of the parameters keyed with the order enciphered by 3DES-CBC (zero IV and padding) under the key (Base64). */
    private static String restSignature(String order, String params, String key) throws Exception {
        byte[] o = order.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[Math.max(8, (o.length + 7) / 8 * 8)];
        System.arraycopy(o, 0, padded, 0, o.length);
        javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DESede/CBC/NoPadding");
        des.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(java.util.Base64.getDecoder().decode(key), "DESede"),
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
    private static String sign(String op, String xml, String key) throws Exception {
        String signed = op.startsWith("trataPeticion") || op.equals("trataComunicacionContable") ? xml.replace("<Firma></Firma>", "") : xml;
        return xml.replace("<Firma></Firma>", "<Firma>" + hex((signed + key).getBytes(StandardCharsets.ISO_8859_1)) + "</Firma>");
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

    /**
     * Run alone: java standin.tpvpc.StandInTpvpcServer FUC TERMINAL ID_TERMINAL KEY serves that terminal (currency 978)
     * and prints the address and the certificate store to trust with its password.
     */
    public static void main(String[] args) throws Exception {
        try (StandInTpvpcServer s = new StandInTpvpcServer().terminal(args[0], args[1], args[2], "Comercio", args[3], 978)) {
            System.out.println("TPV-PC replacement on " + s.address() + ", certificate store " + s.keyStore() + " (password " + s.keyStorePassword() + ")");
            Thread.currentThread().join();
        }
    }
}
