package selvivio.symptom.checker.app.util.phone;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

public class PhoneUtils {

	/**
	 * Static and shared by all callers. Reset on each lookup, then set true whenever any step
	 * throws.
	 */
	public static Boolean needPermission = false;

	/**
	 * Returns the country region code (ISO format like "US") based on the
	 * phone number or the current GSM/CDMA network. When the country can't be
	 * determined that way, it gets the locale's country.
	 * 
	 * @return String The region/local country code in ISO format ("US")
	 */
	
	public static  String getCountryRegionFromPhone(Context context) {
		needPermission = false;

		String countryRegion = null;
		
		try {
			TelephonyManager telephonyManager;
			// Without the permission, only the locale fallback can run.
			if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE ) == PackageManager.PERMISSION_GRANTED) {
				try {
					telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
				} catch (Exception e) {

					e.printStackTrace();
					needPermission = true;
					telephonyManager = null;
				}
			} else {
				
				telephonyManager = null;
			}

			if (telephonyManager != null) {
				try {
					String phoneNumber = telephonyManager.getLine1Number();
					// Empty or all-zero numbers such as "0000" are skipped, because they carry no
					// country.
					if (!(TextUtils.isEmpty(phoneNumber) ||
							phoneNumber.matches("^0*$"))) {
						countryRegion = parseNumber(phoneNumber);
					}
				} catch (Exception e1) {	
					e1.printStackTrace();
					needPermission = true;
					countryRegion = null;
				}
			}

			if (countryRegion == null) {
				try {
					// query the network
					if (telephonyManager != null) {
						countryRegion = telephonyManager
								.getNetworkCountryIso();
					}

					// get the locale country
					if (TextUtils.isEmpty(countryRegion)) {

						Configuration cofig = context.getResources()
								.getConfiguration();
						Locale locale = cofig.locale;
						countryRegion = locale.getCountry();
					}
				} catch (Exception e) {
					needPermission = true;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			needPermission = true;
			try {
				
				Configuration cofig = context.getResources()
						.getConfiguration();
				Locale locale = cofig.locale;
				countryRegion = locale.getCountry();
				
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// Network ISO codes come in lower case, so "jo" is returned as "JO".
		return countryRegion != null ? countryRegion.toUpperCase() : null;
	}

	/**
	 * With no default region, only numbers in international "+" form can be parsed. Any other
	 * input returns null.
	 */
	public static String parseNumber(String number) {
		if (number == null)
			return null;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		PhoneNumber pn = null;

		try {
			pn = phoneUtil.parse(number, null);
		} catch (NumberParseException e) {
			return null;
		}

		String regionCode = phoneUtil.getRegionCodeForNumber(pn);
		return regionCode != null ? regionCode : null;
	}

}
