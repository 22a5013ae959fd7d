/*
 * Gathers the app's shared fixed values in one static class: request and result codes, share-type
 * numbers, image file names, event names, stored-setting keys, permission identifiers and the
 * relative paths of the backend HTTP endpoints. When the class is first initialised, a static
 * block picks the backend base addresses and the push debug flag from the env value. It then lets
 * the system properties zmkmwy.api and zmkmwy.service replace the two base addresses. Fields
 * declared final with a literal value are compile-time constants, so Java copies them into each
 * class that uses them; after changing one, rebuild its users. The non-final fields are read live
 * and can be reassigned at runtime, and every reader then sees the new value.
 */
package com.elreza.zmkmwy.utils;

/**
 * Has no instance state: every member is static, so one copy of each value is shared by all code
 * running in the same class loader.
 */
public class Constants {

    /**
     * Value 101 differs from CAMERA_CODE (100), PHOTOS_CODE (200) and CROP_PICTURE (300), so one
     * handler comparing a code against all four can tell them apart.
     */
    public static final int ADD_QX_RESULT_CODE = 101; // 添加权限返回的结果

    /**
     * Five distinct flow names; a flow is matched by string equality, so a caller must pass one of
     * these exact constants, not text that differs in case.
     */
    public static final String FLOW_LOGIN = "login";
    public static final String FLOW_REGISTER = "register";
    public static final String FLOW_FORGET_PWD = "forgetPWD";
    public static final String FLOW_GESTURE = "gesture";
    public static final String FLOW_RE_LOGIN = "reLogin";
    public static final String BTL_TYPE_UUID = "14f7f61c-6720-4b80-9952-e47ce537f850";
    /**
     * Share targets numbered 1 to 6; the direct-share values continue from 7, so no number is used
     * twice.
     */
    public static final int SHARE_TYPE_SINA = 1;
    public static final int SHARE_TYPE_TENCENT = 2;
    public static final int SHARE_TYPE_SHORTMESSAGE = 3;
    public static final int SHARE_TYPE_WECHAT = 4;
    public static final int SHARE_TYPE_WECHATFRIENDS = 5;
    public static final int SHARE_TYPE_EMAIL = 6;
    /**
     * 7 and 8 follow on from the six general share types, so a single switch over share type can
     * handle all eight without clashes.
     */
    public static final int DIR_SHARE_TYPE_SINA = 7;   // 直接分享
    public static final int DIR_SHARE_TYPE_TENCENT = 8;

    /**
     * Request codes spaced a hundred apart; ADD_QX_RESULT_CODE's 101 sits between CAMERA_CODE and
     * PHOTOS_CODE without matching either.
     */
    public static final int CAMERA_CODE = 100;
    public static final int PHOTOS_CODE = 200;
    public static final int CROP_PICTURE = 300;
    /**
     * A mutable global flag rather than a constant: any class can flip it, and the change is then
     * seen everywhere that reads it.
     */
    public static boolean IsFullScreen = false;

    /**
     * Has no trailing slash, so a separator must be added before a file name;
     * IMAGE_FILE_TEMP_LOCATION ends in one, so "/zmkmwy/" + "image.jpg" gives "/zmkmwy/image.jpg"
     * directly.
     */
    public static final String IMAGE_FILE_PATH = "/zmkmwy/pictures";
    public static final String IMAGE_CACHE_DIR = "thumbs";
    public static final String IMAGE_FILE_TEMP_LOCATION = "/zmkmwy/";
    /**
     * Matches IMAGE_FILE_TEMP_PREFIX + IMAGE_FILE_TEMP_POSTFIX; the next two names put a digit in
     * between the same prefix and suffix.
     */
    public static final String IMAGE_FILE_TEMP = "image.jpg";
    public static final String IMAGE_FILE_TEMP2 = "image2.jpg";
    public static final String IMAGE_FILE_TEMP3 = "image3.jpg";
    /**
     * Building a temp name from these parts: "image" + "3" + ".jpg" gives "image3.jpg", the same
     * text as IMAGE_FILE_TEMP3.
     */
    public static final String IMAGE_FILE_TEMP_PREFIX = "image";
    public static final String IMAGE_FILE_TEMP_POSTFIX = ".jpg";

    /**
     * Event names prefixed with the app package so they do not collide with names from other code;
     * sender and receiver must use the same constant for a match.
     */
    public static final String MAINACTIVITY_BOTTOMBAR_HIDDEN = "com.elreza.zmkmwy.mainactivity.bottombarhidden"; // 底部导航隐藏
    public static final String MAINACTIVITY_BOTTOMBAR_SHOW = "com.elreza.zmkmwy.mainactivity.bottombarshow"; // 底部导航显示
    public static final String LIFEFRAGMENT_GRIDVIEW_ITEM_CLICK_EVENT = "com.elreza.zmkmwy.gridview.itemclick";

    /**
     * Not final, so it can be reassigned at runtime, unlike the constants around it.
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Outcome codes 0 to 3: a single success value, then general, network and other failures as
     * separate values.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int NET_FAILURE = 2;
    public static final int OTHER_FAILURE = 3;

    //正式环境
    public static int env = 0; //0：生产环境;1：测试环境;2：内网环境
    /**
     * These three start as empty strings and are always overwritten by the static block below.
     * Java runs static initialisers in source order, so if the block were moved above these
     * declarations, the "" values would overwrite the chosen addresses.
     */
    public static String HTTP_URL_HEADER = "";
    public static String HTTP_URL_SERVICE_HEADER = "";
    public static String HTTP_WIFI_UPLOAD_ENV = "";
    //极光推送debug环境或production环境切换
    public static boolean JPUSH_DEBUG = false;
    /**
     * Final literals, not switched by env, so both protocol pages keep the same address whatever
     * backend is chosen.
     */
    public static final String PROTOCOL_URL1 = "http://203.0.113.10/agreement/agreement_yh.html";//用户协议
    public static final String PROTOCOL_URL2 = "http://203.0.113.10/agreement/agreement_ys.html";
    static {
        // Example: env 0 takes this branch; env 1 takes the next; env 2, or any value outside 0
        // and 1, falls through to the last.
        if (env == 0) {
            HTTP_URL_HEADER = "http://203.0.113.10/api/";
            HTTP_URL_SERVICE_HEADER = "http://203.0.113.20/";
            HTTP_WIFI_UPLOAD_ENV = "203.0.113.10";
            JPUSH_DEBUG = false; //生产环境
        } else if (env == 1) {
            HTTP_URL_HEADER = "http://203.0.113.30/api/";
            HTTP_URL_SERVICE_HEADER = "http://203.0.113.30:9005/";
            HTTP_WIFI_UPLOAD_ENV = "203.0.113.30";
            JPUSH_DEBUG = true; //测试环境
        } else {
            HTTP_URL_HEADER = "http://203.0.113.30/api/";
            HTTP_URL_SERVICE_HEADER = "http://203.0.113.30:9005/";
            HTTP_WIFI_UPLOAD_ENV = "203.0.113.30";
            JPUSH_DEBUG = false; //内网环境
        }
        // 运行时可用系统属性指向其他后台（如本机的后台替身）
        HTTP_URL_HEADER = System.getProperty("zmkmwy.api", HTTP_URL_HEADER);
        HTTP_URL_SERVICE_HEADER = System.getProperty("zmkmwy.service", HTTP_URL_SERVICE_HEADER);
    }

    /**
     * Add, update and delete share the text "room/", so this path alone does not distinguish them.
     * A trailing "/" leaves room for an identifier; a trailing "?" as in HTTP_URL_ROOM leaves room
     * for a query string.
     */
    public static final String HTTP_URL_ADD_ROOM = "room/";//添加房屋
    public static final String HTTP_URL_UPDATE_ROOM = "room/";//修改房屋
    public static final String HTTP_URL_ROOM = "room?";//获取已添加的房屋
    public static final String HTTP_URL_ROOM_DELETE = "room/";//删除已添加房屋

    public static final String HTTP_URL_SEGMENT = "segment?";//获取已添加的楼座
    /**
     * Unlike HTTP_URL_ADD_ROOM, this has no trailing slash, so nothing is meant to be appended
     * directly to it.
     */
    public static final String HTTP_URL_ADD_SEGMENT = "segment";//添加楼座
    public static final String HTTP_URL_UPDATE_SEGMENT = "segment/";//修改楼座
    public static final String HTTP_URL_SEGMENT_DELETE = "segment/";//删除已添加楼座

    public static final String HTTP_URL_UNIT = "unit?";//获取已添加的单元
    /**
     * The "_new" paths are separate endpoints from the plain "unit" ones, not aliases, and differ
     * in text.
     */
    public static final String HTTP_URL_UNIT_NEW = "unit_new?";//获取已添加的单元新
    public static final String HTTP_URL_ADD_UNIT = "unit/";//添加单元
    public static final String HTTP_URL_ADD_UNIT_NEW = "unit_new/";//添加单元新
    public static final String HTTP_URL_UPDATE_UNIT = "unit/";//修改单元
    public static final String HTTP_URL_UNIT_DELETE = "unit/";//删除添加单元

    public static final String HTTP_URL_BUILDING = "building?";//获取已添加的小区
    public static final String HTTP_URL_ADD_BUILDING = "building/";//添加小区
    public static final String HTTP_URL_UPDATE_BUILDING = "building/";//修改小区
    public static final String HTTP_URL_BUILDING_DELETE = "building/";//删除已添加的小区

    public static final String HTTP_URL_PASSWORD = "password";//修改密码

    /**
     * "fm?" and "fm/new?" both take a query string but are separate paths; "fm" alone, without the
     * "?", is the add path.
     */
    public static final String HTTP_URL_FM = "fm?";//获取用户列表
    public static final String HTTP_URL_FM_NEW = "fm/new?";//获取用户列表new  带广播
    public static final String HTTP_URL_FM_ADD = "fm";//添加用户
    public static final String HTTP_URL_FM_DELETE = "fm/";//删除用户
    public static final String HTTP_URL_UPDATEFM = "fm/";//更新用户列表

    public static final String HTTP_URL_PM = "pm?";//获取物业列表
    public static final String HTTP_URL_PM_ADD = "pm";//添加物业
    public static final String HTTP_URL_PM_UPDATE = "pm/";//修改物业
    public static final String HTTP_URL_PM_DELETE = "pm/";//删除物业
    /**
     * Differs from HTTP_URL_PM_DELETE only by the missing trailing slash: "pm" takes no appended
     * identifier, while "pm/" does.
     */
    public static final String HTTP_URL_PMS_DELETE = "pm";//批量删除物业
    public static final String HTTP_URL_GETPMDETAIL = "pm/";//获取物业详情

    public static final String HTTP_URL_PM_LOGIN = "pm/login?";//物业登录

    /**
     * Both list paths end in "?" for query parameters; add has no suffix, while update and delete
     * end in "/" for an identifier.
     */
    public static final String HTTP_URL_CS = "cs?";//获取配置列表（根据小区信息）
    public static final String HTTP_URL_CS_UNUSED = "cs/unused?";//获取未使用的配置列表（根据小区信息）
    public static final String HTTP_URL_CS_ADD = "cs";//添加获取配置列表（根据小区信息）
    public static final String HTTP_URL_CS_UPDATE = "cs/";//修改获取配置列表（根据小区信息）
    public static final String HTTP_URL_CS_DEL = "cs/";//删除物业配置表

    public static final String HTTP_URL_VERIFY = "verify?";//发送验证码
    public static final String HTTP_URL_CHECKVERIFY = "checkverify?";//校验验证码
    /**
     * Unlike the REST-style paths, this and the other "app/..." paths name .jsp pages; most also
     * end in "?", expecting a query string.
     */
    public static final String HTTP_URL_CHECKISUSER = "app/zmkm/service/checkIsUser.jsp?";//判断用户名是否已存在

    public static final String HTTP_URL_MEMBER_FM = "member/fm/";//用户信息
    public static final String HTTP_URL_MEMBER_PM = "member/pm/";//物业信息
    public static final String HTTP_URL_MEMBER_UPDATE = "member";//修改用户
    public static final String HTTP_URL_BACKGROUND = "member/background";//修改用户背景

    public static final String HTTP_URL_AUTH = "pm/auth/menu?";//获取物业权限列表
    public static final String HTTP_URL_MENU = "pmmenu";//获取物业功能列表
    /**
     * Read, unit, segment and building variants all use the "_new" or "new" forms; the three set
     * paths end in "/" so a target identifier can follow.
     */
    public static final String HTTP_URL_QRLOCK = "qrlock/new";//门禁授权
    public static final String HTTP_URL_QRLOCK_AUTH = "qrlock/auth_new?";//门禁授权读
    public static final String HTTP_URL_QRLOCK_UNIT = "qrlock/set/unit_new/";//门禁授权 设置单元
    public static final String HTTP_URL_QRLOCK_SEGMENT = "qrlock/set/segment_new/";//门禁授权 设置楼座
    public static final String HTTP_URL_QRLOCK_BUILDING = "qrlock/set/building_new/";//门禁授权 设置小区

    public static final String HTTP_URL_GG_LIST = "ann?";//获取公告列表
    public static final String HTTP_URL_GG_DETAIL = "ann/";//获取公告详情
    /**
     * Same text as HTTP_URL_SENDGG, so either constant yields the same request path.
     */
    public static final String HTTP_URL_GG_ADD = "ann";//发布一条公告
    public static final String HTTP_URL_SENDGG = "ann";//发布公告
    public static final String HTTP_URL_UPDATEGG = "ann/";//修改一条公告
    public static final String HTTP_URL_GG_AC = "ac?";//获取发布权限列表
    public static final String HTTP_URL_GG_AC_DEL = "ann/";//删除发布权限
    public static final String HTTP_URL_GG_AC_ADD = "ac";//添加发布权限
    public static final String HTTP_URL_GG_AC_UPDATE = "ann/";//更新发布权限
    /**
     * Has the "ann/" prefix but ends in "self?", so it takes a query string rather than an
     * identifier.
     */
    public static final String HTTP_URL_SELF_ANN = "ann/self?";//获取用户参加公告列表

    public static final String HTTP_URL_SUGGEST = "complain?";//建议反馈
    public static final String HTTP_URL_SUGGEST_REPLY = "complain/reply?";//回复
    public static final String HTTP_URL_SUGGEST_REPLY_ADD = "complain/reply";//回复

    public static final String HTTP_URL_MESSAGE = "message?";//消息
    public static final String HTTP_URL_SHARE_QRLOCK = "share/qrlock";//分享二维码
    public static final String HTTP_URL_UPLOAD = "upload";//上传
    public static final String HTTP_URL_MESSAGE_SEND = "message";//发送私信
    public static final String HTTP_URL_MESSAGE_MORE_SEND = "messages";//发送群消息
    /**
     * HTTP_URL_MESSAGE_SEND is singular "message" and HTTP_URL_MESSAGE_MORE_SEND is plural
     * "messages", two separate paths that differ by one letter.
     */
    public static final String HTTP_URL_MESSAGE_SESSION = "message/session?";//群发人列表
    public static final String HTTP_URL_IDENTITY = "fm/identity?";//业主认证
    public static final String HTTP_URL_FEEDBACK = "feedback";//意见反馈
    public static final String HTTP_URL_UNREAD = "message/unread/count";//未读消息
    public static final String HTTP_URL_DEL_IDENTITY = "fm/identity/";//删除认证信息

    /**
     * A fixed path with no suffix, so nothing is appended to it.
     */
    public static final String HTTP_URL_UPDATE = "system/android/pm/version";//版本更新

    public static final String HTTP_URL_SERVICE_TYPE_LIST = "app/android/server/communityService.jsp?";//获取小区定制服务分类列表
    public static final String HTTP_URL_UNUSESERVICE = "app/android/server/communityServiceNoUse.jsp?";//获取未使用的服务列表
    public static final String HTTP_URL_ADDSERVICE = "app/android/server/add.jsp?";//添加服务
    /**
     * Has no "?" or "/" suffix, unlike most list paths here.
     */
    public static final String HTTP_URL_GETDEVICESLIST = "doorControl"; // 获取门禁列表

    public static final String HTTP_URL_DELSERVICE = "app/android/server/delCommunityService.jsp?";//删除服务
    public static final String HTTP_URL_EDITSERVICE = "app/android/server/edit.jsp?";//编辑服务
    public static final String HTTP_URL_OPENSERVICE = "app/android/server/changeOpen.jsp?";//开启,关闭服务
    public static final String HTTP_URL_SETTLESERVICE = "app/android/server/settleServer.jsp?";//立即结算服务
    public static final String HTTP_URL_SERVICE_DETAIL = "app/android/server/communityServiceDetail.jsp?";//获取服务信息详情

    public static final String HTTP_URL_DIAL_SERVICE = "app/android/count/appServerPlay.jsp?";//通过服务编号拨打电话

    public static final String HTTP_URL_GET_APPLY_COMMUNITY = "apply/message?";//获取审核消息

    public static final String HTTP_URL_GET_PROPSERVICELIST = "app/android/publicService/communityPublicService.jsp?";//获取物业服务列表
    public static final String HTTP_URL_GET_DELPROPSERVICE = "app/android/publicService/delCommunityPublicService.jsp?";//删除物业服务信息
    public static final String HTTP_URL_GET_ADDPROPSERVICE = "app/android/publicService/add.jsp?";//添加物业服务信息
    public static final String HTTP_URL_GET_EDITPROPSERVICE = "app/android/publicService/edit.jsp?";//编辑物业服务信息
    public static final String HTTP_URL_GET_PROPSERVICEDETAIL = "app/android/publicService/communityPublicServiceDetail.jsp?";//获取物业服务信息详情
    public static final String HTTP_URL_GET_DIALPROPSERVICE = "app/android/count/appPublicServicePlay.jsp?";//通过物业服务编号拨打电话
    public static final String HTTP_URL_GET_UNUSED_PROPSERVICELIST = "app/android/publicService/serviceCategoryNoUsed.jsp?";//获取可操作的物业服务分类列表（根据小区）
    public static final String HTTP_URL_GET_CREATE_PROP_SERVICE_TYPE = "app/android/publicService/serviceCategoryAdd.jsp?";//添加物业服务分类

    public static final String HTTP_URL_GET_COMMUNITY_PMMENU = "pmmenu/community";//获取小区对应的物业端权限列表
    public static final String HTTP_URL_POST_COMMUNITY_PMMENU = "pmmenu/community";//提交小区对应的物业端权限列表
    public static final String HTTP_URL_GET_OPENDOORRECORD = "qrlock/lockQrHistories?";//获取开门记录
    public static final String HTTP_URL_GET_WARNRECORD = "qrlock/lockQrHistories/exception?";//获取异常门禁数量列表
    public static final String HTTP_URL_GET_WARNDETAIL = "qrlock/exception/detail?";//获取异常开门详情
    public static final String HTTP_URL_POST_UPDATEWARNRECORDSTATUS = "qrlock/exception/updateLockExceptionSatus";//更新异常记录状态
    public static final String HTTP_URL_PUT_RECEIVERECORD_SETTING = "pm/updatePmRecMsg";//接受异常记录设置
    public static final String HTTP_URL_PUT_WARNSET = "pm/updateReceviceNotice";//告警推送设置
    public static final String HTTP_URL_GET_QRLOCK_AUTHORITY = "qrlock/authority/";//门禁授权列表以及状态
    /**
     * Same text as HTTP_URL_MEMBER_FM, so both resolve to the same path once an identifier is
     * appended.
     */
    public static final String HTTP_URL_GET_FM_DETAIL = "member/fm/";//获取用户详情
    public static final String HTTP_URL_GET_COMMUNITYDELIVERY_DETAIL = "app/android/delivery/communityDeliveryDetail.jsp?";//获取物业物品服务信息详情
    public static final String HTTP_URL_GET_ADD_COMMUNITYDELIVERY = "app/android/delivery/add.jsp?";//添加物品服务信息
    public static final String HTTP_URL_GET_CREATE_COMMUNITYDELIVERY_SERVICE_TYPE = "app/android/delivery/commodityAdd.jsp?";//添加服务物品（物品服务使用）
    public static final String HTTP_URL_GET_DEL_COMMUNITYDELIVERY = "app/android/delivery/delCommunityDelivery.jsp?";//删除物品服务信息
    public static final String HTTP_URL_GET_DIAL_COMMUNITYDELIVERY = "app/android/count/appDeliveryPlay.jsp?";//通过物品服务编号拨打电话
    public static final String HTTP_URL_GET_EDIT_COMMUNITYDELIVERY = "app/android/delivery/edit.jsp?";//编辑服务信息（物品服务使用）
    public static final String HTTP_URL_GET_ALL_COMMUNITYDELIVERY = "app/android/delivery/communityDelivery.jsp?";//获取物品服务列表
    public static final String HTTP_URL_GET_UNUSED_COMMODITY = "app/android/delivery/commodityNoUsed.jsp?";//获取未添加物品列表
    public static final String HTTP_URL_GET_APPLYER_DETAIL = "fm/owner/fm/";//获取申请者用户详情
    /**
     * These two share the "apply/message/" prefix: one takes an identifier after the slash, the
     * other continues with "update/status?" and a query string.
     */
    public static final String HTTP_URL_GET_UPDATE_APPLYCOMMUNITY_READ_STATUS = "apply/message/";//已读小区审核消息POST
    public static final String HTTP_URL_GET_UPDATE_APPLYCOMMUNITY_STATUS = "apply/message/update/status?";//更改小区审核状态GET
    public static final String HTTP_URL_GET_BINDERBLUETOOTHDEVICE = "doorControl/bluetooth/";//绑定蓝牙设备
    public static final String HTTP_URL_GETQRLOCKPOS = "pmmenu/qrlock?";//获取二维码状态
    public static final String HTTP_URL_POSTQRLOCKPOS = "pmmenu/qrlock";//更改二维码状态
    /**
     * Extends the "qrlock/new" path of HTTP_URL_QRLOCK with "/time?", so it is a distinct path
     * taking a query string.
     */
    public static final String HTTP_URL_GETTIMEQRCODE = "qrlock/new/time?";//定时二维码获取
    /**
     * Lock and unlock differ only in their middle segment; both end in "/" for an identifier.
     */
    public static final String HTTP_URL_UNLOCKUSER = "secure/unlock/";//门牌号 用户账户 解锁
    public static final String HTTP_URL_LOCKUSER = "secure/lock/";//门牌号 用户账户 锁定
    public static final String HTTP_URL_ADDPWDPROTECD = "secure/answer";//添加密保
    public static final String HTTP_URL_ADDIDENTITY = "fm/identity";//设置实名认证
    public static final String HTTP_URL_GETUSERSAFEINFO = "secure/member?";//获取用户安全信息
    public static final String HTTP_URL_VALIDATEPWDPROTECD = "secure/answer/check";//校验密保问题
    public static final String HTTP_URL_VALIDATEIDNUMBER = "secure/card/check";//校验密保身份证号
    public static final String HTTP_URL_GET_CREATE_FWDJ_SERVICE_TYPE = "app/android/server/serverServiceAdd.jsp?";//添加服务服务分类
    public static final String HTTP_URL_POST_DECODEPWD_SETTING = "communities/pwd";
    public static final String HTTP_URL_POST_FACERECOGNIZE = "communities/face";//人脸识别设置
    public static final String HTTP_URL_POST_UPDATE_HOMEPAGEIMG = "communities/background";//首页背景图片设置
    public static final String HTTP_URL_GET_COMMUNITY_ROOM_USER_TOTAL = "communities/total";//获取小区下住户人数
    /**
     * The "familyLiving" paths pair GET-style "?" forms with a bare form: "familyLiving/report?"
     * and "familyLiving/report" are different constants with different suffixes.
     */
    public static final String HTTP_URL_GET_LIVINGCONDITION_SUM = "familyLiving/num?";//获取总开启户数
    public static final String HTTP_URL_GET_LIVINGCONDITION_ACCEPT = "familyLiving/accept?";//获取短信提醒 接收
    public static final String HTTP_URL_GET_LIVINGCONDITION_REPORT = "familyLiving/report?";//获取短信提醒 上报
    public static final String HTTP_URL_POST_LIVINGCONDITION_REPORT = "familyLiving/report";//更改短信提醒 上报
    public static final String HTTP_URL_GET_LIVINGCONDITION_CONF = "familyLiving/conf?";//获取短信提醒 配置
    public static final String HTTP_URL_GET_LIVINGCONDITION_LIST = "familyLiving/property?";//获取短信提醒 列表
    public static final String HTTP_URL_GET_COMMUNITYCODE = "communities/getM?";

    /**
     * Names of separate stores, distinct from CONFIG_FILENAME, so entries saved under one name are
     * not visible under another.
     */
    public static final String SP_SAVE_MENU_NAME = "zmkmwy_menu_list";//存储文件名称
    public static final String SP_SAVE_SEVICEMENU_NAME = "zmkmwy_servicemenu_list";//服务分类列表
    public static final String SP_SAVE_USER_NAME = "zmkmwy_user_name";//存储文件名称 用户名称

    /**
     * A single tag shared by all code that uses it, so its output can be filtered by this one
     * text.
     */
    public static final String TAG = "elreza";

    /**
     * Fixed identifier strings with no structure this class relies on; they are compared as whole
     * text, so a change must match exactly what is compared elsewhere.
     */
    public static final String QX_WYFW = "8f4a79c5-dc60-4800-9559-92ffca1304de";
    public static final String QX_KQ = "4f075f4d-937d-474f-868f-6f795f8fcaed";
    public static final String QX_GG = "751b714f-410d-4ae4-8021-7bf967b66dd7";
    public static final String QX_SJ = "2038f986-e57d-4262-93d0-69e81bf4e393";
    public static final String QX_PZ = "1038f986-e57d-4262-93d0-69e81bf4e42y";
    public static final String QX_KFZ = "3038f246-e57d-4262-93d0-69e82bf4e595"; // 开发者
    public static final String QX_QX = "0877b406-34cf-4c76-9323-4f7f690d5c70"; // 权限管理
    public static final String QX_AQJK = "460615a2-e5fe-45d0-be6c-d497311f350a"; // 安全监控
    public static final String QX_LLHZ = "d60615a2-e5fe-45d0-be6c-d497311f3a1q"; // 流量合作
    public static final String QX_SSP = "e60r15a2-e5fe-45d0-be6c-d497311f21q2";
    public static final String QX_HXSQ = "c6061ca2-e5fe-45d0-be6c-d497311f31r3";
    public static final String QX_SHSM = "e7e02d88-8acf-4246-ae62-51e9da0439ec"; // 商户扫码
    public static final String QX_SH = "3038f986-e57d-4262-93d0-69e81bf4e395"; //商户
    public static final String QX_MJ = "3c66cea2-ea34-4531-b807-ece87446e655";//门禁
    public static final String QX_MJDJ = "3c66cea2-ea34-4531-b807-ece87446e689"; // 门禁登记
    public static final String QX_FK = "b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad"; // 访客

    public static final String QX_SPJK = "6ea0875f-f2ba-4cc5-945d-66c6f66ce6db";
    public static final String QX_JTYJ = "57f6fcc0-591e-481e-8e13-494859060329";
    public static final String QX_JM = "72919b10-d5c6-4c28-817e-e053c9fe3335";
    public static final String QX_KMYL = "a5f1e07a-ed5c-42f7-abb6-73e66f8d8a31";
    public static final String QX_FW = "e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0";
    public static final String QX_TS = "529a2a72-fbf5-4e4a-9ad7-ef22612267bd";//投诉建议

    /**
     * Seven distinct keys; each value is the constant's name in lower case without the _FWDJ
     * suffix.
     */
    public static final String ZHOURI_FWDJ = "zhouri";
    public static final String ZHOUYI_FWDJ = "zhouyi";
    public static final String ZHOUER_FWDJ = "zhouer";
    public static final String ZHOUSAN_FWDJ = "zhousan";
    public static final String ZHOUSI_FWDJ = "zhousi";
    public static final String ZHOUWU_FWDJ = "zhouwu";
    public static final String ZHOULIU_FWDJ = "zhouliu";

    /**
     * Name of the settings store; the CONFIG_ constants that follow are entry keys within it.
     */
    public static final String CONFIG_FILENAME = "zmkmwy_config";

    public static final String CONFIG_IMAGE_SERVER = "imageServer";
    public static final String CONFIG_HASSETPWD_PROTEND = "issetpwdprotend";

    public static final String CONFIG_SEL = "sel";
    /**
     * A key name only; the token itself is stored under this key, not held here.
     */
    public static final String CONFIG_AUTHTOKEN = "authtoken";
    public static final String CONFIG_UUID = "pmUuid";
    public static final String CONFIG_PHONE = "phone";
    public static final String CONFIG_PASSWORD = "password";
    public static final String CONFIG_PHOTO = "photo";
    public static final String CONFIG_COMMUNITY_UUID = "communityUuid";
    public static final String CONFIG_ADDRESS = "address";
    public static final String CONFIG_COMMUNITY = "community";
    public static final String CONFIG_SENDVERIFY_TYPE = "verifycode_type";
    public static final String CONFIG_AUTHORITY_SEL = "authority_sel";
    public static final String CONFIG_MENU_NUMBER = "menuNumber";
    public static final String CONFIG_CURRENT_BOTTOM_CENTER_ITEM = "current_bottom_center_item";
    public static final String CONFIG_BOTTOM_CIRCLE_EXCHANGE_ANIMATION = "bottom_circle_exchange_animation";

    public static final String CONFIG_USERSAFEINFO_ISLOCKED = "usersafeinfo_islocked";
    public static final String CONFIG_USERSAFEINFO_LASTDEVICE = "usersafeinfo_lastdevice";
    public static final String CONFIG_USERSAFEINFO_LASTTIME = "usersafeinfo_lasttime";
    public static final String CONFIG_USERSAFEINFO_UUID = "usersafeinfo_uuid";
    /**
     * CONFIG_UUIDAD holds the same text as CONFIG_UUID, so both constants read and write one
     * shared entry.
     */
    public static final String CONFIG_NAMEAD = "pmName";
    public static final String CONFIG_UUIDAD = "pmUuid";
    public static final String LOADING_UPDATE_HAS_NOTICED = ""; // 版本更新是否已经提醒
    public static final String CONFIG_ISIN = "isIn";
    public static final String CONFIG_LEAD_TIP1 = "leadTip1";
    public static final String CONFIG_PROTOCOL = "zmkm_protocol_agree";

    /**
     * Upload and list share the "fm/login/data" prefix; the list path adds "/list" and takes no
     * query suffix.
     */
    public static final String HTTO_URL_UPLOADLOGINRECORD = "fm/login/data";//登录记录提交
    public static final String HTTP_URL_GETLOGINRECORD = "fm/login/data/list";//获取登录记录
}
