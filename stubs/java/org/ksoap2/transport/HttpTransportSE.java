package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Stands in for ksoap2's HttpTransportSE: posts the envelope as SOAP 1.1 over HttpURLConnection
 * and parses the reply (a fault arrives with HTTP 500) into the envelope's bodyIn.
 */
public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) { this(url, 20000); }
    public HttpTransportSE(String url, int timeout) { this.url = url; this.timeout = timeout; }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // The action is always wrapped in quote marks here, while ksoap2 sends a given action
            // unchanged and only turns a null one into two quote marks.
            c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = c.getOutputStream()) { out.write(request); }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) throw new IOException("HTTP " + code);
            try (InputStream reply = in) { envelope.parse(reply); }
        } finally {
            c.disconnect();
        }
    }
}
