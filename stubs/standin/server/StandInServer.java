/* Stand-in for the cycling-club app's backend, which can't be had (the app names fixed addresses,
 * 203.0.113.x ports 8080 and 8888, that no run may call). A plain Java program on this machine
 * only, with in-memory state (Backend), written from the app's calls; not the original server.
 *
 *   POST /bike/<name>.action       url-encoded or multipart/form-data fields -> JSON reply; a file
 *                                  part is kept by the server and its field holds the file's URL
 *   GET  /files/<n>/<name>         an uploaded file, with its content type
 *   POST /qiba/JsonRequest, /app/JsonRequest   exchange engine: {"service":..,"form":{..}} ->
 *                                  {"iCode":1,"sMsg":"OK","form":{..}} (the format of the stand-in
 *                                  com.exchange.android.engine.ExchangeProxy)
 *
 * Start: java standin.server.StandInServer [port] (default 8765); the app reaches it when started
 * with -Dcyclingclub.server=http://127.0.0.1:<port>. Tests use start(port); the server runs until
 * the process ends. Verification codes and mails are not sent anywhere: they are logged, and
 * lastCode/lastMessage read them back. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.util.Streams;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

	private static final Pattern ACTION = Pattern.compile("/bike/(\\w+)\\.action");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** The server started last; the static readers look at its state. */
	private static volatile StandInServer latest;

	private final HttpServer http;
	private final Backend backend = new Backend();
	/** Uploaded files by path (/files/<n>/<name>): content type and bytes. */
	private final Map<String, Upload> files = new ConcurrentHashMap<>();

	private static final class Upload {
		final String type;
		final byte[] bytes;

		Upload(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("[stand-in] backend on http://127.0.0.1:" + server.port());
	}

	/** Starts a server with empty state on 127.0.0.1:port (0 picks a free port). */
	public static StandInServer start(int port) throws IOException {
		StandInServer server = new StandInServer(port);
		latest = server;
		return server;
	}

	/** The last verification code sent to a phone number or e-mail address, or null. */
	public static String lastCode(String phoneOrEmail) {
		return read(b -> b.codes.containsKey(phoneOrEmail) ? b.codes.get(phoneOrEmail).code : null);
	}

	/** The last text (code or mail) sent to a phone number or e-mail address, or null. */
	public static String lastMessage(String phoneOrEmail) {
		return read(b -> b.outbox.get(phoneOrEmail));
	}

	/** Reads the latest server's state under its lock; null if no server was started. */
	private static String read(Function<Backend, String> reader) {
		StandInServer server = latest;
		if (server == null) {
			return null;
		}
		synchronized (server.backend) {
			return reader.apply(server.backend);
		}
	}

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher action = ACTION.matcher(path);
			if (action.matches()) {
				Backend.Op op = backend.actions.get(action.group(1));
				if (op == null) {
					answer(ex, 404, Backend.reply("msg", "unknown action " + action.group(1)));
				} else {
					answer(ex, 200, run(op, form(ex)));
				}
			} else if (path.equals("/qiba/JsonRequest") || path.equals("/app/JsonRequest")) {
				answer(ex, 200, exchange(ex));
			} else if (files.containsKey(path)) {
				Upload file = files.get(path);
				ex.getResponseHeaders().set("Content-Type", file.type);
				ex.sendResponseHeaders(200, file.bytes.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(file.bytes);
				}
			} else {
				answer(ex, 404, Backend.reply("msg", "not found"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer(ex, 500, Backend.reply("msg", "server error: " + e));
		}
	}

	/** An exchange request; an unknown service is reported in the body (iCode <= 0). */
	private Map<String, Object> exchange(HttpExchange ex) throws IOException {
		JsonObject request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
				.getAsJsonObject();
		String service = request.has("service") ? request.get("service").getAsString() : "";
		Backend.Op op = backend.services.get(service);
		if (op == null) {
			return Backend.reply("iCode", -100, "sMsg", "unknown service " + service);
		}
		Backend.Req r = new Backend.Req();
		JsonObject form = request.has("form") ? request.getAsJsonObject("form") : new JsonObject();
		for (Map.Entry<String, JsonElement> e : form.entrySet()) {
			if (e.getKey().startsWith("DATASET:")) {
				r.sets.put(e.getKey().substring(8), e.getValue().getAsJsonArray());
			} else if (e.getValue().isJsonPrimitive()) {
				r.p.putIfAbsent(e.getKey(), e.getValue().getAsString());
			}
		}
		return Backend.reply("iCode", 1, "sMsg", "OK", "form", run(op, r));
	}

	private Object run(Backend.Op op, Backend.Req r) {
		synchronized (backend) {
			return op.run(r);
		}
	}

	/** The fields of an url-encoded or multipart form; a file part is stored and given as its URL. */
	private Backend.Req form(final HttpExchange ex) throws IOException {
		Backend.Req r = new Backend.Req();
		final String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (NameValuePair pair : URLEncodedUtils.parse(body, StandardCharsets.UTF_8)) {
				r.p.putIfAbsent(pair.getName(), pair.getValue());
			}
			return r;
		}
		try {
			FileItemIterator parts = new FileUpload().getItemIterator(new RequestContext() {
				public String getCharacterEncoding() {
					return "UTF-8";
				}

				public String getContentType() {
					return type;
				}

				public int getContentLength() {
					return -1;
				}

				public InputStream getInputStream() {
					return ex.getRequestBody();
				}
			});
			while (parts.hasNext()) {
				FileItemStream part = parts.next();
				try (InputStream in = part.openStream()) {
					if (part.isFormField()) {
						r.p.putIfAbsent(part.getFieldName(), Streams.asString(in, "UTF-8"));
					} else {
						String path = "/files/" + files.size() + "/" + URLEncoder.encode(part.getName(), "UTF-8");
						files.put(path, new Upload(part.getContentType(), in.readAllBytes()));
						r.p.putIfAbsent(part.getFieldName(), "http://" + ex.getRequestHeaders().getFirst("Host") + path);
					}
				}
			}
		} catch (FileUploadException e) {
			throw new IOException(e);
		}
		return r;
	}

	/** A one-line JSON reply (object or array) in UTF-8, declared so (the app's Apache callers need the charset). */
	private static void answer(HttpExchange ex, int status, Object reply) throws IOException {
		byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
