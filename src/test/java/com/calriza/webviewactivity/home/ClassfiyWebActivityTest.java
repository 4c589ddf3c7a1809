/*
 * Checks that ClassfiyWebActivity builds its page URL from the intent extras plus the "city" value
 * in the "userInfo" preferences, and that the page's openDetail call leads to GoodsDetailActivity
 * with the given id.
 */
package com.calriza.webviewactivity.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calriza.Flow;
import com.calriza.PageBridge;
import com.calriza.TestSupport;
import com.calriza.webviewactivity.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClassfiyWebActivityTest {

    @Test
    public void loadsTheBigOrSmallCategoryInTheStoredCityAndOpensAGood() throws Exception {
        String uid = TestSupport.logIn("13800000902");
        // commit() writes synchronously, so the city is already stored when setup() creates the
        // activity below.
        TestSupport.context().getSharedPreferences("userInfo", 0).edit().putString("city", "上海市").commit();
        Intent big = new Intent().putExtra("type", 1).putExtra("title", "家庭保洁").putExtra("id", "7");
        Activity page = Robolectric.buildActivity(ClassfiyWebActivity.class, big).setup().get();
        // The expected URL takes userId from logIn's return value and bigClassId from the "id"
        // extra, and the city and title are passed through Uri.encode, so the activity must
        // percent-encode non-ASCII text the same way.
        String url = "http://mall-api.example/html/bingshegn1/src/classifyList.html?userId=" + uid
                + "&bigClassId=7&cityName=" + Uri.encode("上海市") + "&bigTitle=" + Uri.encode("家庭保洁");
        assertEquals(url, PageBridge.url(page));
        PageBridge.call(page, "openDetail", "1");
        assertEquals("1", Flow.started(GoodsDetailActivity.class).getStringExtra("id"));

        // new Intent(big) copies the first intent's extras and overrides type to 2, so the
        // expected URL is the type-1 URL with the small-class parameters appended after it.
        Intent small = new Intent(big).putExtra("type", 2).putExtra("smallId", "72").putExtra("smallName", "深度保洁");
        page = Robolectric.buildActivity(ClassfiyWebActivity.class, small).setup().get();
        assertEquals(url + "&smallClassificationId=72&smallClassName=" + Uri.encode("深度保洁"), PageBridge.url(page));
    }
}
