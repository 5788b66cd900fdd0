/*
 * Fetches a URL's response body as a string on a new thread and delivers it to one static Handler,
 * inside a Bundle under a key chosen by the caller. The handler must be set through the setter
 * before the thread reaches the send step. All requests share that one handler, so the key is what
 * tells their replies apart.
 */
package selvivio.symptom.checker.getDiseases;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DataGetter {

	private static Handler requestingServiceHandler;

	public static Handler getRequestingServiceHandler() {
		return requestingServiceHandler;
	}

	public static void setRequestingServiceHandler(
			Handler requestingServiceHandler) {
		DataGetter.requestingServiceHandler = requestingServiceHandler;

	}

	public static void getXMLDataFromURL(String url, final String key) {
		final String url_ = url;
		// A new thread and a new HttpClient are created for each call, so requests run in parallel
		// without sharing a connection.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				// If a request fails or the server answers with an error status, the message is
				// still sent, with null under the key, so receivers must handle null.
				String xmlReaderData = null;
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet getHttpResponse = new HttpGet(url_);

				HttpResponse response;
				try {
					response = httpClient.execute(getHttpResponse);

					HttpEntity entity = response.getEntity();
					// Only statuses below 300 read the body: a 200 gives the text, while a 404
					// leaves the value null.
					if (response.getStatusLine().getStatusCode() < 300)
						xmlReaderData = EntityUtils.toString(entity);
					System.out.println(" xml "+xmlReaderData);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Shut down on every path, including failures, before the result is sent.
				httpClient.getConnectionManager().shutdown();

				// The message is posted to the handler's own thread, so the receiver reads the
				// Bundle there rather than on this worker thread.
				Message message = requestingServiceHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString(key, xmlReaderData);
				message.setData(bundle);

				requestingServiceHandler.sendMessage(message);
			}
		};
		thread.start();
	}
}
