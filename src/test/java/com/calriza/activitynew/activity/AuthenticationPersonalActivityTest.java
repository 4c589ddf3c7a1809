/*
 * Tests the personal certification form. uid and activity are set by open() and used by every
 * helper, so open() must run first in each test; it waits until the three category tags have
 * loaded from the server. The helpers tap fields, pick pop-up entries, take ID photos and add a
 * certificate row. The tests cover a full submission down to the uploaded certificate bytes, a
 * double tap that must submit once, and a failed ID recognition that leaves fields empty. The last
 * test checks the field-by-field validation order and that a failed certificate upload stops
 * submission.
 */
package com.calriza.activitynew.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calriza.Flow;
import com.calriza.Pictures;
import com.calriza.R;
import com.calriza.TestSupport;
import com.calriza.util.FileUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationPersonalActivityTest {

    private String uid;
    private AuthenticationPersonalActivity activity;

    private void open(String phone) {
        uid = TestSupport.logIn(phone);
        activity = Robolectric.buildActivity(AuthenticationPersonalActivity.class).setup().get();
        // The tags arrive asynchronously; waiting for all three makes later getChildAt calls safe
        // to index.
        TestSupport.await(() -> tags().getChildCount() == 3);
    }

    private ViewGroup tags() {
        return activity.findViewById(R.id.fl_flowlayout);
    }

    /** Opens the pop-up list of a field and taps one entry. */
    private void choose(int field, int position) {
        // The field tap goes through clickLater so the pop-up is open before Pictures.choose taps
        // entry "position".
        Flow.clickLater(activity, field);
        Pictures.choose(position);
    }

    private void submitAndExpect(String toast) {
        // Each failed check must show its toast as soon as the tap is handled.
        Flow.clickLater(activity, R.id.button_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Takes both ID photos, picks the first category and adds a certificate row with the picture from the album. */
    private View photosAndCertificate(File certificate) throws Exception {
        // The front and back photos go to their own layouts, red and blue, so the two files
        // differ.
        Pictures.captureIdCard(activity, R.id.layout_identity_card, Pictures.png("front.png", Color.RED));
        Pictures.captureIdCard(activity, R.id.layout_identity_card_background, Pictures.png("back.png", Color.BLUE));
        // Picks the first category before adding a certificate row.
        tags().getChildAt(0).performClick();
        Flow.clickLater(activity, R.id.tv_add_more_card);
        // The newly added certificate row is child 0 of ll_more_card.
        View row = ((ViewGroup) activity.findViewById(R.id.ll_more_card)).getChildAt(0);
        row.findViewById(R.id.iv_img).performClick();
        Pictures.pickFromAlbum(activity, certificate);
        return row;
    }

    @Test
    public void submitsThePersonWithIdCardAndACertificate() throws Exception {
        open("13800000051");
        Flow.type(activity, R.id.et_name, "张三");
        // Entry 1 of the sex list is "女", as the submitted record shows.
        choose(R.id.et_sex, 1);
        Flow.clickLater(activity, R.id.et_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the form sends 1990-05-20.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Entry 21 of the height list reads "170cm".
        choose(R.id.et_height, 21);
        assertEquals("170cm", Flow.text(activity, R.id.et_height));
        Flow.type(activity, R.id.et_card, "330102199005201234");
        Flow.type(activity, R.id.et_phone, "13800000051");
        Flow.type(activity, R.id.et_nation, "汉");
        Flow.type(activity, R.id.et_address, "杭州市西湖区");
        File certificate = Pictures.png("certificate.png", Color.GREEN);
        View row = photosAndCertificate(certificate);
        ((EditText) row.findViewById(R.id.et_card_name)).setText("健康证");
        ((EditText) row.findViewById(R.id.et_card_code)).setText("JK001");

        Flow.clickLater(activity, R.id.button_submit);
        TestSupport.await(activity::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = TestSupport.server().application(uid, "user");
        assertEquals("女 1990-05-20 170cm 3 0 1", sent.get("sex") + " " + sent.get("birthday") + " " + sent.get("height")
                + " " + sent.get("servicepersonnelId") + " " + sent.get("isWork") + " " + sent.get("isShortTerm"));
        assertEquals("汉 杭州市西湖区", sent.get("nation") + " " + sent.get("address"));
        JsonObject row0 = JsonParser.parseString(sent.get("imgJson")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("健康证 JK001", row0.get("certificateName").getAsString() + " " + row0.get("certificateNumber").getAsString());
        // The file stored under certificateImg must hold exactly the bytes of the picked picture.
        assertArrayEquals(Files.readAllBytes(certificate.toPath()),
                TestSupport.server().upload(row0.get("certificateImg").getAsString()));
    }

    @Test
    public void aSecondSubmitWhileTheCertificateUploadIsAnsweredSubmitsOnce() throws Exception {
        open("13800000054");
        Flow.type(activity, R.id.et_name, "张三");
        choose(R.id.et_sex, 0);
        Flow.type(activity, R.id.et_birthday, "1990-05-20");
        Flow.type(activity, R.id.et_height, "170cm");
        Flow.type(activity, R.id.et_card, "330102199005201234");
        Flow.type(activity, R.id.et_phone, "13800000054");
        photosAndCertificate(Pictures.png("certificate.png", Color.GREEN));
        // Two taps, but the stored application must list one certificate, proving a single
        // submission.
        Flow.submitTwice(activity, R.id.button_submit);
        TestSupport.await(activity::isFinishing);
        // Waits for every request to finish so a late second submission would already be counted.
        TestSupport.await(() -> TestSupport.requestsLeft() == 0);
        assertEquals(1, JsonParser.parseString(TestSupport.server().application(uid, "user").get("imgJson")).getAsJsonArray().size());
    }

    @Test
    public void showsTheIdCardPhotoAndLeavesTheFieldsToTheUserWhenRecognitionFails() throws Exception {
        open("13800000052");
        File photo = Pictures.png("card.png", Color.RED);
        Pictures.captureIdCard(activity, R.id.layout_identity_card, photo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_add_positive).getVisibility());
        // The captured photo is saved byte-for-byte to FileUtil.getSaveFileFront.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(FileUtil.getSaveFileFront(activity).toPath()));
        // The toast carries the recognition error, and et_name stays empty for the user to type.
        assertEquals("识别失败=OCR service unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals("", Flow.text(activity, R.id.et_name));
    }

    @Test
    public void checksEachFieldInTurnAndStopsWhenAnUploadFails() throws Exception {
        open("13800000053");
        // Checks run in a fixed order: name, sex, birthday, height, ID number, phone, front photo,
        // back photo, then category. Each toast names the first field still missing.
        submitAndExpect("姓名不能为空");
        Flow.type(activity, R.id.et_name, "张三");
        submitAndExpect("请先选择您的性别");
        choose(R.id.et_sex, 0);
        submitAndExpect("请先选择您的出生日期");
        Flow.type(activity, R.id.et_birthday, "1990-05-20");
        submitAndExpect("请先选择您的身高");
        Flow.type(activity, R.id.et_height, "170cm");
        submitAndExpect("请先输入您的身份证号码");
        Flow.type(activity, R.id.et_card, "330102199005201234");
        submitAndExpect("请先输入您的联系电话");
        Flow.type(activity, R.id.et_phone, "13800000053");
        submitAndExpect("请选择身份证正面照");
        Pictures.captureIdCard(activity, R.id.layout_identity_card, Pictures.png("front.png", Color.RED));
        submitAndExpect("请选择身份证反面照");
        Pictures.captureIdCard(activity, R.id.layout_identity_card_background, Pictures.png("back.png", Color.BLUE));
        submitAndExpect("请选择工种分类");

        // A certificate row without a picture: its upload fails and nothing is submitted.
        tags().getChildAt(1).performClick();
        Flow.clickLater(activity, R.id.tv_add_more_card);
        // Records the upload count so the wait below can count only uploads made by this submit.
        int uploads = TestSupport.server().uploadsCount();
        Flow.clickLater(activity, R.id.button_submit);
        // Waits for two more uploads and for the latest dialog to close, which marks the end of
        // the submit attempt.
        TestSupport.await(() -> TestSupport.server().uploadsCount() == uploads + 2
                && !ShadowDialog.getLatestDialog().isShowing());
        // No application reached the server, and the form stays open.
        assertNull(TestSupport.server().application(uid, "user"));
        assertFalse(activity.isFinishing());
    }
}
