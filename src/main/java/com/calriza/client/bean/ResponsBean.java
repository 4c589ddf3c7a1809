/*
 * Single Gson target shared by many endpoints, with each field matching one JSON key. A key
 * missing from a reply leaves its field null, false or 0, so a caller reads only the fields its
 * endpoint sends. The nested UserInfo, AppUserMsg, VersionBeans and City model small objects of
 * particular replies; WxBean and CityBean reuse UserInfo and City.
 */
package com.calriza.client.bean;

import java.util.List;

/**
 * Reply of the app server, parsed by Gson. Each endpoint fills only the fields it concerns;
 * data holds the payload of the endpoints that answer with a result code and a typed list.
 */
public class ResponsBean<T> {

    /**
     * False both when the server reports failure and when the reply carries no status key.
     */
    private boolean status;
    private String message;
    private boolean has;
    private UserInfo userInfo;
    private String applyMsg;
    private AppUserMsg appUserMsg;
    private VersionBeans versionBeans;
    private String state;
    private String url;
    private String code;
    private String result;
    /**
     * Gson can fill T only when the caller parses with a full generic type such as a TypeToken.
     * With the raw ResponsBean.class it yields maps or lists of maps instead of T.
     */
    private T data;
    private AddressBean address;
    private List<AddressBean> addresses;
    private String aliPay;
    private WechatPayBean wxChat;
    private List<HomeClassBean> bigClassesList;
    private City city;
    /**
     * The four list replies below feed FollowGoodAdapter, FllowShopAdapter, EvaluteAdapter and
     * RecordAdapter. Each is null when its key is absent, and those adapters call size() on the
     * list they are given.
     */
    private List<GoodDetailBean> followGoodList;
    private List<ShopBean> followShopList;
    private List<EvaluateBean> myComments;
    private List<BillBean> paymentRecord;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHas() {
        return has;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public AppUserMsg getAppUserMsg() {
        return appUserMsg;
    }

    public VersionBeans getVersionBeans() {
        return versionBeans;
    }

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public AddressBean getAddress() {
        return address;
    }

    public List<AddressBean> getAddresses() {
        return addresses;
    }

    public String getAliPay() {
        return aliPay;
    }

    public WechatPayBean getWxChat() {
        return wxChat;
    }

    public List<HomeClassBean> getBigClassesList() {
        return bigClassesList;
    }

    public City getCity() {
        return city;
    }

    public List<GoodDetailBean> getFollowGoodList() {
        return followGoodList;
    }

    public List<ShopBean> getFollowShopList() {
        return followShopList;
    }

    public List<EvaluateBean> getMyComments() {
        return myComments;
    }

    public List<BillBean> getPaymentRecord() {
        return paymentRecord;
    }

    /**
     * The logged-in account (login replies).
     */
    public static class UserInfo {
        private String id;

        public String getId() {
            return id;
        }
    }

    /**
     * The user's profile (user-detail reply). The flags are 0 or 1.
     */
    public static class AppUserMsg {
        private String nickname;
        private String headImg;
        private String phone;
        private int isApply;
        private int isWork;
        private int isStudent;
        private int isShortTerm;
        private int isEngineer;

        public String getNickname() {
            return nickname;
        }

        /**
         * Path relative to the server's base address.
         */
        public String getHeadImg() {
            return headImg;
        }

        public String getPhone() {
            return phone;
        }

        public int getIsApply() {
            return isApply;
        }

        public int getIsWork() {
            return isWork;
        }

        public int getIsStudent() {
            return isStudent;
        }

        public int getIsShortTerm() {
            return isShortTerm;
        }

        public int getIsEngineer() {
            return isEngineer;
        }
    }

    /**
     * The newer app version (version-check reply).
     */
    public static class VersionBeans {
        /**
         * getVersionBeans is null when the reply has no versionBeans object, so it must be checked
         * before this is read.
         */
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    /**
     * The default city (default-city reply).
     */
    public static class City {
        private String cityName;

        public String getCityName() {
            return cityName;
        }
    }
}
