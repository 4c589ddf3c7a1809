/*
 * Robolectric test that the sample-customers screen opens with its title and that the back arrow
 * finishes it.
 */
package com.calriza.activity;

import android.app.Activity;

import com.calriza.Flow;
import com.calriza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImgElevenActivityTest {

    @Test
    public void showsTheSampleCustomersAndBackCloses() {
        Activity page = Robolectric.buildActivity(ImgElevenActivity.class).setup().get();
        assertEquals("示例客户", Flow.text(page, R.id.tv_tob_title));
        // The tap finishes the screen at once, with no looper run needed.
        page.findViewById(R.id.iv_tob_back).performClick();
        assertTrue(page.isFinishing());
    }
}
