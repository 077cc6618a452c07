/*
 * Lets a request carry its work in a load() method, which execute() calls unchanged. Subclasses
 * also get the Lutsk server's address and a set of browser-like headers to add to their requests.
 */
package tuba.utils.traffic.api.loaders;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;

import tuba.utils.traffic.api.requests.ApiRequest;

/**
 * A request whose work is the subclass's load().
 */
public abstract class ApiTask extends ApiRequest {

	@Override
	public final void execute() throws IOException, JSONException {
		// Any IOException or JSONException from load() passes straight out of execute().
		load();
	}

	public abstract void load() throws IOException, JSONException;

	/**
	 * A Lutsk server's address: the setting (system property) "lutsk.server", by default the given
	 * host.
	 */
	protected static String lutskServer(String host) {
		return System.getProperty("lutsk.server", "http://" + host);
	}

	/**
	 * Adds the browser-like headers that the Lutsk server is sent.
	 */
	protected static Request.Builder addDefaultHeaders(Request.Builder builder) {
		// addHeader appends rather than replaces, so a builder that already has one of these names
		// sends that header twice.
		return builder.addHeader("Connection", "keep-alive")
				.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
				.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36")
				.addHeader("Accept-Encoding", "gzip,deflate,sdch")
				.addHeader("Accept-Language", "uk-UA,uk;q=0.8,ru;q=0.6,en-US;q=0.4,en;q=0.2");
	}
}
