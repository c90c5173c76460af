/*
 * Holds the string keys that name application-wide notifications, grouped by comments into general
 * chat and invite keys, user-module keys and keys for loading screen data. Every value is exactly
 * the text of its field name, so a key seen in a log or a posted event maps straight back to its
 * constant. The class declares only static final String fields, so it serves purely as a
 * namespace. Its values are compile-time constants that Java inlines into each referencing class,
 * so changing a value reaches callers only once they are recompiled. Since keys are plain text,
 * two constants with equal text could not be told apart; every value here differs.
 */
package com.netease.nim.uikit.event;

/**
 * 全局通知
 */
public final class EventName {


    /**
     * The two keys opening the class belong to no commented group, and like every constant here
     * each one's text equals its identifier. Renaming the field without editing the string leaves
     * the key that is actually sent unchanged, while editing the string alone breaks any
     * comparison made against the old text.
     */
    public static final String PAUSE_AUDIO = "PAUSE_AUDIO";
    /**
     * Its value is the identifier itself, so searching the code for this text finds every place
     * the notification is named.
     */
    public static final String UPLOADING_MP3 = "UPLOADING_MP3";
    //发起邀约
    public static final String INVITE       = "INVITE";
    /**
     * Although it sits beside INVITE, this is a separate string, so the two can never be mistaken
     * for one another. Any new key must likewise stay distinct from all existing values, not only
     * from those in its own group.
     */
    public static final String SCREEN_CONDITION       = "SCREEN_CONDITION";
    //收到邀约
    public static final String RECRIVE_INVITE      = "RECRIVE_INVITE";
    //请求更新邀约列表接口
    public static final String REQUEST_RECRIVE_INVITE      = "REQUEST_RECRIVE_INVITE";
    //自动回复消息已发送
    public static final String AUTO_REPLY      = "AUTO_REPLY";
    //自动回复消息已发送(带网页名)
    public static final String AUTO_REPLY_WITH_WEBNAME      = "AUTO_REPLY_WITH_WEBNAME";
    //音视频通话未成功
    public static final String AV_CHAT_NOT_SUCCESS      = "AV_CHAT_NOT_SUCCESS";
    //收到撤回消息
    public static final String REVOKE_MASSAGE      = "REVOKE_MASSAGE";

    //以下是用户模块的通知
    //登录成功
    public static final String USER_LOGIN_IN = "USER_LOGIN_IN";
    //注销成功
    public static final String USER_LOGIN_OUT = "USER_LOGIN_OUT";
    //登录IM
    public static final String LOGIN_IM = "LOGIN_IM";
    //TAB切换再点击滚动到顶部
    public static final String SCROLL_TO_TOP = "SCROLL_TO_TOP";
    //注销登录,并刷新界面数据
    public static final String USER_LOGIN_OUT_REFRESH_UI = "USER_LOGIN_OUT_REFRESH_UI";
    //用户主页
    public static final String USER_HOME = "USER_HOME";
    //用户取消收藏
    public static final String USER_CANCEL_COLLECTION = "USER_CANCEL_COLLECTION";


    //以下是获取不同的界面状态管理
    /**
     * 获取附近动态列表
     */
    public static final String GET_NEARBY_DYNAMIC_LIST = "GET_NEARBY_DYNAMIC_LIST";
    /**
     * 获取技能品类列表通知
     */
    public static final String GET_CATEGORY_ALL_LIST = "GET_CATEGORY_ALL_LIST";
    /**
     * 获取筛选条件
     */
    public static final String GET_SKILL_ATTR = "GET_SKILL_ATTR";
    /**
     * 获取城市名
     */
    public static final String GET_CITY_NAME = "GET_CITY_NAME";
    /**
     * 获取邀约筛选条件
     */
    public static final String GET_INVITE_ATTR = "GET_INVITE_ATTR";
    /**
     * 获取需求筛选条件
     */
    public static final String GET_NEED_ATTR = "GET_NEED_ATTR";
    /**
     * 获取活动列表
     */
    public static final String GET_ACT_LIST = "GET_ACT_LIST";
    /**
     * 获取热门品类列表
     */
    public static final String GET_ZRFW_CATEGORY_HOT_LIST = "GET_ZRFW_CATEGORY_HOT_LIST";
    /**
     * 获取服务预约item条目
     */
    public static final String GET_HOME_SERVICE_LIST = "GET_HOME_SERVICE_LIST";
    /**
     * 获取搜索服务预约集合
     */
    public static final String GET_SEARCH_SERVICE_LIST = "GET_SEARCH_SERVICE_LIST";
    /**
     * 获取消息中心通知列表
     */
    public static final String GET_NOTICE_LIST = "GET_NOTICE_LIST";
    /**
     * 获取用户导航栏
     */
    public static final String GET_USER_NAVIGATION_BAR = "GET_USER_NAVIGATION_BAR";
    /**
     * 获取用户订单数
     */
    public static final String GET_USER_ORDER_NUM = "GET_USER_ORDER_NUM";
    /**
     * 获取用户销售额
     */
    public static final String GET_USER_SALES = "GET_USER_SALES";
    /**
     * 获取通知总数
     */
    public static final String GET_TOTAL_NOTIFY_NUM = "GET_TOTAL_NOTIFY_NUM";
    /**
     * 获取邀约筛选客户页面列表数据
     */
    public static final String GET_SHOW_DISTRIBUTE_USER = "GET_SHOW_DISTRIBUTE_USER";
    /**
     * 获取我的技能筛选列表
     */
    public static final String GET_MY_SKILL_SCREEN_LIST = "GET_MY_SKILL_SCREEN_LIST";
    /**
     * 获取某用户技能订单列表
     */
    public static final String GET_SKILL_ORDER_LIST_PAGE = "GET_SKILL_ORDER_LIST_PAGE";
    /**
     * 请求接口获取技能订单
     */
    public static final String REQUIRE_GET_SKILL_ORDER_LIST = "REQUIRE_GET_SKILL_ORDER_LIST";
    /**
     * 获取热门邀约列表
     */
    public static final String GET_HOT_MEETING_LIST = "GET_HOT_MEETING_LIST";
    /**
     * 获取动态评论列表
     */
    public static final String GET_COMMENT_LIST_PAGE = "GET_COMMENT_LIST_PAGE";
    /**
     * 取消收藏
     */
    public static final String CANCEL_COLLECTION = "CANCEL_COLLECTION";
    /**
     * 收藏
     */
    public static final String COLLECTION = "COLLECTION";
    /**
     * 取消点赞
     */
    public static final String CANCEL_LIKE = "CANCEL_LIKE";
    /**
     * 点赞
     */
    public static final String LIKE = "LIKE";
    /**
     * 获取某用户相册
     */
    public static final String GET_FUSERID_ALBUM_LIST_PAGE = "GET_FUSERID_ALBUM_LIST_PAGE";
    //获取筛选条件列表
    public static final String GET_FILTER_CONDITION_LIST = "GET_FILTER_CONDITION_LIST";
    //获取用户技能数
    public static final String GET_USER_SKILL_NUM = "GET_USER_SKILL_NUM";
    //获取用户余额
    public static final String GET_USER_BALANCE = "GET_USER_BALANCE";
    //获取技能品类列表
    public static final String GET_SKILL_CATEGORY_LIST = "GET_SKILL_CATEGORY_LIST";

    /**
     * 置顶成功
     */
    public static final String TOP_SUCCESS = "TOP_SUCCESS";
    /**
     * 邀约要约金支付检测
     */
    public static final String CHECK_NEED_PAYMENT_SUCCESS = "CHECK_NEED_PAYMENT_SUCCESS";
    /**
     * 邀约要约金支付检测，获取返回值
     */
    public static final String CHECK_NEED_PAYMENT_SUCCESS_RESULT = "CHECK_NEED_PAYMENT_SUCCESS_RESULT";
    /**
     * 消息发起支付
     */
    public static final String PAYMENT_SPONSOR = "PAYMENT_SPONSOR";
    /**
     * 请求摄像头权限
     */
    public static final String REQUEST_CAMERA = "REQUEST_CAMERA";
    /**
     * Placed between the camera-permission key and the refund keys without a doc comment of its
     * own. As everywhere in this class, the value equals the field name, so keeping the two in
     * sync lets anyone reading a raw key find this constant.
     */
    public static final String GET_WANT_SKILL_ORDER_PAY_STATUS = "GET_WANT_SKILL_ORDER_PAY_STATUS";
    /**
     * 消息发起退款
     */
    public static final String REFUND_SPONSOR = "REFUND_SPONSOR";
    /**
     * 消息同意退款
     */
    public static final String REFUND_AGREE = "REFUND_AGREE";
    /**
     * 消息拒绝退款
     */
    public static final String REFUND_REJECT = "REFUND_REJECT";
    /**
     * 邀约支付成功
     */
    public static final String NEED_PAYMENT_SUCCESS_OBSERVANLE = "NEED_PAYMENT_SUCCESS_OBSERVANLE";
    /**
     * It shares the _OBSERVANLE suffix with the payment-success key just above, but the full
     * strings differ, so each payment-related key stays distinct from the other and can be handled
     * separately.
     */
    public static final String SKILL_GATHERING_SUCCESS_OBSERVANLE = "SKILL_GATHERING_SUCCESS_OBSERVANLE";
    /**
     * 清除所有去支付的标识
     */
    public static final String CLEAN_ALL_GO_TO_PAY_FLAG = "CLEAN_ALL_GO_TO_PAY_FLAG";
    /**
     * 网络状态变化
     */
    public static final String NETWORK_STATUE_CHANGE = "NETWORK_STATUE_CHANGE";
    /**
     * 图片下载成功
     */
    public static final String IMAGE_DOWNLOAD_SUCCESS = "IMAGE_DOWNLOAD_SUCCESS";
    /**
     * 获取咨询信息
     */
    public static final String GET_CONSULTATION_INFO = "GET_CONSULTATION_INFO";
    /**
     * 获取订单信息
     */
    public static final String GET_ORDER_INFO = "GET_ORDER_INFO";
    /**
     * 获取消息通知
     */
    public static final String GET_NOTICE_INFO = "GET_NOTICE_INFO";
    /**
     * 技能订单滑动
     */
    public static final String SKILL_ORDER_SLIDE = "SKILL_ORDER_SLIDE";
    /**
     * 获取用户基本信息
     */
    public static final String GET_USER_BASE_INFO = "GET_USER_BASE_INFO";
    /**
     * 批量邀约
     */
    public static final String BATCH_INVITATION = "BATCH_INVITATION";
    /**
     * 获取系统消息列表
     */
    public static final String GET_SYSTEM_NOTICE_MESSAGE_LIST = "GET_SYSTEM_NOTICE_MESSAGE_LIST";
    /**
     * 获取消息对应通知列表
     */
    public static final String GET_NOTICE_MESSAGE_LIST = "GET_NOTICE_MESSAGE_LIST";
    /**
     * 删除会话
     */
    public static final String DELETE_SESSION = "DELETE_SESSION";

}
