/*
 * Tests the engineer certification form. uid and activity are set by open(), which waits until
 * four robot-type tags and three title tags have loaded. fill() completes a valid form, including
 * a certificate card taken with the camera. The tests check the agreement link, a full submission,
 * a double tap that must submit once, a limit of three robot types and the order of field checks.
 */
package com.calriza.activitynew.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calriza.Pictures;
import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
public class AuthenticationStoreActivityTest {

    private String uid;
    private AuthenticationStoreActivity activity;

    private void open(String phone) {
        uid = TestSupport.logIn(phone);
        activity = Robolectric.buildActivity(AuthenticationStoreActivity.class).setup().get();
        TestSupport.await(() -> group(R.id.fl_flowlayout).getChildCount() == 4
                && group(R.id.fl_flowlayout1).getChildCount() == 3);
    }

    private ViewGroup group(int id) {
        return activity.findViewById(id);
    }

    /**
     * Robot-type tags are CheckBoxes inside fl_flowlayout.
     */
    private CheckBox robot(int i) {
        return (CheckBox) group(R.id.fl_flowlayout).getChildAt(i);
    }

    private void submitAndExpect(String toast) {
        Flow.clickLater(activity, R.id.tv_commit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Types name, ID number and phone, takes both ID photos, picks two robot types and a title, and adds a card taken with the camera. */
    private void fill(String phone) throws Exception {
        Flow.type(activity, R.id.et_name, "李四");
        Flow.type(activity, R.id.et_card, "330102198801011234");
        Flow.type(activity, R.id.et_phone, phone);
        Pictures.captureIdCard(activity, R.id.layout_identity_card, Pictures.png("front.png", Color.RED));
        Pictures.captureIdCard(activity, R.id.layout_identity_card_background, Pictures.png("back.png", Color.BLUE));
        // Robot tags 0 and 1 are sent as typeNameIds "1,2", and title tag 1 as engineerTypeIds
        // "2".
        robot(0).performClick();
        robot(1).performClick();
        group(R.id.fl_flowlayout1).getChildAt(1).performClick();
        Flow.clickLater(activity, R.id.tv_add_more_card);
        View row = group(R.id.ll_more_card).getChildAt(0);
        // The camera permission is granted before the card's image is tapped so the camera capture
        // can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        row.findViewById(R.id.iv_img).performClick();
        Pictures.takeWithCamera(activity, Color.GREEN);
        ((EditText) row.findViewById(R.id.et_card_code)).setText("GC-01");
    }

    @Test
    public void submitsAnEngineerWithRobotTypesTitleAndCertificate() throws Exception {
        open("13800000061");
        Flow.clickLater(activity, R.id.tv_agreement);
        Intent agreement = Flow.started(SharedAgreementActivity.class);
        // This form opens the agreement screen with type 3.
        assertEquals(3, agreement.getIntExtra("type", 0));

        fill("13800000061");

        Flow.clickLater(activity, R.id.tv_commit);
        TestSupport.await(activity::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = TestSupport.server().application(uid, "shop");
        // The submitted record also sends isStudent as "0".
        assertEquals("1,2 2 0", sent.get("typeNameIds") + " " + sent.get("engineerTypeIds") + " " + sent.get("isStudent"));
        JsonObject row0 = JsonParser.parseString(sent.get("imgJson")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("GC-01", row0.get("number").getAsString());
        // The card entry stores the typed number and a url the server holds an uploaded file for.
        assertNotNull(TestSupport.server().upload(row0.get("url").getAsString()));
    }

    @Test
    public void aSecondSubmitWhileTheCardUploadIsAnsweredSubmitsOnce() throws Exception {
        open("13800000064");
        fill("13800000064");
        // Two taps, but the stored application must hold one card, proving a single submission.
        Flow.submitTwice(activity, R.id.tv_commit);
        TestSupport.await(activity::isFinishing);
        TestSupport.await(() -> TestSupport.requestsLeft() == 0);
        assertEquals(1, JsonParser.parseString(TestSupport.server().application(uid, "shop").get("imgJson")).getAsJsonArray().size());
    }

    @Test
    public void allowsAtMostThreeRobotTypes() {
        open("13800000062");
        // Four taps: the fourth must be refused with a toast and stay unchecked.
        for (int i = 0; i < 4; i++) {
            robot(i).performClick();
        }
        assertFalse(robot(3).isChecked());
        assertEquals("最多只能选择三项", ShadowToast.getTextOfLatestToast());
        // Unchecking tag 0 frees a slot, so tag 3 can then be checked.
        robot(0).performClick();
        robot(3).performClick();
        assertTrue(robot(3).isChecked());
    }

    @Test
    public void checksEachFieldInTurn() throws Exception {
        open("13800000063");
        submitAndExpect("请输入您的姓名");
        Flow.type(activity, R.id.et_name, "李四");
        submitAndExpect("请输入您的身份证号");
        Flow.type(activity, R.id.et_card, "330102198801011234");
        // A ten-digit phone number is refused; the eleven-digit one below passes.
        Flow.type(activity, R.id.et_phone, "1380000006");
        submitAndExpect("请输入正确的手机号");
        Flow.type(activity, R.id.et_phone, "13800000063");
        submitAndExpect("请选择身份证正面照");
        Pictures.captureIdCard(activity, R.id.layout_identity_card, Pictures.png("front.png", Color.RED));
        submitAndExpect("请选择身份证反面照");
    }
}
