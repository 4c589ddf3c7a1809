/*
 * Robolectric tests of the shop-certification screen. Each test logs its own phone in on the
 * replacement server, opens the screen and waits for the category tags, then fills the form, picks
 * photos through the pop-up and taps commit. It checks the toasts, the screens started and what
 * the server stored for that user. The helpers share the uid and activity fields, so open must run
 * before any other helper in a test.
 */
package com.calriza.activity;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calriza.Flow;
import com.calriza.Pictures;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.activitynew.activity.SharedAgreementActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmissionActivityTest {

    private String uid;
    private AdmissionActivity activity;

    /**
     * Logs the phone in before building the screen, so the screen sees the stored user, and
     * returns only after the server's four category tags are laid out.
     */
    private void open(String phone) {
        uid = TestSupport.logIn(phone);
        activity = Robolectric.buildActivity(AdmissionActivity.class).setup().get();
        TestSupport.await(() -> tags().getChildCount() == 4);
        // Camera permission is granted after setup and before any photo pop-up, so choosing the
        // camera there can start its capture request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private ViewGroup tags() {
        return activity.findViewById(R.id.fl_flowlayout);
    }

    private CheckBox tag(int i) {
        // Each call taps the box, so it toggles: calling tag(0) a second time unchecks it.
        CheckBox box = (CheckBox) tags().getChildAt(i);
        box.performClick();
        return box;
    }

    /** Types the name, ID number and phone, then picks the front photo from the album and takes the back one. */
    private void fillIdentity(String phone) throws Exception {
        Flow.type(activity, R.id.et_name, "王五");
        Flow.type(activity, R.id.et_card, "330102198801011234");
        Flow.type(activity, R.id.et_phone, phone);
        Flow.click(activity, R.id.rl_positive);
        Pictures.pickFromAlbum(activity, Pictures.png("front.png", Color.RED));
        Flow.click(activity, R.id.rl_the_other_side);
        Pictures.takeWithCamera(activity, Color.BLUE);
    }

    private void submitAndExpect(String toast) {
        Flow.click(activity, R.id.tv_commit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsThePhotosAndSubmitsTheShopThenGoesToTheMainScreen() throws Exception {
        open("13800000907");
        assertEquals("商家认证", Flow.text(activity, R.id.tv_tob_title));
        // tag(0) both reads and checks the first category; with tag(1) two are checked, which the
        // server later stores as the category ids 3,7.
        assertEquals("家电维修", tag(0).getText().toString());
        tag(1);
        Flow.click(activity, R.id.tv_xieyi);
        assertEquals(3, Flow.started(SharedAgreementActivity.class).getIntExtra("type", 0));
        fillIdentity("13800000907");
        // With both ID photos in, their add prompts are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_add_positive).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_the_other_side).getVisibility());
        Flow.click(activity, R.id.tv_add_more_card);
        View row = ((ViewGroup) activity.findViewById(R.id.ll_more_card)).getChildAt(0);
        row.findViewById(R.id.iv_img).performClick();
        Pictures.pickFromAlbum(activity, Pictures.png("licence.png", Color.GREEN));
        ((EditText) row.findViewById(R.id.et_card_code)).setText("YYZZ-01");
        // Pops every pending started intent, so nothing from the photo choices is left in the
        // queue when commit is tapped.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the camera and album requests
        }

        Flow.click(activity, R.id.tv_commit);
        Flow.awaitStarted(MainActivity.class);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = TestSupport.server().application(uid, "shop");
        assertEquals("checking 王五 3,7", sent.get("state") + " " + sent.get("userName") + " " + sent.get("bigClassIds"));
        // The photo field holds the key the server filed the upload under; a non-null upload means
        // the file arrived.
        assertNotNull(TestSupport.server().upload(sent.get("idCardImgN")));
        // imgJson is a JSON array with one object per extra card, holding its number and upload
        // url.
        JsonObject licence = JsonParser.parseString(sent.get("imgJson")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("YYZZ-01", licence.get("number").getAsString());
        assertNotNull(TestSupport.server().upload(licence.get("url").getAsString()));
    }

    @Test
    public void submitsTheExtraCardsOnceInRowOrderWhenTheirUploadsAnswerLastFirst() throws Exception {
        open("13800000909");
        tag(0);
        fillIdentity("13800000909");
        ViewGroup rows = activity.findViewById(R.id.ll_more_card);
        // Distinct colours make each picture's bytes differ, so the byte check below can tell the
        // rows apart.
        int[] colors = {Color.GREEN, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < 3; i++) {
            Flow.click(activity, R.id.tv_add_more_card);
            rows.getChildAt(i).findViewById(R.id.iv_img).performClick();
            Thread.sleep(5); // the app names each picture by the millisecond it was taken
            Pictures.pickFromAlbum(activity, Pictures.png("card" + i + ".png", colors[i]));
            ((EditText) rows.getChildAt(i).findViewById(R.id.et_card_code)).setText("ZS-" + i);
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the camera and album requests
        }

        // The server answers the three card uploads in reverse order; the finally block turns this
        // off even when the click or the wait throws.
        TestSupport.server().answerUploadsLastFirst(true);
        try {
            Flow.click(activity, R.id.tv_commit);
            Flow.awaitStarted(MainActivity.class);
        } finally {
            TestSupport.server().answerUploadsLastFirst(false);
        }
        // The server keeps the first application and refuses later ones while it is checked, so a submit
        // made before every card was in would show here.
        JsonArray cards = JsonParser.parseString(TestSupport.server().application(uid, "shop").get("imgJson")).getAsJsonArray();
        assertEquals(3, cards.size());
        for (int i = 0; i < 3; i++) {
            JsonObject card = cards.get(i).getAsJsonObject();
            assertEquals("ZS-" + i, card.get("number").getAsString());
            // Each row's tv_url holds the path of the file picked for it; matching bytes show card
            // i carries row i's picture, not the one that answered first.
            byte[] picked = Files.readAllBytes(Paths.get(Flow.text(rows.getChildAt(i), R.id.tv_url)));
            assertArrayEquals(picked, TestSupport.server().upload(card.get("url").getAsString()));
        }
    }

    @Test
    public void aSecondSubmitWhileTheCardUploadIsOnItsWaySubmitsOnce() throws Exception {
        open("13800000912");
        tag(0);
        fillIdentity("13800000912");
        Flow.click(activity, R.id.tv_add_more_card);
        ((ViewGroup) activity.findViewById(R.id.ll_more_card)).getChildAt(0).findViewById(R.id.iv_img).performClick();
        Pictures.pickFromAlbum(activity, Pictures.png("card.png", Color.GREEN));
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the camera and album requests
        }
        Flow.submitTwice(activity, R.id.tv_commit);
        Flow.awaitStarted(MainActivity.class);
        // Waits until OkHttp has nothing running or queued, so a second submission would already
        // have reached the server before the cards are counted.
        TestSupport.await(() -> TestSupport.requestsLeft() == 0);
        assertEquals(1, JsonParser.parseString(TestSupport.server().application(uid, "shop").get("imgJson")).getAsJsonArray().size());
    }

    @Test
    public void checksEachFieldInTurnAndAllowsAtMostThreeCategories() throws Exception {
        open("13800000908");
        // Each submit shows only the first failing check, so the fields are filled one at a time
        // in the screen's checking order.
        submitAndExpect("请先选择店铺分类");
        tag(0);
        tag(1);
        tag(2);
        // A fourth category is refused: the click leaves it unchecked and toasts the limit.
        assertFalse(tag(3).isChecked());
        assertEquals("最多只能选择三项", ShadowToast.getTextOfLatestToast());
        // Unchecking the first tag frees a slot, so the fourth can now be checked.
        tag(0);
        assertTrue(tag(3).isChecked());
        submitAndExpect("请输入您的姓名");
        Flow.type(activity, R.id.et_name, "王五");
        submitAndExpect("请输入您的身份证号");
        Flow.type(activity, R.id.et_card, "330102198801011234");
        submitAndExpect("手机号有误");
        // Ten digits fail the same phone check as an empty field.
        Flow.type(activity, R.id.et_phone, "1380000090");
        submitAndExpect("手机号有误");
        Flow.type(activity, R.id.et_phone, "13800000908");
        submitAndExpect("请选择身份证正面照");
        Flow.click(activity, R.id.rl_positive);
        Pictures.pickFromAlbum(activity, Pictures.png("front.png", Color.RED));
        submitAndExpect("请选择身份证反面照");
    }
}
