package com.base.maxb.base;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the map screens. initViews receives the saved state (a map view needs it); the bound
 * views are ready in initData, and findView looks a view up without a cast.
 */
public abstract class BaseMapActivity extends BaseActivity {

    /**
     * Sets the layout; the saved state is there for the map view.
     */
    @Override
    public abstract void initViews(Bundle savedInstanceState);

    @Override
    public final void initViews() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
