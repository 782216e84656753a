/* Stand-in for the exchange engine (com.exchange.android.engine), which cannot be had: written from
 * the app's calls; not the library's code.
 *
 * Wire format (ours): POST <sExchangeUrl>, Content-Type application/json, body
 *   {"service":"<sService>","form":{...}}
 * Reply: {"iCode":1,"sMsg":"OK","form":{...}}. In both forms a plain key holds a string,
 * "DATASET:<name>" an array of row objects and "ROW:<name>" a row object; the request's row
 * values are strings too. Any failure to get a reply (no connection, HTTP status not 200, an
 * unreadable reply) gives iCode -1; a reply keeps the server's own iCode. */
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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Application-wide engine settings, and the call that sends a Uoi and returns its Uoo. */
public class ExchangeProxy {

	private static IErrorHandle errorHandle;

	public static void setApplicationDefaultErrorHandle(IErrorHandle handle) {
		errorHandle = handle;
	}

	/** The app switches the progress model off at start (WelcomeActivity); this stand-in never
	 * shows one, so the model is not kept. */
	public static void setApplicationDefaultProgressModel(IProgressModel model) {
	}

	/** See setApplicationDefaultProgressModel: there is no progress model to show or hide. */
	public static void setProgressModelVisible(boolean visible) {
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
			uoo = failure(String.valueOf(e));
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
		String charset = ety.sExchangeEncoding;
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
				throw new IOException("HTTP " + status);
			}
			String body;
			try (InputStream in = con.getInputStream()) {
				body = new String(in.readAllBytes(), charset);
			}
			return toUoo(JsonParser.parseString(body).getAsJsonObject());
		} finally {
			con.disconnect();
		}
	}

	/** A form or row as JSON; with bForm, DataSet and Row values get their prefixed keys. Every
	 * other value is written as its text. */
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
				uoo.oForm.put(key.substring(4), toRow(value.getAsJsonObject()));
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

	private static Uoo failure(String sMsg) {
		Uoo uoo = new Uoo();
		uoo.iCode = -1;
		uoo.sMsg = sMsg;
		return uoo;
	}
}
