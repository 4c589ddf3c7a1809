package com.calriza.activity;

import android.app.Activity;
import android.os.Looper;

import com.calriza.Flow;
import com.calriza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IssueGdActivityTest {

    @Test
    public void nextOpensStepTwoAndBackCloses() {
        Activity form = Robolectric.buildActivity(IssueGdActivity.class).setup().get();
        form.findViewById(R.id.tv_next).performClick();
        Flow.started(NextIssueActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.iv_tob_back).performClick();
        assertTrue(form.isFinishing());
    }
}
