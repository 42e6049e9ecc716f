/*
 * Sends one HTTP request per call and returns the answer body as text, or parsed as a JSON object.
 * doQuery sets timeouts and headers, writes a body only for POST, reads the answer or the error
 * stream by status, and disconnects in finally. query wraps doQuery and throws JSONException when
 * the body is not a JSON object.
 */
package icg.android.erp.session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the ERP cloud: a JSON body sent with the session token, a JSON answer. A rejected
 * token fails with the message "401"; any other refusal with the server's message.
 */
public class WebServiceController {

	public static JSONObject query(String url, String token, String data, String method) throws IOException, JSONException {
		return new JSONObject(doQuery(url, token, data, method));
	}

	public static String doQuery(String url, String token, String data, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			// Waits up to 15 s to connect and 60 s for data; running out raises an IOException.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The token header is left out when the token is null, as in the login call.
			if (token != null)
				connection.setRequestProperty("token", token);
			if (method.equals("POST")) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(data.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
				throw new IOException("401");
			// Statuses of 400 and above answer on the error stream, and a null stream reads as
			// empty. An empty error body leaves the status itself as the message, for example
			// "500".
			String answer = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			if (status >= 400)
				throw new IOException(answer.isEmpty() ? String.valueOf(status) : answer);
			return answer;
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = stream.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			return bytes.toString("UTF-8");
		}
	}
}
