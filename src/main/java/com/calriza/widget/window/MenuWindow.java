/*
 * Inflates the picture menu as a full-width, focusable pop-up at the bottom of the parent's
 * window, and wires its three buttons through one helper. Every button dismisses the pop-up first.
 * The two choices then pass 0 or 1 to the listener, and cancel passes nothing.
 */
package com.calriza.widget.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calriza.R;

/**
 * Bottom pop-up for getting a picture: position 0 takes a photo, 1 picks one from the album.
 */
public class MenuWindow extends PopupWindow {

    public interface OnMenuClickListener {
        void OnMenuClick(int position);
    }

    private OnMenuClickListener listener;

    public MenuWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popwindow_select_pic_activity, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        item(R.id.bt_photograph, 0);
        item(R.id.bt_select, 1);
        // -1 marks cancel, which only dismisses.
        item(R.id.bt_cancel, -1);
    }

    private void item(int id, final int position) {
        getContentView().findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener must be set before a choice is tapped, because it is called here
                // without a check.
                if (position >= 0) {
                    listener.OnMenuClick(position);
                }
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow(View parent) {
        // Zero offsets put the pop-up flush against the bottom of the window that holds parent.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
