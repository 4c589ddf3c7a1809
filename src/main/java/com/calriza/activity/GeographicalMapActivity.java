/*
 * Shows a service area on an AMap map. The center latitude, longitude and radius arrive as the
 * "la", "lon" and "km" intent extras. An AMapGeoFence built from them reports back through the
 * Handler, and a marker marks the center. The activity is also the map's LocationSource: the map
 * calls activate to start a high-accuracy AMapLocationClient whose fixes feed the my-location dot,
 * and deactivate to stop and destroy it. setUpMapIfNeeded must run before the fence is built,
 * since the fence receives mAMap.
 */
package com.calriza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.base.maxb.base.BaseMapActivity;
import com.calriza.R;
import com.calriza.map.AMapGeoFence;

/**
 * 服务范围地图
 */
public class GeographicalMapActivity extends BaseMapActivity implements LocationSource, AMapLocationListener {
    private ImageView back;
    private TextView tobTitle;
    private AMap mAMap;


    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Built from la and lon; missing extras default to 0, giving a center at (0, 0) with radius 0.
     */
    private DPoint dPoint;//服务中心点
    private int km;//服务范围
    private double la;
    private double lon;


    //状态监听
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mAMapGeoFence.drawFenceToMap();
                    break;
                case 1:
                    int errorCode = msg.arg1;
                    Toast.makeText(getApplicationContext(),
                            "添加围栏失败 " + errorCode, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String statusStr = (String) msg.obj;
                    Toast.makeText(getApplicationContext(),
                            statusStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private TextView mFenceResult;//监听结果

    private AMapGeoFence mAMapGeoFence;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(R.color.tobar_color);//设置状态栏颜色
        setContentView(R.layout.activity_geo_map);
        // AMap's location SDK refuses to start until the app reports its privacy notice shown and agreed.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        back = findView(R.id.iv_tob_back);

        tobTitle = findView(R.id.tv_tob_title);
        la = getIntent().getDoubleExtra("la", 0);
        lon = getIntent().getDoubleExtra("lon", 0);
        km = getIntent().getIntExtra("km", 0);
        dPoint = new DPoint(la, lon);//中心点坐标定位
        // Must come before the AMapGeoFence constructor below, which receives mAMap and would
        // otherwise get null.
        setUpMapIfNeeded();
        mFenceResult = (TextView) findViewById(R.id.tv_fenceList);//围栏监听文字

        // Gets the application context rather than the activity, along with the handler it reports
        // through.
        mAMapGeoFence = new AMapGeoFence(this.getApplicationContext(), mAMap, handler, dPoint, km);//开启服务范围围栏
    }

    @Override
    public void initData() {
        tobTitle.setText("服务范围");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addMark();//加入Marker
    }

    /**
     * 添加Marker
     *
     * @param latLng
     */
    private void addMark(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();  //创建MarkerOptions对象
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_close));//设置图标
        markerOptions.position(latLng);//设置坐标
        mAMap.addMarker(markerOptions);//添加图标
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//初始视角
    }

    /**
     * 设置地图参数
     */
    private void setUpMapIfNeeded() {
        // The null check keeps the fragment lookup and all map setup to a single run.
        if (mAMap == null) {
            mAMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            UiSettings uiSettings = mAMap.getUiSettings();
            if (uiSettings != null) {
                //禁止旋转
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setMyLocationButtonEnabled(true);
            }
            // Registering this activity as the LocationSource is what makes the map call activate
            // and deactivate.
            mAMap.setLocationSource(this);// 设置定位监听
            MyLocationStyle myLocationStyle = new MyLocationStyle();//创建定位样式对象
            // Fully transparent fill and stroke hide the accuracy circle, so only the location
            // icon is drawn.
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory      //定位图标
                    .fromResource(R.mipmap.navi_map_gps_locked));
            mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
            // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
            mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

            mAMap.moveCamera(CameraUpdateFactory.zoomTo(10));//初始视角

        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate cleared mListener are dropped. An error code of 0
        // means a valid fix; any other code is logged and written into the visible mFenceResult
        // text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
                mFenceResult.setVisibility(View.VISIBLE);
                mFenceResult.setText(errText);
            }
        }
    }


    /**
     * 添加Marker
     */
    public void addMark() {
        MarkerOptions markerOptions = new MarkerOptions();
        // A flat marker anchored at (0.5, 0.5) lies on the map with its image centered on the
        // service point.
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(new LatLng(Float.valueOf((float) la), Float.valueOf((float) lon)));//设置坐标
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.la));//设置图标
        mAMap.addMarker(markerOptions);
    }


    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only once; a repeat activate while it runs just swaps the listener. If
        // construction throws, the error is logged and the client stays null, so a later activate
        // tries again.
        if (mlocationClient == null) {
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                Log.e("AmapErr", "AMapLocationClient", e);
                return;
            }
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }

    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();//暂停定位
            mlocationClient.onDestroy();//销毁定位客户端
        }
        // Cleared so a later activate builds a fresh client instead of reusing a destroyed one.
        mlocationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and destroys the location client along with the activity; deactivate tolerates a
        // null client, so repeated calls do nothing harmful.
        deactivate();
    }
}
