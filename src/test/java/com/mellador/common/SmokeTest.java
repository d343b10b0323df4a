package com.mellador.common;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void inflates() {
        assertNotNull(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.utils_loading, null));
    }
}
