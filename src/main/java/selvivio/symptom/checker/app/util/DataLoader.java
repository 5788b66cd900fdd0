/*
 * Shows a progress layout while an async HTTP request runs and hands the parsed JSON body to the
 * subclass's readJson. A body that does not parse, or a readJson that throws, is sent to onFailure
 * with a null Throwable and the raw content.
 */
package selvivio.symptom.checker.app.util;

import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataLoader extends AsyncHttpResponseHandler {

	/**
	 * The layout must be non-null, because onStart, onFailure and onFinish all call setVisibility
	 * on it.
	 */
	private LinearLayout progressLL = null;

	public DataLoader(LinearLayout progressLL) {
		this.progressLL = progressLL;
	}
 

	@Override
	public void onStart() {
		super.onStart();
		progressLL.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);

		try {
			// Catching Exception covers runtime errors thrown inside readJson as well as
			// JSONException.
			readJson(new JSONObject(content));
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(null, content);
		}
	}

	@Override
	public void onFailure(Throwable e, String content) {
		super.onFailure(e, content);
		System.out.println(" ============== " + content);
		// The layout is hidden here and again in onFinish; setting GONE twice has no further
		// effect.
		progressLL.setVisibility(View.GONE);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		progressLL.setVisibility(View.GONE);

	}


	public abstract void readJson(JSONObject content) throws JSONException;
}
