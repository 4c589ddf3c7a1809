package com.calriza.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Every method shows its dialog immediately and returns nothing. Callers cannot close it later
 * except through its own buttons or items.
 */
public class DialogUtils {

    /**
     * 创建 AlertDialog
     *
     * @param context
     */
    public static void showDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Material Design Dialog"); // 标题
        builder.setMessage("这是android.support.v7.app.AlertDialog 中的样式"); // 信息
        // A null listener still closes the dialog when the button is pressed.
        builder.setNegativeButton("取消", null); // 取消
        builder.setPositiveButton("确定", null); // 确定
        builder.show();
    }

    /**
     * 创建标题+一个确定按钮的 AlertDialog
     *
     * @param context
     * @param title   标题
     * @param msg     描述
     */
    public static void showSingleWithTitleAndMessageDialog(Context context, String title, String msg) {
        // setCancelable(false) stops the back key and outside taps from closing it, so only the
        // button does.
        new AlertDialog.Builder(context).setTitle(title).setCancelable(false).setMessage(msg).setPositiveButton("确定", null).show();
    }

    /**
     * 创建1个确定按钮的 AlertDialog
     *
     * @param context
     * @param msg             消息内容
     * @param okClickListener 确定按钮监听
     */
    public static void showSingleWithMessageDialog(Context context, String msg, DialogInterface.OnClickListener okClickListener) {
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false).setPositiveButton("确定", okClickListener).show();
    }

    /**
     * 创建1个确定按钮的 AlertDialog
     *
     * @param context
     * @param msg             消息内容
     * @param okMessage       确定按钮显示的文字
     * @param okClickListener 确定按钮监听
     */
    public static void showSingleWithMessageDialog(Context context, String msg, String okMessage, DialogInterface.OnClickListener okClickListener) {
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false).setPositiveButton(okMessage, okClickListener).show();
    }

    /**
     * 创建 2 个按钮的 AlertDialog ,默认为 取消/确定
     *
     * @param context
     * @param msg             消息内容
     * @param okClickListener 确定按钮监听
     */
    public static void showDoubleWithMessageDialog(Context context, String msg, DialogInterface.OnClickListener okClickListener) {
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false).setNegativeButton("取消", null)
                .setPositiveButton("确定", okClickListener).show();
    }

    /**
     * 创建确定购买的 2 个按钮的 AlertDialog
     *
     * @param context         上下文
     * @param msg             信息
     * @param okClickListener 点击的确定
     */
    public static void showDoubleWithMessageBuyDialog(Context context, String msg, DialogInterface.OnClickListener okClickListener) {
        // create() comes before show() because getButton only returns a button once the dialog has
        // been shown. Calling it earlier would give null.
        AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false).setNegativeButton("再想想", null)
                .setPositiveButton("去购买", okClickListener).create();
        alertDialog.show();
        // Greys the "再想想" button so the purchase button stands out.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    /**
     * 创建 2 个按钮的 AlertDialog ,默认为 取消/确定
     *
     * @param context
     * @param title           标题
     * @param msg             消息内容
     * @param okClickListener 确定按钮监听
     */
    public static void showDoubleWithTitleAndMessageDialog(Context context, String title, String msg, DialogInterface.OnClickListener okClickListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false).setNegativeButton("取消", null)
                .setPositiveButton("确定", okClickListener).show();
    }

    /**
     * 创建 2 个按钮的 AlertDialog ,默认为 取消/确定
     *
     * @param context                 上下文
     * @param msg                     信息
     * @param cancelOnClickListener   取消监听
     * @param submitOnClickListener   确定监听
     */
    public static void showDoubleWithMessageDialog(Context context, String msg, DialogInterface.OnClickListener cancelOnClickListener, DialogInterface.OnClickListener submitOnClickListener) {
        // Unlike the other two-button variants, the cancel button here also reports to a caller's
        // listener.
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false).setNegativeButton("取消", cancelOnClickListener).setPositiveButton("确定", submitOnClickListener).show();
    }

    /**
     * 创建 2 个按钮的 AlertDialog ,默认为 取消/确定
     *
     * @param context
     * @param isEnglish       是否为英文,为true 按钮将显示英文
     * @param msg             消息内容
     * @param okClickListener 确定按钮监听
     */
    public static void showDoubleWithMessageDialog(Context context, String msg, boolean isEnglish, DialogInterface.OnClickListener okClickListener) {
        // isEnglish only switches the two button labels; msg is shown exactly as given.
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setNegativeButton(isEnglish ? "Cancel" : "取消", null).setPositiveButton(isEnglish ? "Ok" : "确定", okClickListener).show();
    }

    /**
     * 创建输入框
     *
     * @param context                     上下文
     * @param msg                         信息
     * @param editText                    编辑内容
     * @param cancelOnClickListener       取消监听
     * @param onSubmitOnClickListener     确定监听
     */
    public static void showInputDialog(Context context, String msg, EditText editText, DialogInterface.OnClickListener cancelOnClickListener, DialogInterface.OnClickListener onSubmitOnClickListener) {
        // This dialog stays cancelable, so it can close without either listener firing. editText
        // must not already belong to another layout.
        new AlertDialog.Builder(context).setTitle(msg).setView(editText)
                .setNegativeButton("取消", cancelOnClickListener).setPositiveButton("确定", onSubmitOnClickListener).show();
    }

    /**
     * 创建自定义弹窗
     *
     * @param context     上下文
     * @param msg         信息
     * @param view        自定义view
     * @param okClickListener   确定监听
     */
    public static void showCustomViewDialog(Context context, String msg, View view, DialogInterface.OnClickListener okClickListener) {
        // Cancelable as well, and view must not already have a parent.
        new AlertDialog.Builder(context).setTitle(msg).setView(view)
                .setNegativeButton("取消", null).setPositiveButton("确定", okClickListener).show();
    }

    /**
     * 创建选择日期弹窗
     *
     * @param context     上下文
     * @param dateSetListener   确定监听
     */
    public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener dateSetListener) {
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the picker
        // opens on today's date without adjustment.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    /**
     * 创建单项选择弹窗
     *
     * @param context     上下文
     * @param item        选项值
     * @param okClickListener   确定监听
     */
    public static void showSingleSelectedDialog(Context context,  String[] item, DialogInterface.OnClickListener okClickListener) {
        // Tapping an item calls okClickListener with the item index as "which" and closes the
        // dialog. There is no confirm button.
        new AlertDialog.Builder(context).setItems(item, okClickListener).show();
    }
}
