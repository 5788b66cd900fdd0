/*
 * Reads XML files from the app's assets with the Simple XML Persister and turns them into model
 * objects. displayCountries parses a country file and keeps each Country and its name in static
 * lists. It also binds a spinner adapter over the names, and getCountriesList then returns that
 * same shared list. getCategoriesList parses a fixed categories.xml on every call. The lists,
 * adapter and parsed objects are static, so all instances share them, and the context must be an
 * Activity for asset access.
 */
package selvivio.symptom.checker.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.selvivio.directory.app.model.category.Categories;
import com.selvivio.directory.app.model.category.Category;
import com.selvivio.directory.app.model.country.Countries;
import com.selvivio.directory.app.model.country.Country;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlFileController {

	private Context context = null;
	private Spinner countryS = null;
	/**
	 * This list is shared across instances, and displayCountries clears and refills it in place,
	 * so a reference returned earlier also shows later reloads.
	 */
	private static ArrayList<Country> countriesList = new ArrayList<Country>();
	private static ArrayList<String> countryName = new ArrayList<String>();
	public static ArrayAdapter<String> adapter = null;
	private static Countries countries = null;
	private static Categories categories = null;
	
	AssetManager assetManager;

	public XmlFileController(Context context) {
		this.context = context;
	}

	public XmlFileController(Context context, Spinner countryS) {
		this.context = context;
		this.countryS = countryS;
	}

	public void displayCountries(String fileName) {
		Serializer serializer = new Persister();
		try {
			// Clearing first keeps repeated loads from adding duplicates. If the open or parse
			// below fails, both lists are left empty.
			countriesList.clear();
			countryName.clear();
			assetManager = ((Activity) context).getAssets();
			InputStream in = assetManager.open(fileName);
			countries = serializer.read(Countries.class, in);
			in.close();

			for (Country country : countries.getCountries()) {
				countriesList.add(country);
				countryName.add(country.getName());
			}

			adapter = new ArrayAdapter<String>((Activity) context,
					android.R.layout.simple_spinner_item, countryName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Requires the two-argument constructor. With the one-argument constructor countryS is
			// null, and the exception from this call is caught and printed below.
			countryS.setAdapter(adapter);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ArrayList<Country> getCountriesList() {
		return countriesList;
	}

	public ArrayList<Category> getCategoriesList() {
		Serializer serializer = new Persister();
		try {
			assetManager = ((Activity) context).getAssets();
			InputStream in = assetManager.open("categories.xml");
			categories = serializer.read(Categories.class, in);
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After a failed read this returns the categories from the last successful parse. If none
		// has succeeded yet, categories is null and this line throws a NullPointerException.
		return categories.getCategories();

	}

}
