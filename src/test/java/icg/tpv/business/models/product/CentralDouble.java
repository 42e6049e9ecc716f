package icg.tpv.business.models.product;

import com.sun.net.httpserver.HttpServer;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.IdentifierList;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.simpleframework.xml.core.Persister;

/**
 * The central server's side of the catalogue calls, on loopback: it keeps every call (resource/action
 * and its form fields) and answers an action with the reply a test gave it, or with an empty 200.
 */
public class CentralDouble implements AutoCloseable {

	public final List<String> actions = new CopyOnWriteArrayList<>();
	public final Map<String, Map<String, String>> fields = new HashMap<>();
	private final Map<String, String> replies = new HashMap<>();
	private final HttpServer server;

	public CentralDouble() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			Map<String, String> form = new HashMap<>();
			for (String pair : body.toString(StandardCharsets.UTF_8).split("&"))
				if (pair.contains("="))
					form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
			synchronized (this) {
				fields.put(path, form);
				actions.add(path);
			}
			byte[] reply = replies.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void reply(String action, String xml) {
		replies.put(action, xml);
	}

	/** The ids the server gives new records: triples of table code, temporary id and new id. */
	public void replyIds(String action, int... codeOldNew) throws Exception {
		IdentifierList list = new IdentifierList();
		for (int i = 0; i < codeOldNew.length; i += 3) {
			Identifier identifier = new Identifier();
			identifier.tableCode = codeOldNew[i];
			identifier.oldId = codeOldNew[i + 1];
			identifier.newId = codeOldNew[i + 2];
			list.getList().add(identifier);
		}
		java.io.StringWriter xml = new java.io.StringWriter();
		new Persister().write(list, xml);
		reply(action, xml.toString());
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
