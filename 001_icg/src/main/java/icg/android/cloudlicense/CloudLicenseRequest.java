package icg.android.cloudlicense;

import icg.common.webservice.utilities.WebserviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON calls to the licence (setup) server: the body is posted to the action's path on the
 * server that the setting icg.cloudlicense names (WebserviceUtils), whatever host the caller's
 * URL gives, and the JSON answer is returned. Any answer other than 2xx (the licence stand-in
 * always refuses) is an IOException.
 */
public class CloudLicenseRequest {

	private static final int TIMEOUT_MILLIS = 15000;

	public static JSONObject sendJsonPost(String url, String json) throws IOException, JSONException {
		URI action = URI.create(url);
		String path = action.getRawPath() + (action.getRawQuery() == null ? "" : "?" + action.getRawQuery());
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + WebserviceUtils.getCurrentCloudlicense() + path).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			if (status < 200 || status > 299)
				throw new IOException("Licence server answered " + status);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				return new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
			}
		} finally {
			connection.disconnect();
		}
	}
}
