/*
 * Wraps the Universal Image Loader singleton to show drawable resources by id. initImageLoader
 * must configure the singleton before any load. displayImageOptions must run before loadImage(int,
 * ImageView), or that call passes null options. The loader and its configuration are static, so
 * every instance shares them.
 */
package selvivio.symptom.checker.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class SelvivioImageLoader {
	
	private ImageLoadingListener animateFirstListener = null;
	private static ImageLoader imageLoader;
	private static ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	
	public SelvivioImageLoader(){
		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	public void initImageLoader(Context context){
		
		// Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2), so loading yields to UI
		// work. LIFO serves the newest request first. The weak memory cache is capped at 2 MiB (2
		// * 1024 * 1024 bytes) and keeps only one size of each image.
		config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCache(new WeakMemoryCache())
        .memoryCacheSize(2 * 1024 * 1024)       
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .enableLogging()
        .build();
        ImageLoader.getInstance().init(config);
        
	}
	
	public void loadImage(int stubImageId, ImageView dst){
		imageLoader.displayImage("drawable://" + stubImageId, dst, options);
	}
	
	public void displayImageOptions(int stubImageId){
		// Shows the stub while loading and clears the view first, so no stale image stays visible;
		// RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888 uses.
		options = new DisplayImageOptions.Builder()
        .showStubImage(stubImageId)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading()
        .build();
	}
	
	public void clearCache(){
		imageLoader.clearMemoryCache();
	}
	
	
	public void loadImage(int stubImageId, SimpleImageLoadingListener listener){
		// Loads the bitmap without a target view and hands it to the listener; the options set in
		// displayImageOptions are not passed here.
		imageLoader.loadImage(("drawable://" + stubImageId), listener);
		
	}

}
