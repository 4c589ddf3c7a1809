package com.calriza.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import com.calriza.R;
import com.jcodeing.kmedia.video.ControlLayerView;

/**
 * The player's portrait controls: play, pause, progress and the full-screen button.
 */
public class MainPortCtrlLayer extends ControlLayerView {

    public MainPortCtrlLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.layer_main_port;
    }
}
