package com.calriza.activity;

import android.app.Activity;
import android.widget.TextView;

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
        assertEquals("示例客户", ((TextView) page.findViewById(R.id.tv_tob_title)).getText().toString());
        page.findViewById(R.id.iv_tob_back).performClick();
        assertTrue(page.isFinishing());
    }
}
