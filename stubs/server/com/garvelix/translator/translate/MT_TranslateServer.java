/*
 * Ignores the key parameter, which Google's v2 API checks, and ignores format; it translates word
 * by word, so the word order never changes.
 */
package com.garvelix.translator.translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Translate API v2 server, which can't be had here: an HTTP server on
 * loopback that reads a v2 request (q, source, target) and answers in the v2 JSON form. It
 * translates word by word with the small English-Gujarati glossary below, in the direction that
 * source and target ask; a word it doesn't hold passes through unchanged, and a language pair
 * other than en-gu or gu-en gets HTTP 400 with an error body.
 */
public class MT_TranslateServer {

	static final String[][] GLOSSARY = {
			{"hello", "નમસ્તે"}, {"good", "સારું"}, {"morning", "સવાર"}, {"friend", "મિત્ર"},
			{"water", "પાણી"}, {"house", "ઘર"}, {"book", "પુસ્તક"}, {"thank", "આભાર"}, {"you", "તમે"}};

	private final HttpServer server;

	/** Starts the server on the loopback port given, any free one for 0. */
	public MT_TranslateServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** The address that MT_Translate reads from the translate.url setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/language/translate/v2";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> request = new HashMap<>();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + form).split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				request.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
			}
		}
		String pair = request.get("source") + "-" + request.get("target");
		int from = pair.equals("en-gu") ? 0 : pair.equals("gu-en") ? 1 : -1;
		int status = 200;
		JSONObject reply = new JSONObject();
		try {
			if (from < 0) {
				status = 400;
				reply.put("error", new JSONObject().put("code", status)
						.put("message", "Language pair not supported: " + pair));
			} else {
				StringBuilder out = new StringBuilder();
				// Splits on single spaces and rejoins with one space, so punctuation stays on its
				// word: "friend," matches no entry and passes through unchanged.
				for (String word : request.getOrDefault("q", "").split(" ")) {
					String translated = word;
					for (String[] entry : GLOSSARY) {
						if (entry[from].equalsIgnoreCase(word)) {
							translated = entry[1 - from];
						}
					}
					out.append(out.length() == 0 ? "" : " ").append(translated);
				}
				reply.put("data", new JSONObject().put("translations",
						new JSONArray().put(new JSONObject().put("translatedText", out.toString()))));
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
