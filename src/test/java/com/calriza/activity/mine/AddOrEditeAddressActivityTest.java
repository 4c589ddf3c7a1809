/*
 * Tests the address form in add mode (type 1) and edit mode (type 2) against the test server. fill
 * types the name, phone and detail fields. pick clicks the area field and answers the
 * CheckAddressActivity request with an area and coordinates. save presses the right title button
 * and, when given a toast text, checks that the form refused the input and stayed open. Location
 * and phone-state permissions are granted before each test.
 */
package com.calriza.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calriza.Flow;
import com.calriza.R;
import com.calriza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddOrEditeAddressActivityTest {

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    private static AddOrEditeAddressActivity open(Intent intent) {
        return Robolectric.buildActivity(AddOrEditeAddressActivity.class, intent).setup().get();
    }

    private static void fill(Activity activity, String name, String phone, String detail) {
        Flow.type(activity, R.id.et_name, name);
        Flow.type(activity, R.id.et_phone, phone);
        Flow.type(activity, R.id.et_detail_address, detail);
    }

    /** Plays the location picker's answer. */
    private static void pick(AddOrEditeAddressActivity activity, String area, String la, String lon) {
        activity.findViewById(R.id.tv_area).performClick();
        // The area field must start the picker for a result; its intent is reused below to deliver
        // the reply.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CheckAddressActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("area", area).putExtra("la", la).putExtra("lon", lon));
        // Idling lets the result handling finish before later steps read the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity activity, String toast) {
        Flow.click(activity, R.id.textView_right);
        // A null toast means success is expected; the caller then checks it, here by awaiting
        // isFinishing.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void addsAnAddressThenEditsIt() {
        final String uid = TestSupport.logIn("13800000033");
        final AddOrEditeAddressActivity add = open(new Intent().putExtra("type", 1));
        assertEquals("新增地址", Flow.text(add, R.id.textView_title));
        fill(add, "周七", "13900000007", "3号楼501");
        pick(add, "杭州市西湖区文三路", "30.2775", "120.1264");
        save(add, null);
        // Saving completes asynchronously, so the test waits for the form to close before it reads
        // the stored row.
        TestSupport.await(add::isFinishing);
        Map<String, String> stored = TestSupport.server().addresses(uid).get(0);
        assertEquals("杭州市西湖区文三路", stored.get("bigArea"));
        assertEquals("3号楼501", stored.get("detailedAddress"));
        assertEquals("30.2775", stored.get("latitude"));
        // The user's first address is stored with isDef 1 even though the default option was never
        // touched.
        assertEquals("1", stored.get("isDef"));

        // Edit mode loads the stored row by its id; the name field is filled only once that load
        // returns, hence the await.
        final AddOrEditeAddressActivity edit = open(new Intent().putExtra("type", 2).putExtra("addreesId", stored.get("id")));
        assertEquals("编辑地址", Flow.text(edit, R.id.textView_title));
        final EditText name = edit.findViewById(R.id.et_name);
        TestSupport.await(() -> "周七".equals(name.getText().toString()));
        assertEquals("杭州市西湖区文三路", Flow.text(edit, R.id.tv_area));
        name.setText("周八");
        save(edit, null);
        TestSupport.await(() -> edit.isFinishing() && "周八".equals(TestSupport.server().addresses(uid).get(0).get("name")));
    }

    @Test
    public void refusesAnIncompleteFormAndUnsettingTheDefault() {
        String uid = TestSupport.logIn("13800000034");
        AddOrEditeAddressActivity add = open(new Intent().putExtra("type", 1));
        // The checks run in a fixed order: name, phone format, area, coordinates, then house
        // number. Each save fills one more field so the next message is reached; 1390000 has only
        // 7 digits.
        save(add, "联系人不能为空");
        fill(add, "吴九", "1390000", "");
        save(add, "手机号格式不正确");
        fill(add, "吴九", "13900000009", "");
        save(add, "地址不能为空");
        // An area with 0.0 coordinates is refused as if no place had been picked.
        pick(add, "杭州市西湖区", "0.0", "0.0");
        save(add, "请重新选择地址");
        pick(add, "杭州市西湖区", "30.27", "120.12");
        save(add, "门牌号不能为空");

        // A default address stays the default.
        fill(add, "吴九", "13900000009", "1号");
        save(add, null);
        TestSupport.await(add::isFinishing);
        AddOrEditeAddressActivity edit = open(new Intent().putExtra("type", 2)
                .putExtra("addreesId", TestSupport.server().addresses(uid).get(0).get("id")));
        final CheckBox box = edit.findViewById(R.id.cb_set);
        TestSupport.await(() -> "吴九".equals(Flow.text(edit, R.id.et_name)) && box.isChecked());
        // On an address that is already the default, clicking the default row unchecks the box,
        // and the form refuses to save that.
        Flow.click(edit, R.id.ll_set_default);
        save(edit, "当前地址为默认地址不能修改");
    }
}
