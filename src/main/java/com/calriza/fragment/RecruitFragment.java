/*
 * Shows a recruitment web page in an XWebView, first loaded with the stored user id as its userId
 * query value, and exposes an "android" JavaScript bridge the page can call. Each page start
 * records its URL and shows the host activity's tabs only when that URL contains "jobHome.html".
 * onResume reloads the view and then loads the recorded URL again, with the current user id put
 * back after the first "=". webViewCanGoBack lets the host step back through web history and learn
 * whether the job home page is showing.
 */
package com.calriza.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import butterknife.BindView;

import com.base.maxb.base.BaseFragment;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.MainActivity;
import com.calriza.activitynew.activity.SharedWebWithHeadActivity;
import com.calriza.client.HttpUrl;
import com.calriza.model.Contents;
import com.calriza.widget.XWebView;

public class RecruitFragment extends BaseFragment {

    @BindView(R.id.xWebView)
    XWebView mXWebView;
    /**
     * Starts as the base address plus user id, then follows every page start, so onResume returns
     * to the last page the user reached.
     */
    private String url;
    private SharedPreferences sp;

    @Override
    public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recruit, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {
        // When no UID is stored the default is an empty string, so the first URL ends in
        // "?userId=".
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        final JavaInterface jsInterface = new JavaInterface(getActivity());
        mXWebView.addJavascriptInterface(jsInterface, "android");
        url = HttpUrl.Home_Recruit + "?userId=" + sp.getString(Contents.UID, "");
        mXWebView.setOnPageLoadListener(new XWebView.OnPageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url) {
                Log.e("RecruitFragment；   ", url);
                // The host must be a MainActivity, as the cast requires.
                if (url.contains("jobHome.html")) {
                    ((MainActivity) getActivity()).setTabVisibility(true);
                } else {
                    ((MainActivity) getActivity()).setTabVisibility(false);

                }
                // The qualified name is needed because the callback parameter also named url hides
                // the field.
                RecruitFragment.this.url = url;
            }

            @Override
            public void onPageFinished(WebView view) {

            }

            @Override
            public void onReceivedError(WebView view) {
            }

            @Override
            public void onPageLoad(WebView view, int newProgress) {

            }

        });
    }

    private class JavaInterface {
        Context context;

        public JavaInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void isLogin() {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void laborPage(String activityId) {
            //招聘详情
            startActivity(new Intent(getActivity(), SharedWebWithHeadActivity.class).putExtra("type", 11).putExtra("urlPath", activityId));

        }

    }

    /**
     * Steps back one history entry when there is one. It then returns true if the URL the view
     * reports contains "jobHome.html", whether or not a step was taken.
     */
    public boolean webViewCanGoBack() {
        if (mXWebView.canGoBack()) {
            mXWebView.goBack();
        }
        return mXWebView.getUrl().contains("jobHome.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mXWebView != null) {
            mXWebView.onResume();
            mXWebView.resumeTimers();
            mXWebView.reload();
            // Math.max turns a missing "=" (indexOf gives -1) into 0, so the whole URL is logged
            // instead of throwing.
            Log.e("url====   ",url.substring(Math.max(url.indexOf("="), 0)));
            // Puts the current UID after the first "=". For example, "…?userId=" becomes
            // "…?userId=42", and "…?userId=&p=1" becomes "…?userId=42&p=1". Other URLs, and
            // those with no "=", load unchanged.
            if(url.contains("=") && "=".equals(url.substring(url.indexOf("=")))){
                url = url.substring(0,url.indexOf("=")) + "=" + sp.getString(Contents.UID, "");
            }else if(url.contains("=") && url.substring(url.indexOf("=")).contains("=&")){
                Log.e("UID:  ", sp.getString(Contents.UID, ""));
                // The prefix length plus one is the index just past the first "="; for
                // "a?userId=&p=1" the prefix "a?userId" has length 8, so the tail from index 9 is
                // "&p=1".
                url = url.substring(0,url.indexOf("=")) + "=" + sp.getString(Contents.UID, "") + url.substring(url.substring(0,url.indexOf("=")).length() + 1,url.length());
            }
            Log.e("url", url);
            mXWebView.loadUrl(url);
        }
    }


}
