package com.base.maxb.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

/**
 * Base of the map screens. initViews receives the saved state (a map view needs it); the bound
 * views are ready in initData, and findView looks a view up without a cast.
 */
public abstract class BaseMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.getInstance().addActivity(this);
        initViews(savedInstanceState);
        // Bound after initViews, which sets the layout, and before initData, which uses the views.
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Sets the layout; the saved state is there for the map view.
     */
    public abstract void initViews(Bundle savedInstanceState);

    /**
     * Fills the bound views.
     */
    public abstract void initData();

    @Override
    protected void onDestroy() {
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Colours the status bar; works both before and after setContentView.
     */
    public void setStatusBarColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }
}
