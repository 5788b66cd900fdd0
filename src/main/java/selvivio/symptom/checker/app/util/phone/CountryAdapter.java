/*
 * Supplies spinner rows for Country items. The drop-down list shows flag, name and dialing code,
 * while the closed spinner shows only flag and code. Because the adapter is built with resource 0,
 * both view methods inflate their own layouts instead of using ArrayAdapter's default. Taps on the
 * closed view are passed to the spinner given to the constructor, so they open its drop-down.
 */
package selvivio.symptom.checker.app.util.phone;

import selvivio.symptom.checker.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class CountryAdapter extends ArrayAdapter<Country> {
	private LayoutInflater mLayoutInflater;
	private Spinner mSpinner;
	public CountryAdapter(Context context,Spinner spinner) {
		// The item list starts empty; countries are added later through ArrayAdapter's add
		// methods.
		super(context, 0);
		mLayoutInflater = LayoutInflater.from(context);
		
		mSpinner = spinner;
	
	
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already carries its ViewHolder in its tag, so the three findViewById
		// lookups run only when a row is first inflated.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_country_drop,
					parent, false);

			vh = new ViewHolder();
			vh.mImageView = (ImageView) convertView.findViewById(R.id.image);
			vh.mNameView = (TextView) convertView.findViewById(R.id.country_name);
			vh.mCodeView = (TextView) convertView.findViewById(R.id.country_code);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Country country = getItem(position);

		if (country != null) {
			vh.mNameView.setText(country.getName());
			vh.mCodeView.setText(country.getCountryCodeStr());
			// A null flag hides the image with INVISIBLE, which keeps its layout space.
			if (country.getImage() != null) {
				vh.mImageView.setImageBitmap(country.getImage());
				vh.mImageView.setVisibility(View.VISIBLE);
			} else {
				vh.mImageView.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used here, so the child views are looked up on every call.
		final Country country = getItem(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_country, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		if (country.getImage() != null) {
			imageView.setImageBitmap(country.getImage());
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}

		TextView countryCodeText = (TextView) convertView
				.findViewById(R.id.countryCodeText);
		countryCodeText.setText(country.getCountryCodeStr());

		// performClick on the spinner opens its drop-down, so tapping the code text or the
		// surrounding layout acts like tapping the spinner itself.
		countryCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpinner.performClick();
			}
		});

		convertView.findViewById(R.id.country_spinner_LL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpinner.performClick();
			}
		});
		convertView.findViewById(R.id.countryCodeText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSpinner.performClick();
			}
		});

		return convertView;
	}

	/**
	 * Caches a drop-down row's child views and is stored in that row's tag.
	 */
	private static class ViewHolder {
		public TextView mCodeView;
		public ImageView mImageView;
		public TextView mNameView;
	}
}
