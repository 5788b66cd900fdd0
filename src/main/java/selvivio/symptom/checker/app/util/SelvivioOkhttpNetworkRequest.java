/*
 * Base class for GET calls to the app's API; subclasses supply success, failed and failure
 * callbacks. getNetworkRequest builds the URL and headers, then starts an AsyncTask that runs the
 * call off the main thread. onPostExecute then runs on the main thread and sends a null result to
 * onFailure and any other result to onSuccess. onSuccess parses the body and checks its own code
 * field to pick onProcessSuccess or onProcessFailed. requestUrl and the response fields are per
 * instance and are overwritten by each call, so overlapping requests on one instance share them.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SelvivioOkhttpNetworkRequest {
    private LinearLayout progressLL = null;
    private PackageInfo pInfo = null;
    String requestingJsonString = "";
    private String requestUrl;
    protected JSONObject jsonResponse;
    protected JSONObject jsonResponseData;
    private boolean isTablet;
    private String deviceType;

    public abstract void onProcessSuccess(JSONObject json) throws JSONException;

    public abstract void onProcessFailed(JSONObject json) throws JSONException;

    public abstract void onFailure();

    public SelvivioOkhttpNetworkRequest(){}


    /**
     * Builds a GET URL from the base, the path and the URL-encoded params. For example
     * {"id":5,"q":"a&b"} gives base+path?id=5&q=a%26b. A null or empty object adds no "?".
     */
    public void getNetworkRequest(Context _context, String inferior_url, JSONObject requestDataParam){
        this.requestUrl = AppConstants.LIVE_BASE_API+inferior_url;

        /*
        * Converting web-service url to url paramerized request
        * */
        try {
            // The nested checks leave the URL as base plus path when the parameters are null or
            // empty; a failure on one value skips only that pair.
            if(requestDataParam != null) {
                if (requestDataParam.length() > 0) {
                    if (requestDataParam.keys() != null) {
                        if (requestDataParam.keys().hasNext()) {
                            this.requestUrl += "?";
                            Iterator<String> keys = requestDataParam.keys();
                            while (keys.hasNext()) {
                                String keyValue = keys.next();
                                try {
                                    Object value = requestDataParam.get(keyValue);
                                    this.requestUrl += keyValue + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8") + "&";
                                } catch (JSONException | UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Cuts the trailing ampersand left by the loop, so id=5& becomes id=5.
                            this.requestUrl = this.requestUrl.substring(0, this.requestUrl.length() - 1);
                        }
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        System.out.println("W/S requestUrl " + this.requestUrl);
        String versionCode = "";
        try {
            pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            versionCode =pInfo.versionCode+"";
            // OS is added to the caller's object after the URL is built, so it does not appear in
            // this request's query string.
            if (requestDataParam != null) {
                requestDataParam.put("OS", "android");
            }
            // The isTablet boolean resource decides the device-type header value.
            isTablet = _context.getResources().getBoolean ( R.bool.isTablet);
            if(isTablet) {
                deviceType = "tablet";
            } else {
                deviceType =  "smartPhone";
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Version, device type, app name and OS travel as headers on every request; Content-Type
        // is sent even though a GET has no body.
        Request request = new Request.Builder()
                .url(this.requestUrl)
                .get()
                .addHeader("device-type", deviceType)
                .addHeader("version-code", versionCode)
                .addHeader("app-name", "selvivioApp")
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("os", "android")
                .build();

        // A new task is needed on every call because an AsyncTask can be executed only once.
        SelvivioOkhttpNetworkRequesting selvivioOkhttpNetworkRequesting = new SelvivioOkhttpNetworkRequesting(request);
        selvivioOkhttpNetworkRequesting.execute();

    }

    private class SelvivioOkhttpNetworkRequesting extends AsyncTask<Void, Void, String>{
        private Request request;
        private String responseBodyString = "";

        public SelvivioOkhttpNetworkRequesting(Request request){
            this.request = request;
        }

        @Override
        protected String doInBackground(Void... params) {
            String responseString = null;
            try {
                OkHttpClient mClient = new OkHttpClient();

                // A new client is built for each request, with 30-minute read and write timeouts;
                // the connect timeout keeps its default.
                mClient = mClient.newBuilder()
                        .readTimeout(30, TimeUnit.MINUTES)
                        .writeTimeout(30, TimeUnit.MINUTES)
                        .build();
                Response response = mClient.newCall(request).execute();
                responseString = response.body().string();
                responseBodyString = responseString;
                // For a non-2xx status the body is kept, flattened to one line for the error log,
                // and the result becomes null, so the failure path runs.
                if(!response.isSuccessful()){
                    responseBodyString = responseBodyString.replace("\n", " ").replace("\\n", " ").replace(System.getProperty("line.separator"), " ").replaceAll("\\r\\n|\\r|\\n"," ");
                    responseString = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseString = null;
            }


            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result == null){
                System.out.println("W/S  Error in requesting url :: " + requestUrl + " :: request :: " + requestingJsonString + " :: ResponseBody :: " + responseBodyString);
                onFailureProcess();
            } else {
                if (AppConstants.IS_DEVELOPMENT) {
                    System.out.println("W/S Success " + result);
                }
                onSuccess(result);
            }
        }
    }

    private void onFailureProcess() {
        onFailure();
    }

    /**
     * Success here needs a code field equal to 200 in the JSON body, whatever the HTTP status was.
     * A missing code, a body that is not JSON, or an exception thrown by either subclass callback
     * all lead to onFailure, so a subclass error looks like a network failure. If the data key is
     * absent, an empty object is passed on.
     */
    public void onSuccess(String result) {
        try {
            jsonResponse = new JSONObject(result);
            if(jsonResponse.getInt("code")==200){
                if(jsonResponse.has(AppConstants.RESPONSE_DATA_KEY)){
                    jsonResponseData = jsonResponse.getJSONObject(AppConstants.RESPONSE_DATA_KEY);
                } else {
                    jsonResponseData = new JSONObject();
                }
                onProcessSuccess(jsonResponseData);
            } else {
                onProcessFailed(jsonResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure();
        }
    }
}
