/*
 * Sends JSON bodies to the server as asynchronous HTTP POST requests through an AsyncHttpClient
 * with a 30-second timeout, and hands each reply to the caller's AsyncHttpResponseHandler.
 * getJSONFromUrlwithoutAuth posts the body unchanged. The authenticated overload nests the body
 * under "bodyData" beside an app name and an "auth" value, which HashText.sha1 computes over the
 * text built by addSecretKeyToJsonObject. The body-less overload sends only the app name and a
 * hash of the secret alone. Encoding, JSON and hashing exceptions are caught, and that request is
 * then not sent.
 */
package selvivio.symptom.checker.app.util.json;

import selvivio.symptom.checker.app.util.HashText;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

public class JSONParser {

	/**
	 * Static, so one copy is shared by every JSONParser, and each new instance resets all three to
	 * null or empty.
	 */
	static InputStream is;
	static JSONObject jObj;
	static String json;
	
	public JSONParser() {
		jObj = null;
		is = null;
		json = "";
	}
	
	/**
	 * Returns at once, and the reply arrives later on asyncHandler. A null jsonObj throws
	 * NullPointerException from toString before any request is made.
	 */
	public void getJSONFromUrlwithoutAuth(Context context ,String url, JSONObject jsonObj , AsyncHttpResponseHandler asyncHandler  )
	{
						 
						 AsyncHttpClient client = new AsyncHttpClient();
						 client.setTimeout(30000); // 30 seconds timeout

					 StringEntity entity;
				try {
							
					entity = new StringEntity(jsonObj.toString(), "UTF-8");
																												
										
					// for debugging
					System.out.println("W/S URL: " + url);
					System.out.println("W/S BODY: " + jsonObj.toString());
					
					client.post(context, url, entity, "application/json", asyncHandler);
															
										
			} catch (UnsupportedEncodingException e) {							
				e.printStackTrace();				
			}
		

	}
	
	
	// to handel Auth make api call
	//method to make post http request and execute it  
	public void getJSONFromUrl(Context context ,String url,JSONObject jsonObj , AsyncHttpResponseHandler asyncHandler  ) {
							
			try {
				AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(30000); // 30 seconds timeout

					JSONObject postData = new JSONObject();
					postData.put("bodyData", jsonObj);
					postData.put("appName", "exampleApp");
					// The hashed text covers the secret and every entry of jsonObj, so the auth
					// value changes whenever any body value changes.
					String secretkey = addSecretKeyToJsonObject(jsonObj);
					postData.put("auth",HashText.sha1(secretkey));
					 StringEntity entity;
					
						entity = new StringEntity(postData.toString(), "UTF-8");
																										
							
						// for debugging
						System.out.println("W/S URL: " + url);

						client.post(context, url, entity, "application/json", asyncHandler);
											
					} catch (UnsupportedEncodingException e) {							
								e.printStackTrace();
					} catch (JSONException e) {				
								e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {

				}			
	
	}
	
	
	/**
	 * Builds the text that the authenticated request hashes. A LinkedHashMap keeps insertion
	 * order, so "secret" is always written first and the body's keys follow in the order
	 * bodyData.keys() yields them. For a body {"id":5} the result is one JSON object holding the
	 * secret entry, then "id":5.
	 */
	private String addSecretKeyToJsonObject(JSONObject bodyData) {
	
		Map obj = new LinkedHashMap();
		obj.put("secret", "YOUR_SECRET_KEY");
		Iterator<?> keys = bodyData.keys();
		while(keys.hasNext() ){
		    String key = (String)keys.next();
		    try {
		    	obj.put(key, bodyData.get(key));
			} catch (JSONException e) {
				
				// An entry that cannot be read is left out of the hashed text, though it still
				// appears in bodyData.
				e.printStackTrace();
			}

		}
		StringWriter out = new StringWriter();
		try {
			JSONValue.writeJSONString(obj, out);
		} catch (IOException e) {
	
			e.printStackTrace();
		}
		return out.toString();
	}
	
	
	/**
	 * Having no body of its own, the posted object has no "bodyData" key. Because the hashed text
	 * is the secret alone, the auth value is the same on every call.
	 */
	public void getJSONFromUrl(Context context , String url  , AsyncHttpResponseHandler asyncHandler  )
	{
		
		JSONObject data = new JSONObject();
		try {
		data.put("appName", "exampleApp");
				
		data.put("auth",HashText.sha1("YOUR_SECRET_KEY"));
		
		StringEntity entity;
		try {
			entity = new StringEntity(data.toString(), "UTF-8");
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(30000); // 30 seconds timeout
			
			// for debugging
			System.out.println("W/S URL: " + url);

			
			
			client.post(context, url, entity, "application/json", asyncHandler);
			
										
		} catch (UnsupportedEncodingException e) {							
			e.printStackTrace();				
		}
		
		} catch (JSONException e) {		
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}
	
	}
	
	
	public JSONObject createGetViewObject(String termID ){
		JSONObject postData = new JSONObject();
	

		try {
			postData.put("term_id", termID);
		} catch (JSONException e) {	
			e.printStackTrace();
		}
	
		return postData;
		
	}
}
