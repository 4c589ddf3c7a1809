/*
 * Turns a typed keyword into a tappable list of places and hands the chosen one back as an
 * activity result. Each text change calls search, which gets up to ten matches from the Geocoder,
 * through its listener form on newer Android and on a background thread before that. Both routes
 * end in show, which switches to the UI thread. show replaces places and the list adapter
 * together, so a tapped list position always indexes the matching Address.
 */
package com.calriza.activity.mine;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.MapView;
import com.base.maxb.base.BaseMapActivity;
import com.calriza.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The location picker (activity_check_location): the places Android's Geocoder finds for the typed
 * keyword fill the list, and a tap returns "area", "la" and "lon" as Strings to the caller.
 */
public class CheckAddressActivity extends BaseMapActivity {

    @BindView(R.id.main_keywords)
    TextView mainKeywords;

    @BindView(R.id.keyWord)
    AutoCompleteTextView keyWord;

    @BindView(R.id.clean_keywords)
    ImageView cleanKeywords;

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.map)
    MapView map;

    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;

    Geocoder geocoder;
    private List<Address> places = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_check_location);
    }

    @Override
    public void initData() {
        tvTobTitle.setText("选择地址");
        geocoder = new Geocoder(this);
        keyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the clear button's setText, so clearing the field
                // empties the list through the empty-keyword branch.
                search(s.toString().trim());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address place = places.get(position);
                // Coordinates go back as String.valueOf of the doubles, for example "31.23";
                // AddOrEditeAddressActivity stores these and checks them against "0.0".
                setResult(RESULT_OK, new Intent().putExtra("area", place.getAddressLine(0))
                        .putExtra("la", String.valueOf(place.getLatitude()))
                        .putExtra("lon", String.valueOf(place.getLongitude())));
                finish();
            }
        });
    }

    /**
     * Lists the places Android's Geocoder finds for the keyword (it may ask the network, so not on
     * the main thread). An answer for a keyword already typed over is dropped.
     */
    private void search(final String keyword) {
        // An empty keyword never reaches the Geocoder and simply clears the list.
        if (keyword.isEmpty()) {
            show(keyword, new ArrayList<Address>());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(keyword, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    show(keyword, found);
                }
            });
        } else {
            // Before API 33 the lookup blocks, so each keystroke gets its own thread; an
            // IOException shows an empty list rather than keeping the previous results.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        show(keyword, geocoder.getFromLocationName(keyword, 10));
                    } catch (IOException e) {
                        show(keyword, new ArrayList<Address>());
                    }
                }
            }).start();
        }
    }

    private void show(final String keyword, final List<Address> found) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops stale answers: if the user types "ab" and then "abc", a late result for
                // "ab" no longer matches the field and is ignored.
                if (!keyword.equals(keyWord.getText().toString().trim())) {
                    return;
                }
                places = found;
                List<String> lines = new ArrayList<>();
                for (Address place : found) {
                    lines.add(place.getAddressLine(0));
                }
                // Each row shows the first address line of its place, in the same order as places.
                listview.setAdapter(new ArrayAdapter<>(CheckAddressActivity.this, android.R.layout.simple_list_item_1, lines));
            }
        });
    }

    @OnClick({R.id.clean_keywords, R.id.iv_tob_back, R.id.tv_tob_title, R.id.keyWord})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clean_keywords:
                keyWord.setText("");
                break;
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_tob_title:
                break;
            case R.id.keyWord:
                break;
        }
    }


}
