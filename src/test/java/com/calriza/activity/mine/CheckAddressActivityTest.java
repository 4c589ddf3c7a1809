/*
 * Tests CheckAddressActivity, the place picker behind the address form's area field. The geocoder
 * gets canned results through its shadow. Typing a keyword fills the list, and tapping a row
 * finishes the screen with that place's coordinates as strings. Feeding that result back into the
 * form sets its area text. The second test checks that the clear button empties both the keyword
 * and the list, and that back closes the screen.
 */
package com.calriza.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.calriza.Flow;
import com.calriza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckAddressActivityTest {

    /**
     * Builds an Address with a single address line, the text the picker lists, plus its
     * coordinates.
     */
    private static Address place(String line, double la, double lon) {
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, line);
        place.setLatitude(la);
        place.setLongitude(lon);
        return place;
    }

    @Test
    public void picksAPlaceTheGeocoderFoundForTheAddressForm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        AddOrEditeAddressActivity form = Robolectric.buildActivity(AddOrEditeAddressActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        form.findViewById(R.id.tv_area).performClick();
        // The picker intent comes from the form itself, so the picker is started with exactly what
        // the form sends.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        CheckAddressActivity activity = Robolectric.buildActivity(CheckAddressActivity.class, picker).setup().get();

        // Both places are returned for any keyword; the list below shows both, so the picker does
        // not filter them locally, and their order is kept.
        shadowOf(activity.geocoder).setFromLocation(Arrays.asList(
                place("上海市黄浦区南京东路100号", 31.2397, 121.4837), place("南京市玄武区中山路1号", 32.0453, 118.7846)));
        AutoCompleteTextView keyWord = activity.findViewById(R.id.keyWord);
        keyWord.setText("南京");
        ListView list = activity.findViewById(R.id.listview);
        // The list is read straight after setText, so the lookup and the list update happen
        // synchronously.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("南京市玄武区中山路1号", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The coordinates come back as strings, for example the double 32.0453 as "32.0453".
        assertEquals("32.0453", result.getStringExtra("la"));
        assertEquals("118.7846", result.getStringExtra("lon"));
        // The result is passed back by hand, because two separately built controllers do not route
        // results to each other.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
        assertEquals("南京市玄武区中山路1号", Flow.text(form, R.id.tv_area));
    }

    @Test
    public void clearsTheKeywordAndGoesBack() {
        // Built without an intent, so the picker must also start on its own.
        CheckAddressActivity activity = Robolectric.buildActivity(CheckAddressActivity.class).setup().get();
        shadowOf(activity.geocoder).setFromLocation(Arrays.asList(place("北京市东城区", 39.93, 116.42)));
        AutoCompleteTextView keyWord = activity.findViewById(R.id.keyWord);
        keyWord.setText("东城");
        activity.findViewById(R.id.clean_keywords).performClick();
        assertEquals("", keyWord.getText().toString());
        // Clearing must also empty the list, not only the keyword.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_tob_back).performClick();
        assertTrue(activity.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
