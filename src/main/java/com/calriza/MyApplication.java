package com.calriza;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application object: gives static access to itself and to the WeChat API registered with the
 * app id kept in R.string.wx_app_id.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A new application object starts with a new WeChat API bound to it.
        wxApi = null;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The WeChat API, created and registered on first use.
     */
    public static synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            String appId = instance.getString(R.string.wx_app_id);
            wxApi = WXAPIFactory.createWXAPI(instance, appId, true);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }
}
