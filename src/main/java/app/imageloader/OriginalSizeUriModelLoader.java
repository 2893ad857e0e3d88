package app.imageloader;

import android.content.Context;
import android.net.Uri;

import c1.b0_2;

import java.io.InputStream;

import t0.h_2;

import z0.o_2;
import z0.p_2;
import z0.s_2;

public class OriginalSizeUriModelLoader implements o_2<Uri, InputStream> {

    private final Context context;

    public OriginalSizeUriModelLoader(Context context) {
        // Keeps the application context so the loader does not hold a shorter-lived context such
        // as an activity.
        this.context = context.getApplicationContext();
    }

    private boolean isOriginalSize(h_2 options) {
        Long value = options.c(b0_2.d);
        // Null is checked first because comparing a Long with -1 unboxes it. An absent option
        // counts as false.
        return value != null && value == -1;
    }

    @Override
    public a_2<InputStream> a(Uri uri, int width, int height, h_2 options) {
        // Both the size check and the option must pass; otherwise null is returned.
        if (u0.b_2.d(width, height) && isOriginalSize(options)) {
            return new a_2<InputStream>( new n1.b_2(uri),
                    u0.c_2.g(context, uri));
        }

        return null;
    }

    @Override
    public boolean b(Uri uri) {
        return u0.b_2.c(uri);
    }


    public static class OriginalSizeUriModelLoaderFactory implements p_2<Uri, InputStream> {
        private final Context context;

        public OriginalSizeUriModelLoaderFactory(Context context) {
            this.context = context;
        }


        @Override
        public o_2<Uri, InputStream> c(s_2 multiFactory) {
            return new OriginalSizeUriModelLoader(context);
        }
    }

}
