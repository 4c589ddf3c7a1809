/*
 * Checks OkHttpClientManager.postAsyn against the server from TestSupport.server(). A reply must
 * be parsed into the callback's full generic type and delivered on the main thread. A failing call
 * must reach onError, also on the main thread. Each test records the callback's outcome in a
 * shared array and polls until one slot is filled.
 */
package com.base.maxb.client.moudle;

import android.os.Looper;

import com.calriza.TestSupport;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {

    /** The shape of the engineer titles ENGINNERTYPE answers, declared here to check element types. */
    static class Title {
        String id;
        String engineerType;
    }

    /**
     * Slot 0 holds a parsed response and slot 1 an error; awaitOutcome returns once either is set.
     */
    private final Object[] outcome = new Object[2];

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private void awaitOutcome() {
        TestSupport.await(() -> outcome[0] != null || outcome[1] != null);
    }

    @Test
    public void parsesIntoTheCallbacksFullGenericTypeOnTheMainThread() {
        OkHttpClientManager.postAsyn(HttpUrl.ENGINNERTYPE, new OkHttpClientManager.ResultCallback<ResponsBean<List<Title>>>() {
            @Override
            public void onError(Request request, Exception e) {
                outcome[1] = e;
            }

            @Override
            public void onResponse(ResponsBean<List<Title>> response) {
                // The callback must run on the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                outcome[0] = response;
            }
        });
        awaitOutcome();
        assertNull(outcome[1]);
        @SuppressWarnings("unchecked")
        ResponsBean<List<Title>> response = (ResponsBean<List<Title>>) outcome[0];
        assertEquals("0000", response.getResult());
        // The element must be a Title, which proves the inner List<Title> type reached the parser,
        // not only the outer ResponsBean.
        assertTrue(response.getData().get(0) instanceof Title);
        assertTrue(response.getData().get(0).engineerType.length() > 0);
    }

    @Test
    public void aServerErrorOrABodyOfAnotherShapeReachesOnError() {
        // Both URLs must end in onError, however each one fails.
        String[] urls = {HttpUrl.BASE + "api/none", HttpUrl.FEEDBACK};
        for (String url : urls) {
            // The slots are cleared for each URL, so awaitOutcome waits for this call and not the
            // previous one.
            outcome[0] = null;
            outcome[1] = null;
            OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<List<String>>() {
                @Override
                public void onError(Request request, Exception e) {
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    outcome[1] = e;
                }

                @Override
                public void onResponse(List<String> response) {
                    outcome[0] = response;
                }
            }, new OkHttpClientManager.Param("userId", "0"));
            awaitOutcome();
            // The URL is the assertion message, so a failure names the endpoint that produced a
            // response.
            assertNull(url, outcome[0]);
        }
    }
}
