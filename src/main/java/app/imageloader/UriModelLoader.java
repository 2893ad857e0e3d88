package app.imageloader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import t0.h_2;

import z0.o_2;
import z0.p_2;
import z0.s_2;

public class UriModelLoader implements o_2<Uri, InputStream> {

    private final Context context;

    public UriModelLoader(Context context) {
        // Keeps the application context so the loader does not hold a shorter-lived context such
        // as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public a_2<InputStream> a(Uri uri, int width, int height, h_2 options) {
        if (u0.b_2.d(width, height)) {
            return new a_2<InputStream>( new n1.b_2(uri),
                    u0.c_2.f(context, uri));
        }

        // Null means this loader produces nothing for the given size.
        return null;
    }

    @Override
    public boolean b(Uri uri) {
        return u0.b_2.a(uri);
    }


    public static class UriModelLoaderFactory implements p_2<Uri, InputStream> {
        private final Context context;

        public UriModelLoaderFactory(Context context) {
            this.context = context;
        }


        @Override
        public o_2<Uri, InputStream> c(s_2 multiFactory) {
            // Builds a new loader on each call; multiFactory is not used.
            return new UriModelLoader(context);
        }
    }

}
