/*
 * Sends one text to a Google Translate v2 style endpoint as a form-encoded POST and returns the
 * single translated string from the JSON reply. setKey fills a static field that every later
 * execute call reads, so it must run first. The endpoint property is read again on each call, so a
 * change to it applies to the next request.
 */
package com.garvelix.translator.translate;

import com.google.api.translate.Language;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Translates text through the Google Translate API v2. The server's address is the system
 * property translate.url, by default Google's v2 endpoint.
 */
public class MT_Translate {

	/**
	 * Stays null until setKey runs; encoding a null key makes execute throw a NullPointerException
	 * before any request goes out.
	 */
	private static String key;

	public static void setKey(String pKey) {
		key = pKey;
	}

	/**
	 * Returns data.translations[0].translatedText of the server's answer. An answer other than
	 * 200, or one without a translation, ends in an exception.
	 */
	public static String execute(String text, Language from, Language to) throws Exception {
		// The languages go in through toString(), which must give their codes: "hello world" from
		// ENGLISH to GUJARATI becomes q=hello+world&source=en&target=gu.
		String body = "key=" + encode(key) + "&q=" + encode(text) + "&source=" + from
				+ "&target=" + to + "&format=text";
		HttpURLConnection connection = (HttpURLConnection) new URL(
				System.getProperty("translate.url",
						"https://translation.googleapis.com/language/translate/v2")).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// The status is checked before the body is read, so any non-200 reply, such as a 400
			// for an unsupported pair, ends here as an IOException that carries the code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Translate API answered " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
						.getJSONObject("data").getJSONArray("translations").getJSONObject(0)
						.getString("translatedText");
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Uses UTF-8, so Gujarati text goes out as %XX byte escapes that the server decodes back.
	 */
	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}
}
