/*
 * Exercises the personal-info edit screen, which gets its starting values from intent extras. A
 * first pass changes the nickname and work option, takes a camera avatar and saves, then checks
 * the user record on the test server. A second pass reopens the screen with the stored avatar
 * path. It checks that an empty nickname is refused and that saving without a new picture sends
 * the stored path back unchanged.
 */
package com.calriza.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.calriza.Flow;
import com.calriza.Pictures;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.client.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeasonActivityTest {

    /** Opens the screen with the extras MineFragment gives it (headImg joined to BASE). */
    private PeasonActivity open(String nickName, String headImg, int apply) {
        // The "apply" extra decides whether the rl_isv section shows: 1 shows it and 0 hides it,
        // as the two passes check.
        Intent intent = new Intent(TestSupport.context(), PeasonActivity.class).putExtra("nickName", nickName)
                .putExtra("phone", "13800000071").putExtra("headImg", HttpUrl.BASE + headImg)
                .putExtra("apply", apply).putExtra("isWork", 0).putExtra("isShortTerm", 1);
        return Robolectric.buildActivity(PeasonActivity.class, intent).setup().get();
    }

    @Test
    public void uploadsANewAvatarAndKeepsTheStoredOneWhenSavedWithout() {
        String uid = TestSupport.logIn("13800000071");
        PeasonActivity activity = open("用户0071", "", 1);
        // With the extras isWork 0 and isShortTerm 1, rb1 and yes start checked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_isv).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb1)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.yes)).isChecked());
        Flow.type(activity, R.id.et_peason_name, "小李");
        // Picking rb2 sets isWork to 1, which the stored record confirms as "1 1" below.
        Flow.click(activity, R.id.rb2);
        // The camera permission is granted before the avatar tap so the camera capture path can
        // run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Flow.click(activity, R.id.civ_peason_img);
        Pictures.takeWithCamera(activity, Color.GREEN);
        Flow.click(activity, R.id.layout_right);
        // Saving goes through the network, so the test waits for the screen to close instead of
        // checking at once.
        TestSupport.await(activity::isFinishing);
        Map<String, String> user = TestSupport.server().user(uid);
        assertEquals("小李 1 1", user.get("nickname") + " " + user.get("isWork") + " " + user.get("isShortTerm"));
        String head = user.get("headImg");
        // The stored headImg is a path the test server holds an uploaded file for.
        assertNotNull(TestSupport.server().upload(head));

        // Opened again from "mine" with the stored avatar: saving without a new one sends its path back.
        activity = open("小李", head, 0);
        // With apply 0 the rl_isv section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_isv).getVisibility());
        Flow.type(activity, R.id.et_peason_name, "");
        Flow.click(activity, R.id.layout_right);
        // An empty nickname is refused with a toast, and the screen stays open.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Flow.type(activity, R.id.et_peason_name, "小李子");
        Flow.click(activity, R.id.layout_right);
        TestSupport.await(activity::isFinishing);
        // The extra carried HttpUrl.BASE plus the path, yet the request sends the bare stored
        // path.
        assertEquals(head, TestSupport.server().lastParams("api/my/updateUserInfo").get("headImgUrl"));
        assertEquals(head + " 小李子", TestSupport.server().user(uid).get("headImg") + " "
                + TestSupport.server().user(uid).get("nickname"));
    }
}
