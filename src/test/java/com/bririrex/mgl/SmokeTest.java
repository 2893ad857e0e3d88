package com.bririrex.mgl;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() {
        splashActivity a = Robolectric.buildActivity(splashActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) a.findViewById(R.id.tversion)).getText().toString());
    }
}
