/*
 * Fades an image in only the first time its URI finishes loading. Each animated URI is remembered
 * in a static synchronized list shared by all listeners, so any later load of that URI is shown
 * without the fade.
 */
package selvivio.symptom.checker.app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	public static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A failed load gives a null bitmap, so nothing animates and the URI is not recorded; a
		// later successful load of it still fades in.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// contains walks the linked list, so this check takes longer as more URIs are
			// remembered; nothing in this class removes entries.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
