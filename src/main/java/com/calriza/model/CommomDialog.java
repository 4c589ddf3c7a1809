/*
 * A two-button dialog whose texts are set through chained setters and applied only in onCreate.
 * Each button press goes to the caller's OnCloseListener, with a flag telling which button it was.
 */
package com.calriza.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calriza.R;

/**
 * Confirmation dialog with a title, a message and two buttons. The listener hears which button was
 * pressed and dismisses the dialog itself.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private final String content;
    private final OnCloseListener listener;
    /**
     * These are read only in onCreate, so they must be set before the dialog is first shown; later
     * calls do not change the views.
     */
    private String positiveName;
    private String negativeName;
    private String title;

    /**
     * themeResId is handed to Dialog and styles the dialog window.
     */
    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
     * to the layout's title view and not to the window title.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Touching outside does not close the dialog. setCancelable is untouched, so the back key
        // can still cancel it, and then the listener is not called.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);
        TextView submitTxt = (TextView) findViewById(R.id.submit);
        TextView cancelTxt = (TextView) findViewById(R.id.cancel);
        submitTxt.setText(positiveName);
        cancelTxt.setText(negativeName);
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only submit and cancel have this listener, so any id other than submit means cancel and
        // gives false.
        listener.onClick(this, v.getId() == R.id.submit);
    }

    /**
     * Hears the button press: confirm is true for the positive button, false for the negative one.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
