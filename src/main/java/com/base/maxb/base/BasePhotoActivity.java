package com.base.maxb.base;

import android.os.Bundle;

/**
 * Base of the screens that take or pick photos. Like BaseActivity, but initViews receives the saved
 * state, which the subclasses hand to their photo helper. The result, permission and state-saving
 * callbacks are left to the subclasses.
 */
public abstract class BasePhotoActivity extends BaseActivity {

    /**
     * Sets the layout and restores the photo helper from the saved state.
     */
    @Override
    public abstract void initViews(Bundle savedInstanceState);

    @Override
    public final void initViews() {
    }
}
