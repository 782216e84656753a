/* Stand-in for the exchange engine (com.exchange.android.engine), which cannot be had: written from
 * the app's calls; not the library's code.
 *
 * Wire format (ours): POST <sExchangeUrl>, Content-Type application/json, body
 *   {"service":"<sService>","form":{...}}
 * Reply: {"iCode":1,"sMsg":"OK","form":{...}}. In both forms a plain key holds a string,
 * "DATASET:<name>" an array of row objects and "ROW:<name>" a row object (or an array holding one).
 * Transport failures give iCode -1 (no connection), -2 (HTTP status not 200) or -3 (unreadable reply). */
package com.exchange.android.engine;

import android.content.Context;

import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Application-wide engine settings, and the call that sends a Uoi and returns its Uoo. */
public class ExchangeProxy {

	private static IErrorHandle errorHandle;
	// Kept for the app's settings; the app switches the progress model off at start
	// (WelcomeActivity), so this stand-in never shows it.
	private static IProgressModel progressModel;
	private static boolean progressModelVisible = true;

	public static void setApplicationDefaultErrorHandle(IErrorHandle handle) {
		errorHandle = handle;
	}

	public static void setApplicationDefaultProgressModel(IProgressModel model) {
		progressModel = model;
	}

	public static void setProgressModelVisible(boolean visible) {
		progressModelVisible = visible;
	}

	/**
	 * Sends uoi to uoi.exchangeProxyEty.sExchangeUrl and waits for the reply, so call it off the
	 * main thread. Never returns null: on a failure the Uoo has iCode <= 0 and the default error
	 * handle has been told, with context.
	 */
	public static Uoo exchange(Context context, Uoi uoi) {
		Uoo uoo;
		try {
			uoo = post(uoi);
		} catch (Exception e) {
			uoo = failure(-1, String.valueOf(e));
		}
		uoo.sService = uoi.sService;
		IErrorHandle handle = errorHandle;
		if (uoo.iCode <= 0 && handle != null) {
			handle.handle(context, uoo);
		}
		return uoo;
	}

	private static Uoo post(Uoi uoi) throws Exception {
		ExchangeProxyEty ety = uoi.exchangeProxyEty;
		String charset = ety.sExchangeEncoding == null ? "UTF-8" : ety.sExchangeEncoding;
		JsonObject request = new JsonObject();
		request.addProperty("service", uoi.sService);
		request.add("form", toJson(uoi.oForm, true));

		HttpURLConnection con = (HttpURLConnection) new URL(ety.sExchangeUrl).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/json; charset=" + charset);
		try {
			OutputStream out = con.getOutputStream();
			out.write(request.toString().getBytes(charset));
			out.close();
			int status = con.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return failure(-2, "HTTP " + status);
			}
			String body = read(con.getInputStream(), charset);
			try {
				return toUoo(JsonParser.parseString(body).getAsJsonObject());
			} catch (RuntimeException e) {
				return failure(-3, "unreadable reply: " + e);
			}
		} finally {
			con.disconnect();
		}
	}

	/** A form or row as JSON; with bForm, DataSet and Row values get their prefixed keys. */
	private static JsonObject toJson(Row form, boolean bForm) {
		JsonObject json = new JsonObject();
		for (Map.Entry<Object, Object> e : form.entrySet()) {
			String key = String.valueOf(e.getKey());
			Object value = e.getValue();
			if (value == null) {
				continue;
			}
			if (bForm && value instanceof DataSet) {
				JsonArray rows = new JsonArray();
				for (Row row : (DataSet) value) {
					rows.add(toJson(row, false));
				}
				json.add("DATASET:" + key, rows);
			} else if (bForm && value instanceof Row) {
				json.add("ROW:" + key, toJson((Row) value, false));
			} else if (!bForm && value instanceof Number) {
				json.addProperty(key, (Number) value);
			} else if (!bForm && value instanceof Boolean) {
				json.addProperty(key, (Boolean) value);
			} else {
				json.addProperty(key, value.toString());
			}
		}
		return json;
	}

	private static Uoo toUoo(JsonObject reply) throws Exception {
		Uoo uoo = new Uoo();
		uoo.iCode = reply.get("iCode").getAsInt();
		uoo.sMsg = reply.has("sMsg") ? reply.get("sMsg").getAsString() : "";
		JsonObject form = reply.has("form") ? reply.getAsJsonObject("form") : new JsonObject();
		for (Map.Entry<String, JsonElement> e : form.entrySet()) {
			String key = e.getKey();
			JsonElement value = e.getValue();
			if (key.startsWith("DATASET:") && value.isJsonArray()) {
				DataSet ds = new DataSet();
				for (JsonElement row : value.getAsJsonArray()) {
					ds.add(toRow(row.getAsJsonObject()));
				}
				uoo.set(key.substring(8), ds); // adds <NAME>.SUM as the engine always did
			} else if (key.startsWith("ROW:")) {
				JsonElement row = value.isJsonArray() ? value.getAsJsonArray().get(0) : value;
				uoo.oForm.put(key.substring(4), toRow(row.getAsJsonObject()));
			} else if (!value.isJsonNull()) {
				uoo.oForm.put(key, text(value));
			}
		}
		return uoo;
	}

	private static Row toRow(JsonObject json) {
		Row row = new Row();
		for (Map.Entry<String, JsonElement> e : json.entrySet()) {
			if (!e.getValue().isJsonNull()) {
				row.put(e.getKey(), text(e.getValue()));
			}
		}
		return row;
	}

	/** A JSON value as text: numbers as written in the reply, objects and arrays as JSON. */
	private static String text(JsonElement value) {
		return value instanceof JsonPrimitive ? value.getAsString() : value.toString();
	}

	private static Uoo failure(int iCode, String sMsg) {
		Uoo uoo = new Uoo();
		uoo.iCode = iCode;
		uoo.sMsg = sMsg;
		return uoo;
	}

	private static String read(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1; ) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString(charset);
	}
}
