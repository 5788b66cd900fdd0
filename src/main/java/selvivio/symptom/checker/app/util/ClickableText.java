/*
 * Turns the last characters of a TextView's text into a tappable, coloured, non-underlined span
 * and sends each tap to the subclass's onTextClicked. A subclass supplies the click behaviour, and
 * clickableText builds the span over a copy of the current text and then replaces the view's text
 * with it.
 */
package selvivio.symptom.checker.app.util;

import selvivio.symptom.checker.R;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

abstract public class ClickableText {

	/**
	 * Receives the widget that was tapped, which is the TextView passed to clickableText.
	 */
	public abstract void onTextClicked(View view);
	
	// Makes the trailing "word" of the TextView's text clickable.
	public void clickableText(final Context context, TextView tv, String word,
			final int colorId) {

		// The span covers the last word.length() characters whatever they are; only the length of
		// word is used, not its content, so for "Sign up now" (11) and "now" (3) the span is [8,
		// 11). The word must be no longer than the text.
		SpannableString ss = new SpannableString(tv.getText().toString());
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				// This override never reads ds.linkColor, so the link colour set on the view below
				// does not tint this span; colorId alone decides its colour.
				ds.setColor(context.getResources().getColor(colorId));
			}

			@Override
			public void onClick(View widget) {
				onTextClicked(widget);
			}
		};


		Log.i("lenggggth",tv.getText().toString()+"::"+word+"::"+tv.getText().toString().length()+"::"+word.length());
		ss.setSpan(clickableSpan, tv.getText().toString().length() - word.length(), tv.getText().toString().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what routes touches on a ClickableSpan to its onClick; without it
		// taps on the span do nothing.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setLinkTextColor(context.getResources().getColor(R.color.higlight_color));
		tv.setText(ss);

	}
}
