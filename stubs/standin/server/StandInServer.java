/* Stand-in for the cycling-club app's backend, which can't be had (the app names fixed addresses,
 * 203.0.113.x ports 8080 and 8888, that no run may call). A plain Java program on this machine
 * only, with in-memory state (Backend), written from the app's calls; not the original server.
 *
 *   POST /bike/<name>.action       form fields (urlencoded, or multipart with files) -> JSON reply
 *   POST /qiba/JsonRequest, /app/JsonRequest   exchange engine: {"service":..,"form":{..}} ->
 *                                  {"iCode":1,"sMsg":"OK","form":{..}} (the format of the stand-in
 *                                  com.exchange.android.engine.ExchangeProxy)
 *
 * Start: java standin.server.StandInServer [port] (default 8765); the app reaches it when started
 * with -Dcyclingclub.server=http://127.0.0.1:<port>. Tests use start(port) and stop().
 * Verification codes and mails are not sent anywhere: they are logged, and lastCode/lastMessage
 * read them back. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

	private static final Pattern ACTION = Pattern.compile("/bike/(\\w+)\\.action");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** The server started last; the static readers look at its state. */
	private static volatile StandInServer latest;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Backend backend = new Backend();
	private final Path uploads;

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
		Backend b = latest == null ? null : latest.backend;
		if (b == null) {
			return null;
		}
		synchronized (b) {
			Backend.Code code = b.codes.get(phoneOrEmail);
			return code == null ? null : code.code;
		}
	}

	/** The last text (code or mail) sent to a phone number or e-mail address, or null. */
	public static String lastMessage(String phoneOrEmail) {
		Backend b = latest == null ? null : latest.backend;
		if (b == null) {
			return null;
		}
		synchronized (b) {
			return b.outbox.get(phoneOrEmail);
		}
	}

	private StandInServer(int port) throws IOException {
		uploads = Files.createTempDirectory("standin-uploads");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher action = ACTION.matcher(path);
			if (!ex.getRequestMethod().equals("POST")) {
				answer(ex, 405, Backend.reply("msg", "POST only"));
			} else if (action.matches()) {
				Backend.Op op = backend.actions.get(action.group(1));
				if (op == null) {
					answer(ex, 404, Backend.reply("msg", "unknown action " + action.group(1)));
				} else {
					answer(ex, 200, run(op, form(ex)));
				}
			} else if (path.equals("/qiba/JsonRequest") || path.equals("/app/JsonRequest")) {
				answer(ex, 200, exchange(ex));
			} else {
				answer(ex, 404, Backend.reply("msg", "not found"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer(ex, 500, Backend.reply("msg", "server error: " + e));
		}
	}

	/** An exchange request; failures are reported in the body (iCode <= 0). */
	private Map<String, Object> exchange(HttpExchange ex) throws IOException {
		JsonObject request;
		try {
			request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (RuntimeException e) {
			return Backend.reply("iCode", -3, "sMsg", "unreadable request: " + e);
		}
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
		try {
			return Backend.reply("iCode", 1, "sMsg", "OK", "form", run(op, r));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return Backend.reply("iCode", -500, "sMsg", "server error: " + e);
		}
	}

	private Map<String, Object> run(Backend.Op op, Backend.Req r) {
		synchronized (backend) {
			return op.run(r);
		}
	}

	/** The form fields of an urlencoded or multipart request; a bare name counts as "". */
	private Backend.Req form(HttpExchange ex) throws IOException {
		Backend.Req r = new Backend.Req();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/form-data") && boundary.find()) {
			multipart(body, boundary.group(1), r);
			return r;
		}
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				r.p.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return r;
	}

	/** Text parts become fields; file parts are saved under uploads and listed in r.files. */
	private void multipart(byte[] body, String boundary, Backend.Req r) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2; // skip CRLF, or "--" after the last delimiter
			int next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (name != null && filename == null) {
				r.p.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
			} else if (name != null) {
				String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "";
				Path file = Files.write(Files.createTempFile(uploads, "up", ext), content);
				r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(file);
			}
			at = next;
		}
	}

	private static String attribute(String head, String name) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A one-line JSON reply in UTF-8, declared so (the app's Apache callers need the charset). */
	private static void answer(HttpExchange ex, int status, Map<String, Object> reply) throws IOException {
		byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
