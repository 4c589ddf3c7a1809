/*
 * Checks the first issue form screen: its next button must start NextIssueActivity, and its back
 * button must finish the form.
 */
package com.calriza.activity;

import android.app.Activity;

import com.calriza.Flow;
import com.calriza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IssueGdActivityTest {

    @Test
    public void nextOpensStepTwoAndBackCloses() {
        // setup() takes the form through create, start and resume, so its click handlers are bound
        // before the first click.
        Activity form = Robolectric.buildActivity(IssueGdActivity.class).setup().get();
        Flow.click(form, R.id.tv_next);
        Flow.started(NextIssueActivity.class);
        // The same form is used after going forward, so the back button must still work once the
        // next screen has been started.
        Flow.click(form, R.id.iv_tob_back);
        assertTrue(form.isFinishing());
    }
}
