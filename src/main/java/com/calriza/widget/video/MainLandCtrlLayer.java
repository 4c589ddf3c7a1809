package com.calriza.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calriza.R;
import com.jcodeing.kmedia.video.ControlLayerView;

/**
 * The player's full-screen controls: a top bar with back, the title and download, and a bottom
 * bar with play, pause, progress and the leave-full-screen button.
 */
public class MainLandCtrlLayer extends ControlLayerView {

    public MainLandCtrlLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.layer_main_land;
    }

    public void setFullText(String text) {
        ((TextView) findViewById(R.id.tv_full_title)).setText(text);
    }

    public void setDownloadVisibility(boolean visible) {
        findViewById(R.id.iv_download).setVisibility(visible ? VISIBLE : GONE);
    }
}
