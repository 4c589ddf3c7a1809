/*
 * Opens BasicActivity in its SERVICE mode and checks its three icons. Two open ESWebActivity with
 * types 1 and 2. Admission leads to login while logged out. Once logged in, admission asks for the
 * user's shop application status before opening AdmissionActivity.
 */
package com.calriza.fragment;

import android.content.Intent;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activity.AdmissionActivity;
import com.calriza.activity.LoginActivity;
import com.calriza.activitynew.BasicActivity;
import com.calriza.webviewactivity.home.ESWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    @Test
    public void opensTheServiceAndExamPagesAndAdmissionAfterTheChecks() {
        TestSupport.server();
        BasicActivity activity = Robolectric.buildActivity(BasicActivity.class, new Intent().putExtra("type", BasicActivity.SERVICE))
                .setup().get();
        assertEquals("服务", Flow.text(activity, R.id.textView_title));
        Flow.click(activity, R.id.iv_qiye_service);
        assertEquals(1, Flow.started(ESWebActivity.class).getIntExtra("type", 0));
        Flow.click(activity, R.id.iv_answer);
        assertEquals(2, Flow.started(ESWebActivity.class).getIntExtra("type", 0));
        // Still logged out, so admission leads to login.
        Flow.click(activity, R.id.iv_admission);
        Flow.started(LoginActivity.class);
        String uid = TestSupport.logIn("13800000906");
        Flow.click(activity, R.id.iv_admission);
        Flow.awaitStarted(AdmissionActivity.class);
        // The status request must name the shop type and the logged-in user.
        Map<String, String> sent = TestSupport.server().lastParams("api/my/getApplyStatusByType");
        assertEquals("shop " + uid, sent.get("type") + " " + sent.get("userId"));
    }
}
