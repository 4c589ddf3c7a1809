/*
 * Shows a portal page in a WebView and lets that page drive native screens through a JavaScript
 * bridge registered as "android". The page address gets the saved user id appended when one is
 * stored in the "userInfo" preferences. Each bridge call is handed to a main-thread Handler as a
 * Runnable, which opens the login, address, next-step or authentication screens. The chosen
 * address goes back into the page as a javascript: call. The shared url field is rebuilt on login
 * events and reloaded after a successful publish event or a result carrying the "fabuchenggong"
 * extra.
 */
package com.calriza.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.maxb.base.BaseFragment;
import com.base.maxb.client.moudle.OkHttpClientManager;
import com.calriza.R;
import com.calriza.activity.LoginActivity;
import com.calriza.activity.NextIssueActivity;
import com.calriza.activity.mine.MineAddressActivity;
import com.calriza.activitynew.activity.AuthenticationPersonalActivity;
import com.calriza.activitynew.activity.AuthenticationStoreActivity;
import com.calriza.client.HttpUrl;
import com.calriza.client.bean.ResponsBean;
import com.calriza.event.FabuGongdanEvent;
import com.calriza.event.LoginEvent;
import com.calriza.model.Contents;
import com.calriza.model.Toasts;
import com.calriza.widget.XWebView;
import com.squareup.okhttp.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GongdanFragment extends BaseFragment {
	/**
	 * Bound by ButterKnife in onCreateView and set back to null by unbind in onDestroyView.
	 */
	@BindView(R.id.wb_webview) WebView web;
	Unbinder unbinder;
	String url;
	SharedPreferences sp;
	/**
	 * Starts from whether a user id is stored in preferences, and is then replaced by the value
	 * from each LoginEvent.
	 */
	private boolean isLogin = false;
	/**
	 * One Intent is shared by upDataAddress and both audit callbacks; setClass changes only the
	 * target, so extras put earlier, such as "type" 3, stay on it.
	 */
	private Intent intent = new Intent();
	/**
	 * Created with the fragment on the main thread, so posting to it moves bridge calls, which
	 * WebView runs on its own thread, onto the UI thread.
	 */
	private Handler handler = new Handler();
	private String phone, name, bigArea, la, lon, detail;
	/**
	 * Holds the payload from the latest sendOrderNext call until the posted next Runnable reads
	 * it.
	 */
	private String jsons;

	Runnable backRunnable = new Runnable() {
		public void run() {
		}
	};

	/**
	 * Request code 111 and type 3 are the exact values onActivityResult checks before pushing the
	 * address into the page.
	 */
	Runnable upDataAddress = new Runnable() {
		public void run() {
			intent.setClass(getActivity(), MineAddressActivity.class);
			intent.putExtra("type", 3);
			startActivityForResult(intent, 111);
		}
	};

	Runnable next = new Runnable() {
		public void run() {
			startActivity(new Intent(getActivity(), NextIssueActivity.class).putExtra("json", jsons));
		}
	};

	/**
	 * A logged-out user goes to login first; otherwise the user-type audit status is queried.
	 */
	Runnable geren = new Runnable() {
		public void run() {
			if (!isLogin) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				auditStatus();
			}
		}
	};

	/**
	 * Same gate as geren, but it queries the shop-type audit status.
	 */
	Runnable shenfen = new Runnable() {
		public void run() {
			if (!isLogin) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				auditStatusShop();
			}
		}
	};
	
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View setContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gongdan, null);
	}
	
	@Override
	public void initAction() {
	}

	public void onResume() {
		super.onResume();
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		// Registered here and unregistered in onDestroy; EventBus rejects a second registration,
		// so initData must not run again before destroy.
		EventBus.getDefault().register(this);
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The empty default means a missing user id counts as logged out.
		if (sp.getString(Contents.UID, "").equals("")) {
			isLogin = false;
		} else {
			isLogin = true;
		}
		
		web.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用js
		webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		web.setWebChromeClient(new WebChromeClient());
		// Only the @JavascriptInterface methods of JavaInterface are callable from page script as
		// android.*.
		web.addJavascriptInterface(new JavaInterface(getActivity()), "android");
		// The url field is reused for every later reload, so it must always hold the address
		// matching the current login state.
		if (isLogin) {
			url = "http://app.example/html/portal/workOrder/index.html?userId=" + sp.getString(Contents.UID, "");
		} else {
			url = "http://app.example/html/portal/workOrder/index.html";
		}
		
		web.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
										
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			// Here url is the fragment field (the current portal address), not a parameter; a true
			// return stops the WebView from loading the request itself.
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// 只有门户自己的页面在这里打开（页面可调用 android 接口），其他网址交给浏览器
				return XWebView.openOutsideSite(getActivity(), url, request.getUrl());
			}
		});
		// Replaces the WebChromeClient set earlier, so only this one is active.
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		web.loadUrl(url);
	}
	
	private class JavaInterface {
		Context context;
		
		public JavaInterface(Context context) {
			super();
			this.context = context;
		}
		
		/**
		 * Ignores userId and starts the login screen straight from the bridge call instead of
		 * through the handler.
		 */
		@JavascriptInterface
		public void isLogin(String userId) {
			 getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
		}
		
		@JavascriptInterface
		public void openPay(String openName, String moneyPay) {
		}
		
		@JavascriptInterface
		public void pay(String moneyPay, String orderId) {
			
		}
		
		@JavascriptInterface
		public void goBack() {
			handler.post(backRunnable);
		}
		
		@JavascriptInterface
		public void changeAddress(String userId) {
			handler.post(upDataAddress);
		}
		
		/**
		 * The payload is stored before posting, so next sees this value unless another call
		 * overwrites it first.
		 */
		@JavascriptInterface
		public void sendOrderNext(String json) {
			jsons = json;
			handler.post(next);
		}
		
		@JavascriptInterface
		public void personageApprove(String userId) {
			handler.post(geren);
		}
		
		@JavascriptInterface
		public void identityApprove(String userId) {
			handler.post(shenfen);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binding must follow the base class creating the view, because wb_webview is looked up
		// inside rootView.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		unbinder = ButterKnife.bind(this, rootView);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, web is null, so nothing may touch the WebView once the view is destroyed.
		unbinder.unbind();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The null checks skip a result that carries no data, such as a cancelled address pick.
		if (requestCode == 111 && intent != null && intent.getExtras() != null) {
			if (intent.getExtras().getInt("type") == 3) {
				la = intent.getExtras().getString("la");
				lon = intent.getExtras().getString("lon");
				detail = intent.getExtras().getString("addres");
				name = intent.getExtras().getString("name");
				phone = intent.getExtras().getString("phone");
				bigArea = intent.getExtras().getString("bigArea");
				// Every argument is escaped for single-quoted JS strings; a name O'Neil arrives as
				// O\'Neil, and a null value as the text null.
				web.loadUrl("javascript:setAndroidAddress('" + jsEscape(la) + "','" + jsEscape(lon) + "','" + jsEscape(name) + "','" + jsEscape(phone) + "','" + jsEscape(bigArea) + "','" + jsEscape(detail) + "')");
			}
		}
		// This check ignores requestCode, so any result with "fabuchenggong" true reloads the
		// page.
		if (intent != null) {
			boolean fabuchenggong = intent.getBooleanExtra("fabuchenggong", false);
			if (fabuchenggong) {
				web.loadUrl(url);
			}
		}
	}

	/**
	 * 转义后放入单引号包围的js字符串
	 */
	private static String jsEscape(String value) {
		// Backslashes are doubled first: for it's the output is it\'s, whereas escaping quotes
		// first would turn that \' into \\' and end the string early.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * 查询用户审核状态
	 */
	private void auditStatus() {
		// Posts type "user" with the stored user id; the callback picks a toast or a screen from
		// the reply.
		OkHttpClientManager.postAsyn(HttpUrl.AUDIT_STATUS, new OkHttpClientManager.ResultCallback<ResponsBean>() {
			@Override
			public void onError(Request request, Exception e) {
				Toasts.clientEx(getActivity());
			}
			
			@Override
			public void onResponse(ResponsBean response) {
				// Drops replies that arrive after the fragment is detached, when getActivity()
				// returns null.
				if (getActivity() == null) return;
				if (response.isStatus()) {
					// "checking" and "checked" only show a toast, while "overrule" and every other
					// value open the personal authentication screen.
					if (response.getApplyMsg().equals("checking")) {
						Toasts.show(getActivity(), "您的入驻申请正在审核中");
					} else if (response.getApplyMsg().equals("checked")) {
						Toasts.show(getActivity(), "您的入驻申请已通过审核");
					} else if (response.getApplyMsg().equals("overrule")) {
						intent.setClass(getActivity(), AuthenticationPersonalActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(getActivity(), AuthenticationPersonalActivity.class);
						startActivity(intent);
					}
				} else {
					// A false status shows the server's own message.
					Toasts.show(getActivity(), response.getMessage());
				}
			}
		},
		
		new OkHttpClientManager.Param("type", "user"),
		new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")));
		
	}
	
	/**
	 * 查询商家审核状态
	 */
	private void auditStatusShop() {
		// Same flow as auditStatus, with type "shop" and the store authentication screen.
		OkHttpClientManager.postAsyn(HttpUrl.AUDIT_STATUS, new OkHttpClientManager.ResultCallback<ResponsBean>() {
			@Override
			public void onError(Request request, Exception e) {
				Toasts.clientEx(getActivity());
			}
			
			@Override
			public void onResponse(ResponsBean response) {
				if (getActivity() == null) return;
				if (response.isStatus()) {
					if (response.getApplyMsg().equals("checking")) {
						Toasts.show(getActivity(), "您的入驻申请正在审核中");
					} else if (response.getApplyMsg().equals("checked")) {
						Toasts.show(getActivity(), "您的入驻申请已通过审核");
					} else if (response.getApplyMsg().equals("overrule")) {
						intent.setClass(getActivity(), AuthenticationStoreActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(getActivity(), AuthenticationStoreActivity.class);
						startActivity(intent);
					}
				} else {
					Toasts.show(getActivity(), response.getMessage());
				}
			}
		},
		
		new OkHttpClientManager.Param("type", "shop"),
		new OkHttpClientManager.Param("userId", sp.getString(Contents.UID, "")));
		
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void fabuchenggong(FabuGongdanEvent event) {
		// Only a successful event reloads, which refreshes the page with the current url.
		if (event.isIssuccess()) {
			web.loadUrl(url);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginchange(LoginEvent event) {
		isLogin = event.isIslogin();
		// Logging in rebuilds the url only when it lacks userId, so a repeated login event causes
		// no reload; logging out always resets the address and reloads.
		if (event.isIslogin() && !url.contains("userId")) {
			url = "http://app.example/html/portal/workOrder/index.html?userId=" + sp.getString(Contents.UID, "");
			web.loadUrl(url);
		} else if (!event.isIslogin()) {
			url = "http://app.example/html/portal/workOrder/index.html";
			web.loadUrl(url);
		}
	}
}
