/*
 * Robolectric tests of two library pieces. The first parcels a stub binder and rebuilds a
 * ResultReceiver from it. It then drives the receiver's private callback and checks that the
 * result reaches the stub and the same binder is written back. The second checks which URIs the
 * media store image and video loaders accept, and when they return load data.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import app.imageloader.OriginalSizeUriModelLoader;
import app.imageloader.UriModelLoader;
import app.receiver.ResultReceiver;
import app.receiver.ResultReceiverCallback;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void parcelledReceiverReachesTheStubThatWroteIt() {
        // One-element arrays let the anonymous stub store values, since captured locals must be
        // effectively final.
        Bundle[] received = new Bundle[1];
        int[] code = new int[1];
        ResultReceiverCallback.ResultReceiverStub stub = new ResultReceiverCallback.ResultReceiverStub() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                received[0] = resultData;
            }
        };
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(stub.asBinder());
        // Rewinds to the start so createFromParcel reads the binder just written.
        parcel.setDataPosition(0);
        ResultReceiver receiver = ResultReceiver.CREATOR.createFromParcel(parcel);

        Bundle data = new Bundle();
        data.putString("status", "done");
        // The callback is private, so reflection fetches it and the test calls it directly.
        ResultReceiverCallback callback = ReflectionHelpers.getField(receiver, "callback");
        callback.onReceiveResult(7, data);
        assertEquals(7, code[0]);
        assertEquals("done", received[0].getString("status"));

        Parcel again = Parcel.obtain();
        receiver.writeToParcel(again, 0);
        again.setDataPosition(0);
        // Within one process the binder read back is the stub's own object, so assertSame holds.
        assertSame(stub.asBinder(), again.readStrongBinder());
    }

    @Test
    public void mediaStoreLoadersTakeTheirUrisAtThumbnailSizes() {
        Uri image = Uri.parse("content://media/external/images/media/12");
        Uri video = Uri.parse("content://media/external/video/media/3");
        // build gets null; the calls below pass without it.
        UriModelLoader images = (UriModelLoader) new UriModelLoader.UriModelLoaderFactory(RuntimeEnvironment.getApplication())
                .build(null);
        assertTrue(images.handles(image));
        assertFalse(images.handles(video));
        assertNotNull(images.buildLoadData(image, 512, 384, new Options()));
        // The image loader answers at 512 by 384 but declines 1024 by 768, returning null.
        assertNull(images.buildLoadData(image, 1024, 768, new Options()));

        OriginalSizeUriModelLoader videos = new OriginalSizeUriModelLoader(RuntimeEnvironment.getApplication());
        assertTrue(videos.handles(video));
        assertFalse(videos.handles(image));
        assertNotNull(videos.buildLoadData(video, 96, 96, new Options()));
        Options frame = new Options().set(VideoDecoder.TARGET_FRAME, 2000L);
        // A requested video frame makes the video loader decline the same size it accepted just
        // above.
        assertNull(videos.buildLoadData(video, 96, 96, frame));
    }
}
