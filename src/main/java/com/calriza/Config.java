/*
 * Holds app-wide constants: two folder paths under external storage, integer codes for agreement
 * types and for home and mine menu entries, and string keys for agreement pages. Both paths are
 * computed once, when the class is first initialised.
 */
package com.calriza;

import android.os.Environment;

public class Config {
    /**
     * The path comes from the external storage root with a fixed subfolder appended, and it ends
     * in a slash so a file name can be concatenated directly.
     */
    public static final String documentSdCardPath = Environment.getExternalStorageDirectory().getPath() + "/HouseKeep/Documents/";//文档
    public static final String videoSdCardPath = Environment.getExternalStorageDirectory().getPath() + "/HouseKeep/Videos/";
    /**
     * These codes run from 1 to 5, the same values as Home_Menu1 to Home_Menu5, so they are
     * distinct only within their own group.
     */
    public static final int agreement1 = 1; //服务协议
    public static final int agreement2 = 2; //隐私声明
    public static final int agreement3 = 3; //商家入住协议
    public static final int agreement4 = 4; //常见问题
    public static final int agreement5 = 5;


    public static final String agreementAboutUs = "aboutus";//关于我们
    public static final String agreementRegister = "register";//注册协议
    public static final String agreementRule = "rule";//管理规则
    public static final String agreementQuestion = "questions";//常见问题

    public static final int Home_Menu1 = 1;//门锁数量
    public static final int Home_Menu2 = 2;//总能耗
    public static final int Home_Menu3 = 3;//总电费

    public static final int Home_Menu4 = 4;//房间管理
    public static final int Home_Menu5 = 5;//账单查询
    public static final int Home_Menu6 = 6;//门锁开锁
    public static final int Home_Menu7 = 7;//门锁管理
    public static final int Home_Menu8 = 8;//门锁解绑
    public static final int Home_Menu9 = 9;//交接班

    public static final int Home_Menu10 = 10;//入住退房
    public static final int Home_Menu11 = 11;//定时开关


    /**
     * Mine menu codes start at 100, above the home menu range of 1 to 11, so codes from the two
     * groups never collide.
     */
    public static final int Mine_Menu1 = 100;//企业信息
    public static final int Mine_Menu2 = 101;//GPS设备激活
    public static final int Mine_Menu3 = 102;//意见反馈
    public static final int Mine_Menu4 = 103;//缴电费
    public static final int Mine_Menu5 = 104;//我的账户
    public static final int Mine_Menu6 = 105;//chongzhi
    public static final int Mine_Menu7 = 106;

}
