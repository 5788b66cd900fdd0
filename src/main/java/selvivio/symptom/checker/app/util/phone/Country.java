/*
 * Holds one country entry parsed from a comma-separated line, along with its flag bitmap read from
 * the app assets. The constructor does all the work at once: it splits the line, fills the name,
 * ISO code, dialing code and optional priority, then decodes a PNG picked by the entry number.
 */
package selvivio.symptom.checker.app.util.phone;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Country {
	private String mName;
	private String mCountryISO;
	private int mCountryCode;
	private String mCountryCodeStr;
	private int mPriority;
	private Bitmap imageResource;
	private int mNum;

	public Country(Context context, String s, int number) {

		// Expects at least three fields, name,ISO,code; fewer fields throw
		// ArrayIndexOutOfBoundsException, and a non-numeric code throws NumberFormatException.
		String[] array = s.split(",");
		mNum = number;
		mName = array[0];
		mCountryISO = array[1];
		mCountryCode = Integer.parseInt(array[2]);
		mCountryCodeStr = "+" + array[2];
		
		// Without a fourth field the priority keeps its default of 0.
		if (array.length > 3)
			mPriority = Integer.parseInt(array[3]);

	     // Number 7 gives f007, so the asset read is countries/f007.png.
	     String filepath = String.format(Locale.ENGLISH, "f%03d", number);
         AssetManager assetManager = context.getAssets();
		
		// On IOException the bitmap stays null, and CountryAdapter then hides the flag view.
		try {
			InputStream in = assetManager.open("countries/" + filepath + ".png");
			imageResource = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace(); }
		
		
	}

	public String getName() {
		return mName;
	}

	public String getCountryISO() {
		return mCountryISO;
	}

	public int getCountryCode() {
		return mCountryCode;
	}

	public String getCountryCodeStr() {
		return mCountryCodeStr;
	}

	public int getPriority() {
		return mPriority;
	}

	public Bitmap getImage() {
		return imageResource;
	}
	
	public int getNum (){
		return mNum;
	}

}
