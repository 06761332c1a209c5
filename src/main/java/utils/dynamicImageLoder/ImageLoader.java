/*
 * Downloads images on a pool of three threads, scales each one to the requested size and caches it
 * by link in a synchronized map. The result is posted back to the main looper. A cached link shows
 * at once; otherwise the placeholder shows until the download ends. Callers must set the view's
 * tag to the link before calling loadBitmap, or the downloaded image is never shown.
 */
package utils.dynamicImageLoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their links off the UI thread and keeps them in memory.
 */
public class ImageLoader {

	public enum BitmapManager {
		INSTANCE;

		/**
		 * Entries are never removed, so each distinct link keeps its scaled bitmap for the life of
		 * the process.
		 */
		private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		private final ExecutorService pool = Executors.newFixedThreadPool(3);
		private Bitmap placeholder;

		public void setPlaceholder(Bitmap bitmap) {
			placeholder = bitmap;
		}

		/**
		 * Shows the cached image, or the placeholder until the image arrives. The image is set
		 * only while the view's tag still names url, since list rows are recycled.
		 */
		public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			// If setPlaceholder was never called, the placeholder is null and this clears the
			// view.
			imageView.setImageBitmap(placeholder);
			pool.submit(new Runnable() {
				@Override
				public void run() {
					final Bitmap downloaded = downloadBitmap(url, width, height);
					// A failed download is not cached, so the next loadBitmap for that link tries
					// again.
					if (downloaded == null) {
						return;
					}
					cache.put(url, downloaded);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(downloaded);
							}
						}
					});
				}
			});
		}

		private Bitmap downloadBitmap(String url, int width, int height) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try {
					InputStream in = connection.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					// decodeStream gives null for data that is not an image, such as an HTML page.
					// Otherwise the image is stretched to exactly width by height, whatever its
					// aspect ratio.
					return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
				} finally {
					connection.disconnect();
				}
			} catch (Exception e) {
				Log.e("ImageLoader", "Could not load " + url + ": " + e);
				return null;
			}
		}
	}
}
