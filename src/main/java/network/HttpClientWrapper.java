/*
 * Keeps one DefaultHttpClient for its whole lifetime and builds each GET URL by joining the
 * current base URL and a path. I/O failures are rethrown as NetErrorException carrying the error's
 * text, so callers handle a single exception type.
 */
package network;

import android.content.Context;

import com.alipay.sdk.exception.NetErrorException;

import callback.ResponseListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends GET requests for paths under one base URL.
 */
public class HttpClientWrapper {
	private final DefaultHttpClient client = new DefaultHttpClient();
	private String baseUrl;

	/**
	 * The context is not kept.
	 */
	public HttpClientWrapper(Context context, String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public HttpResponse request(String path) throws NetErrorException {
		try {
			return client.execute(new HttpGet(baseUrl + path));
		} catch (IOException e) {
			throw new NetErrorException(e.toString());
		}
	}

	public HttpResponse request(String path, ResponseListener listener) throws NetErrorException {
		HttpResponse response = request(path);
		// The listener runs on the calling thread before the response is returned, and it is never
		// called when the request throws.
		listener.onResponse(response);
		return response;
	}
}
