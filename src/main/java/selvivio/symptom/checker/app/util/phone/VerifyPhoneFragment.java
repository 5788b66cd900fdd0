package selvivio.symptom.checker.app.util.phone;

import selvivio.symptom.checker.R;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A country-code spinner over the countries of assets/countries.txt ("name,ISO,code" lines, as
 * Country parses them) and a number field. The spinner starts on the device's country.
 */
public class VerifyPhoneFragment extends Fragment {

	private static final String COUNTRIES_FILE = "countries.txt";

	private Spinner countrySpinner = null;
	private EditText phoneNumberET = null;
	private CountryAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.verify_phone_fragment, container, false);
		countrySpinner = (Spinner) view.findViewById(R.id.verify_phone_country_spinner);
		phoneNumberET = (EditText) view.findViewById(R.id.verify_phone_number_ET);

		adapter = new CountryAdapter(getActivity(), countrySpinner);
		loadCountries(getActivity());
		countrySpinner.setAdapter(adapter);

		String region = PhoneUtils.getCountryRegionFromPhone(getActivity());
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).getCountryISO().equals(region)) {
				countrySpinner.setSelection(i);
				break;
			}
		}
		return view;
	}

	private void loadCountries(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(COUNTRIES_FILE), "UTF-8"));
			String line;
			int number = 0;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					adapter.add(new Country(context, line.trim(), number++));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The number entered, in international form with the chosen country's code ("+962791234567"),
	 * or "" when none was entered or it can't be read as a number of that country.
	 */
	public String getPhoneNumber() {
		if (phoneNumberET == null || phoneNumberET.getText().toString().trim().isEmpty()) {
			return "";
		}
		Country country = (Country) countrySpinner.getSelectedItem();
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			return phoneUtil.format(phoneUtil.parse(phoneNumberET.getText().toString(), country.getCountryISO()),
					PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (NumberParseException e) {
			e.printStackTrace();
			return "";
		}
	}
}
