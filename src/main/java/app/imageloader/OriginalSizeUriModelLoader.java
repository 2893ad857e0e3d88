/*
 * Supplies Glide with a loader that serves MediaStore video Uris from their thumbnails, but only
 * when the request is thumbnail-sized and the decoder's target-frame option is -1. Any other
 * request gets null, so Glide moves on to its other registered loaders. The nested factory builds
 * one loader per build call from the context it was given.
 */
package app.imageloader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class OriginalSizeUriModelLoader implements ModelLoader<Uri, InputStream> {

    private final Context context;

    public OriginalSizeUriModelLoader(Context context) {
        // Holding the application context, which lives as long as the process, keeps the loader
        // from retaining a short-lived caller context.
        this.context = context.getApplicationContext();
    }

    private boolean isOriginalSize(Options options) {
        // An absent option gives null and yields false. The null check has to come first, because
        // comparing with -1 unboxes the Long.
        Long value = options.get(VideoDecoder.TARGET_FRAME);
        return value != null && value == -1;
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        if (com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isThumbnailSize(width, height) && isOriginalSize(options)) {
            return new LoadData<InputStream>( new com.bumptech.glide.signature.ObjectKey(uri),
                    com.bumptech.glide.load.data.mediastore.ThumbFetcher.buildVideoFetcher(context, uri));
        }

        return null;
    }

    @Override
    public boolean handles(Uri uri) {
        return com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isMediaStoreVideoUri(uri);
    }


    public static class OriginalSizeUriModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public OriginalSizeUriModelLoaderFactory(Context context) {
            this.context = context;
        }


        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OriginalSizeUriModelLoader(context);
        }

        @Override
        public void teardown() {
        }
    }

}
