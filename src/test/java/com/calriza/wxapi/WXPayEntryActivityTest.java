/*
 * Checks that WXPayEntryActivity is exported, so another app can start it. An incoming payment
 * result with errCode -2 only finishes the entry activity and leaves the open AllPaymentActivity
 * alone. An errCode of 0 leads to a PaySuccessActivity start and finishes the payment screen.
 */
package com.calriza.wxapi;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.calriza.Flow;
import com.calriza.TestSupport;
import com.calriza.activitynew.activity.AllPaymentActivity;
import com.calriza.activitynew.activity.PaySuccessActivity;
import com.calriza.activitynew.model.OrderInfo;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** The Intent WeChat sends back after a payment, signed as the SDK checks it. */
    private static Intent fromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes errCode into the extras the entry activity will read back from the
        // intent.
        resp.toBundle(extras);
        String content = "weixin://pay", pkg = "com.tencent.mm";
        int version = 638058496;
        // The _mmessage_checksum value is computed from the same content, version and pkg put in
        // the other extras, so changing any of them means recomputing it with the same call.
        return new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
    }

    @Test
    public void aSuccessfulWeChatPaymentShowsSuccessOnThePayScreen() throws Exception {
        // getActivityInfo reads the manifest entry of WXPayEntryActivity, so this fails if the
        // manifest stops exporting it.
        assertTrue(TestSupport.context().getPackageManager().getActivityInfo(
                new ComponentName(TestSupport.context(), WXPayEntryActivity.class), 0).exported);
        // Gson fills only orderCode and totalPrice. Passing the result as an extra needs OrderInfo
        // to be Serializable or Parcelable.
        OrderInfo order = new Gson().fromJson("{\"orderCode\":\"R1\",\"totalPrice\":\"9.90\"}", OrderInfo.class);
        // The payment screen is created first, so it is already open when the payment results
        // arrive.
        AllPaymentActivity pay = Robolectric.buildActivity(AllPaymentActivity.class,
                new Intent().putExtra("orderInfo", order)).setup().get();

        // Right after setup the entry activity is already finishing, so it closes itself for this
        // result.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(-2)).setup().get().isFinishing());
        // Runs main-looper tasks due within 500 ms, so a delayed reaction to the result would have
        // happened before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        // The same result intent with errCode 0, delivered while the payment screen is still open.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(0)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Flow.started(PaySuccessActivity.class);
        // The payment screen is finished as well, not just covered by the success screen.
        assertTrue(pay.isFinishing());
    }
}
