/*
 * Sends requests through one shared static HttpClientWrapper and reads response bodies as text.
 * execute and executeWithCallback build the client on first use with that call's context, so the
 * first context stays in use. Later calls only change the client's base URL. reset drops the
 * client so the next call builds a new one.
 */
package network;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.exception.NetErrorException;

import callback.ResponseListener;
import logging.ErrorLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static HttpClientWrapper client;

	public static HttpResponse execute(Context context, String baseUrl, String path) throws NetErrorException{
		// TextUtils.equals treats two nulls as equal, so a null base URL is not reset again each
		// time.
		if (client == null)
			client = new HttpClientWrapper(context, baseUrl);
		else if (!TextUtils.equals(baseUrl, client.getBaseUrl()))
			client.setBaseUrl(baseUrl);
		return client.request(path);
	}

	public static HttpResponse executeWithCallback(Context context, String baseUrl, String path, ResponseListener callback) throws NetErrorException{
		if (client == null)
			client = new HttpClientWrapper(context, baseUrl);
		else if (!TextUtils.equals(baseUrl, client.getBaseUrl()))
			client.setBaseUrl(baseUrl);
		// A null callback falls back to the plain request.
		return callback != null? client.request(path, callback) : client.request(path);
	}
	
	public static String readContent(HttpResponse response) throws NetErrorException {
		StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();
		HttpEntity entity = response.getEntity();
		InputStream inputStream = null;
		try {
			inputStream = entity.getContent();
			// Caught below and thrown on as it is, so callers see the status and reason.
			if (status.getStatusCode() != HttpStatus.SC_OK || inputStream == null)
				throw new NetErrorException(statusCode+" "+status.getReasonPhrase());
			Header encoding = entity.getContentEncoding();
			if (encoding != null && encoding.getValue().contains("gzip"))
				inputStream = new GZIPInputStream(inputStream);
			// getContentLength returns -1 when the length is unknown, which gives a capacity of
			// 4096. The length only sizes the first buffer.
			int length = (int) entity.getContentLength();
			int capacity = length >= 0? length : 4096;
			// The charset comes from the Content-Type header and defaults to UTF-8.
			String type = EntityUtils.getContentCharSet(entity);
			if (type == null)
				type = "UTF-8";
			InputStreamReader reader = new InputStreamReader(inputStream, type);
			CharArrayBuffer buffer = new CharArrayBuffer(capacity);
			char[] tempBuffer = new char[1024];
			int l;
			while ((l = reader.read(tempBuffer)) != -1)
				buffer.append(tempBuffer, 0, l);
			return buffer.toString();
		} catch (Exception e) {
			ErrorLogger.log(e);
			// Every exception is logged first. Any exception that is not a NetErrorException
			// becomes a plain NetErrorException.
			throw e instanceof NetErrorException ? (NetErrorException) e : new NetErrorException();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}
	
	public static String lookup(String path) {
		return null;
	}
	
	public static String lookupSecondary(String path) {
		return null;
	}
	
	/**
	 * The next execute call builds a new client.
	 */
	public static void reset() {
		client = null;
	}
}
