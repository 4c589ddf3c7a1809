package com.calriza.activity.mine;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineGongdanWebActivityTest {

    @Test
    public void loadsTheUsersWorkOrdersDialsAndGoesBack() throws Exception {
        TestSupport.storeUser("3");
        MineGongdanWebActivity activity = Robolectric.buildActivity(MineGongdanWebActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("http://robot.example/html/app/workOrder/myWorkOrder.html?userId=3"));

        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method callUp = bridge.getClass().getMethod("callUp", String.class);
        callUp.setAccessible(true);
        callUp.invoke(bridge, "10086");
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        Method goBack = bridge.getClass().getMethod("goBack");
        goBack.setAccessible(true);
        goBack.invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
