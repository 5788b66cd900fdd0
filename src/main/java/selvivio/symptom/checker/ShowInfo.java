/*
 * Shows the static info layout and nothing else.
 */
package selvivio.symptom.checker;

import android.app.Activity;
import android.os.Bundle;

public class ShowInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_view);
	}
}
