/*
 * Supplies Glide with a loader for MediaStore image Uris that fetches the MediaStore thumbnail
 * when the requested width and height pass MediaStoreUtil's thumbnail-size test. Larger or
 * original-size requests return null, which leaves them to Glide's other loaders. The nested
 * factory creates loaders from the context it holds.
 */
package app.imageloader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class UriModelLoader implements ModelLoader<Uri, InputStream> {

    private final Context context;

    public UriModelLoader(Context context) {
        // Holding the application context keeps the loader from retaining a short-lived caller
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        // Unlike the video loader, no decoder option is checked here: size alone decides whether
        // the thumbnail fetcher is used.
        if (com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isThumbnailSize(width, height)) {
            return new LoadData<InputStream>( new com.bumptech.glide.signature.ObjectKey(uri),
                    com.bumptech.glide.load.data.mediastore.ThumbFetcher.buildImageFetcher(context, uri));
        }

        return null;
    }

    @Override
    public boolean handles(Uri uri) {
        return com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isMediaStoreImageUri(uri);
    }


    public static class UriModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public UriModelLoaderFactory(Context context) {
            this.context = context;
        }


        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader(context);
        }

        @Override
        public void teardown() {
        }
    }

}
