/*
 * Central table of server endpoints held as public static strings, each a host prefix joined to a
 * path once, when the class initializes. Four prefix fields split the endpoints into groups: the
 * older API under BASE, the newer mall and work-order API under NewApiUrl, and HTML page paths
 * under lastWebUrl and WebUrl. Callers read the fields directly; for example, the document and
 * video fragments read Resource_Data.
 */
package com.calriza.client;

public class HttpUrl {

    /**
     * Each field below that starts with BASE copies its value when the class initializes. The
     * fields are not final, so reassigning BASE later changes none of the URLs already built, and
     * switching hosts means changing this initializer.
     */
    public  static   String BASE = "http://robot-api.example/";


    /**
     * The BASE group covers login, account, address, home, payment and follow endpoints; RECORD is
     * an HTML page path mixed in with them.
     */
    public static String REGISTER = BASE + "api/login/register";// 注册

    public static String LOGIN = BASE + "api/login/appLogin";// 登陆

    public static String GETCODE = BASE + "api/login/code";

    public static String YZMYZ = BASE + "api/login/verificationCode";

    public static String USERDETAIL = BASE + "api/my/getUserInfo";

    public static String HOMEBANNER = BASE + "api/home/getAllBanner";

    public static String HOMECLASS = BASE + "api/home/getAllBigClassification";

    public static String HOMECITYCLASS = BASE + "api/home/getGoodsByBigClassAndCityName";

    public static String ADDRESSLIST = BASE + "api/my/getAddressList";

    public static String DELETEADDRESS = BASE + "api/my/deleteAddressById";

    public static String GETADDRESSDETAIL = BASE + "api/my/getAddressById";

    public static String INSERTADDRESS = BASE + "api/my/insertAddress";

    public static String UPDATAADDRESS = BASE + "api/my/updateAddress";

    public static String CLASSALL = BASE + "api/home/getClassificationData";

    /**
     * Same page path as Mine_Consumption_Record, but built on BASE instead of WebUrl, so the two
     * give different URLs whenever those prefixes differ.
     */
    public static String RECORD = BASE + "html/bingshegn1/src/consumeRecord.html";

    public static String EVALUTE = BASE + "api/my/getOrderCommentByUserId";

    public static String REVISE = BASE + "api/login/forgetPwd";

    public static String UPLOADFILE = BASE + "upload";

    public static String ISLOGIN = BASE + "api/login/isWXIdForUser";

    public static String WXLGGETCODE = BASE + "api/login/getWXPageCode";

    public static String WXLOGIN = BASE + "api/login/WXBind";

    public static String REVISEUSERDETAIL = BASE + "api/my/updateUserInfo";

    public static String DEFAULTCITY = BASE + "api/home/getDefalutCity";

    public static String ALLCITY = BASE + "api/home/getOpenCityForMap";

    public static String FOLLOW = BASE + "api/my/getFollowByTypeAndId";

    public static String SHOPAUTHEN = BASE + "api/workEngineerAuthentication/identityAuthentication";

    public static String PEASONAUTHEN = BASE + "api/my/identityAuthentication";

    public static String VERSION = BASE + "api/my/getVersionUrl";

    /**
     * Payment endpoints come in pairs, one per payment channel, for service orders, store orders
     * and test papers: ALIPAYSERVICE pairs with WXPAYSERVICE, and ALIPAYSTOREORDER with
     * WXSTOREORDER.
     */
    public static String ALIPAYSERVICE = BASE + "api/pay/aliPayForOrder";

    public static String ALIPAYSTOREORDER = BASE + "api/pay/aliPayForCsOrder";

    public static String ALIPAYANSWER = BASE + "api/pay/aliPayForTestParper";

    public static String WXANSWER = BASE + "api/pay/WXPayForTestParper";

    public static String WXPAYSERVICE =BASE + "api/pay/WXPayForOrder";

    public static String WXSTOREORDER = BASE + "api/pay/WXPayForCsOrder";

    public static String AUDIT_STATUS = BASE + "api/my/getApplyStatusByType";

    public static String GOODSFOLLOW = BASE + "api/home/followGood";

    public static String SHOPFOLLOW = BASE + "api/home/followShop";

    public static String GETSERVICEPEASONAL = BASE + "api/cs/getAllServicePersonal";

    public static String FEEDBACK = BASE + "api/feedBack/add";//意见反馈

    /******* 新版 API 地址 ********/
    public static String NewApiUrl = "http://mall-api.example/";

    /**
     * Built from NewApiUrl, which is declared just above and so is already set when this
     * concatenation runs.
     */
    public static String All_Banner = NewApiUrl + "app/mall/home/bannerListByKey";//banner

    public static String Home_Recommend_New = NewApiUrl + "app/mall/home/newListByRecommend";//首页推荐

    public static String Resource_Menu = NewApiUrl + "app/mall/itemCat/getCategoryList";//资源菜单

    /**
     * Posted by DocumentFragment and VideoFragment with itemCatId, itemType, typeFlag, pageNum and
     * pageSize; the data in the reply carries an itemList array.
     */
    public static String Resource_Data = NewApiUrl + "app/mall/item/shopListByLatest";//资源列表

    public static String Resource_Detail = NewApiUrl + "app/mall/item/detailsById";//资源详情

    public static String Pay_Order = NewApiUrl + "app/mall/order/createResourceOrder";//创建订单

    /**
     * Resource, enroll and shop payments each have their own pair of endpoints, so a caller must
     * choose by both the kind of order and the payment channel.
     */
    public static String Pay_Resource_alipay = NewApiUrl + "app/pay/aliPayForResource";//支付宝付款

    public static String Pay_Resource_wechat = NewApiUrl + "app/pay/WXPayForResource";//微信付款

    public static String Resource_collection = NewApiUrl + "app/mall/item/addCollect";//收藏

    public static String Resource_collection_list = NewApiUrl + "app/mall/item/getCollect";//我的收藏列表

    public static String Pay_alipay = NewApiUrl + "app/pay/aliPayForEnroll";//支付宝支付（招聘 课程）

    public static String Pay_wechat = NewApiUrl + "app/pay/WXPayForEnroll";//微信支付（招聘 课程）

    public static String Pay_Shop_alipay = NewApiUrl + "app/pay/item/aliPay";//商城支付宝付款

    public static String Pay_Shop_wechat = NewApiUrl + "app/pay/item/weChatPay";//商城微信付款

    public static String Home_Integral = NewApiUrl + "app/util/jf/addBalance";//增加积分


    /**
     * 后台管理地址
     */
    public static String lastWebUrl = "http://mall-api.example/";

    /**
     * lastWebUrl and WebUrl are separate prefix fields that hold the same text as NewApiUrl; each
     * is read only at initialization, so pointing one group elsewhere means editing that field's
     * own initializer.
     */
    public static String HouseKeeping_Order = lastWebUrl + "html/bingshegn1/src/orderList.html";  //我的管家订单

    public static String Classify_Type = lastWebUrl + "html/bingshegn1/src/classifyList.html"; //首页分类列表页

    /**
     * 后台管理地址
     */
    public static String WebUrl = "http://mall-api.example/";

    /**
     * Mine_Expatriate_Record and Mine_Consumption_Record below use the bingshegn1 directory while
     * the rest of this group uses bingsheng2, so keep each path as written when editing.
     */
    public static String Home_Recruit = WebUrl + "html/bingsheng2/recruitment/jobHome.html";  //招聘首页

    public static String Home_School = WebUrl + "html/bingsheng2/enrolmentLearning/collegeIntroduction.html";  //学校介绍

    public static String Home_Course = WebUrl + "html/bingsheng2/enrolmentLearning/learning.html";  //课程首页

    public static String Home_Certificate = WebUrl + "html/bingsheng2/scoreQuery/scoreQuery.html";  //证书首页

    public static String Home_Shop = WebUrl + "html/bingsheng2/shop/index.html";  //商城首页

    public static String Home_Industry = WebUrl +"html/bingsheng2/information/index.html";  //行业资讯

    public static String Home_Industry_detail = WebUrl +"html/bingsheng2/information/detail.html";  //行业资讯详情

    public static String Home_Course_detail=WebUrl + "html/bingsheng2/enrolmentLearning/courseIntroduction.html";  //课程详情

    public static String Mine_Resume=WebUrl + "html/bingsheng2/recruitment/myResume.html";  // 我的简历

    public static String Mine_Collection=WebUrl + "html/bingsheng2/recruitment/collection.html";  // 我的收藏

    public static String Mine_Registration_Record=WebUrl + "html/bingsheng2/recruitment/record.html";  //我的报名纪录

    public static String Mine_Expatriate_Record=WebUrl + "html/bingshegn1/src/buyRecord.html";  //我的购买记录

    public static String Mine_Integral_Management=WebUrl + "html/bingsheng2/integral/integral.html";  //我的积分管理

    public static String Mine_Delivery_Record=WebUrl + "html/bingsheng2/enrolmentLearning/entryRecord.html";  //课程报名纪录

    public static String Mine_Consumption_Record=WebUrl + "html/bingshegn1/src/consumeRecord.html";  //我的积分的消费纪录

    /*********** 工单接口 ************/

    public static String BRAND = NewApiUrl + "app/work/type/getWorkRobotTypeList";//项目品牌

    /**
     * Work-order group: type lists for brand, service and engineer, plus ADDGONGDAN to submit a
     * new order, all under NewApiUrl.
     */
    public static String SERVICE_TYPE = NewApiUrl + "app/work/type/getWorkServerTypeList";//服务类型

    public static String ADDGONGDAN = NewApiUrl + "app/work/workOrderDetails/add";//添加工单

    public static String ENGINNERTYPE = NewApiUrl + "app/work/type/getWorkEngineerTypeList";//工程师类型列表

}
