/*
 * Checks that a recycled row keeps the image of the link it now shows, even when the download for
 * its earlier link finishes later.
 */
package com.velbelio.canteen;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;

import utils.dynamicImageLoder.ImageLoader;

public class ImageLoaderTest extends AppTestBase {

    /**
     * A different query value makes a different cache key while every link serves the same image
     * path.
     */
    private final String images = service.baseUrl().replace("/webservices", "/images/thumb.png?row=");

    private Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Loads url into a view of its own and waits until the fetched image shows there. */
    private Bitmap fetched(String url) throws Exception {
        ImageView view = new ImageView(app);
        view.setTag(url);
        ImageLoader.BitmapManager.INSTANCE.loadBitmap(url, view, 294, 140);
        // Waiting for width 294 ensures the shown bitmap is the scaled download, not a
        // placeholder.
        waitFor(() -> shown(view) != null && shown(view).getWidth() == 294);
        return shown(view);
    }

    @Test
    public void aRecycledRowKeepsTheImageOfTheLinkItNowShows() throws Exception {
        // Fetching "second" first caches it, so the row's second loadBitmap shows it at once while
        // "first" is still downloading.
        Bitmap second = fetched(images + "second");
        ImageView row = new ImageView(app);
        row.setTag(images + "first");
        ImageLoader.BitmapManager.INSTANCE.loadBitmap(images + "first", row, 294, 140);
        row.setTag(images + "second");
        ImageLoader.BitmapManager.INSTANCE.loadBitmap(images + "second", row, 294, 140);

        fetched(images + "first");
        assertSame(second, shown(row));
    }
}
