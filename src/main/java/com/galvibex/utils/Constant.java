/*
 * Holds the app-wide constants: integer codes for clock states, colours, lock flags, note-creation
 * modes and search types, and string names for tables, broadcast actions and preference keys. It
 * also holds the server endpoints. Every endpoint is a plain concatenation onto BASE_URL, which
 * the BASE_URL system property can override, so changing that one value redirects every request.
 * SERVER_ROOT keeps BASE_URL up to, but not including, the first slash after the host; that slash
 * is searched for from two characters past the scheme's "//". A base with no slash after its host
 * makes substring throw while the class initializes. SERVER_HOST is the bare host name that
 * SaveCookieUtils gives restored cookies as their domain.
 */
package com.galvibex.utils;

/**
 * Several groups reuse the same integers: CLOCK_GRAY, LIGHT_BLUE and STAR_BLUE are all 1. A stored
 * value therefore only has meaning together with the field it came from.
 */
public class Constant {
	// 闹钟灰色
	public static final int CLOCK_GRAY = 1;
	// 闹钟黑色
	public static final int CLOCK_BLACK = 2;
	// 便签无闹钟
	public static final int NO_CLOCK = 0;
	// 待办事项table
	public static final String TABLE_UNFINISH = "unfinish";
	// 标签table
	public static final String TABLE_LABEL = "label";
	// 已完成
	public static final int FINISH_STATE_FINISH = 1;
	// 未完成
	public static final int FINISH_STATE_UNFINISH = 0;
	// 通知广播接收 关闭notification
	public static final String BROADCAST_FINISH = "BROADCAST_NOTICE_FINISH";
	// 通知广播接收， 更新待办事项列表
	public static final String BROADCAST_SCHEDULE = "broadcast_schedule";
	// 点击标签时标签中全部
	public static final String LABEL_ALL = "所有";

	// 启动闹钟服务
	public static final String BROADCAST_START_ALERTSERVICE = "broadcast_start_alterservice";
	// 停止闹钟服务
	public static final String BROADCAST_STOP_ALERTSERVICE = "broadcast_stop_alterservice";

	// 判断是否是第一次启动app
	public static final String IS_FIRST_IN_APP = "is_first_in_app";
	/**
	 * Counterpart to IS_FIRST_IN_APP. The two strings differ, so code that stores either one can
	 * tell the states apart only by comparing these exact spellings.
	 */
	public static final String IS_NOT_FIRST_IN_APP = "is_not_first_in_app";

	// guide sp 名称
	public static final String SP_GUIDE = "sp_guide";
	// 第一次进入主页
	public static final String SP_GUIDE_FIRST = "sp_guide_first";

	// 颜色搜索
	// 淡蓝色
	public static final int LIGHT_BLUE = 1;
	// 淡橙色
	public static final int LIGHT_ORANGE = 2;
	// 淡红色
	public static final int LIGHT_RED = 3;
	// 深蓝色
	public static final int STAR_BLUE = 1;
	// 深橙色
	public static final int STAR_ORANGE = 2;
	// 深红色
	public static final int STAR_RED = 3;
	// 全部颜色
	public static final int STAR_LIGHT_ZERO = 0;
	// 加锁
	public static final int LOCK_YES = 1;
	// 未加锁
	public static final int LOCK_NO = 0;

	// 创建编辑便签
	public static final int CREATE_EDIT = 11;
	// 创建图片便签
	public static final int CREATE_IMAGE = 12;
	// 创建语音便签
	public static final int CREATE_VOICE = 13;
	// 创建语音录制
	public static final int CREATE_RECORD = 14;

	/**
	 * 客户端通讯
	 */
	// 服务器地址（系统属性 BASE_URL 可指向别的服务器）
    public static final String BASE_URL = System.getProperty("BASE_URL", "https://server.example/app_dev.php/");
	// 服务器根地址，图片从这里下载
	public static final String SERVER_ROOT = BASE_URL.substring(0, BASE_URL.indexOf('/', BASE_URL.indexOf("//") + 2));
	// 服务器主机名，cookie 的域
	public static final String SERVER_HOST = java.net.URI.create(BASE_URL).getHost();
	// 登录
	public static final String LOGIN_URL = BASE_URL + "login_check";
	//获取token
	public static final String GET_TOKEN = BASE_URL + "gettoken";
	//检测版本
	public static final String CHECK_VERSION = BASE_URL + "api/check_version";
	//获取用户详细信息
	public static final String GET_USER_INFO = BASE_URL + "profile";
	/**
	 * Same endpoint as GET_USER_INFO: both are BASE_URL plus profile, so they always point at the
	 * same path.
	 */
	public static final String LOGIN_PROFILE = BASE_URL + "profile";
	//上传图片
	public static final String UPLOADIMG = BASE_URL + "file/uploadimage";
	//shareSDK登录
	public static final String SHARESDK =  BASE_URL + "sharesdk";

	// 是否昵称存在
	public static final String IS_NICKNAME_EXISTS = BASE_URL + "findusername";
	// 是否邮箱存在
	public static final String IS_EMAIL_EXISTS = BASE_URL + "findemail";
	// 用户注册
	public static final String USER_REGISTER = BASE_URL + "userregister";
	// 获取注册验证码
	public static final String GET_REGISTER_VERIFICATION_CODE = BASE_URL
			+ "sendcodeforreg";
	// 获取找回密码验证码
	public static final String GET_FINDBACK_VERIFICATION_CODE = BASE_URL
			+ "sendcodeforfindp";
	// 验证验证码
	public static final String FINDBACK_CHECK_CODE = BASE_URL + "checkcode";
    /**
     * Phone-number existence check, built like the nickname and email checks above: a path
     * appended to BASE_URL.
     */
    public static final String PHONE_EXIST = BASE_URL + "findphone";

    //已登录密码修改
	public static final String CHANGE_PASSWORD_BY_ID = BASE_URL + "changepasswordbyid";
	/**
	 * Two distinct codes, 0 and 1, choose between the registration flow and the password-recovery
	 * flow, matching the two verification-code endpoints above.
	 */
	public static final int PASS_REGISTER = 0;
	public static final int PASS_FINDBACK = 1;
	/**
	 * Broadcast action names for a successful registration or password change. Receivers must
	 * register for these exact strings.
	 */
	public static final String ACTION_REGIST_SUCCESS = "action_regist_success";
	public static final String ACTION_CHANGE_PASSWORD_SUCCESS = "action_change_password_success";


	// 退出登录
	public static final String LOGIN_OUT = BASE_URL + "logout";

	//同步便签接口
	public static final String GETNOTES = BASE_URL + "api/getnotes";
	//查看便签接口
	public static final String NOTEVIEW = BASE_URL + "api/noteview";
	//添加便签接口
	public static final String ADD_NOTE = BASE_URL + "api/addnote";
	//编辑便签接口
	public static final String EDIT_NOTE = BASE_URL + "api/editnote";
	//删除便签接口
	public static final String DELECTEVIEW = BASE_URL + "api/delnote";
	// 我的标签接口
	public static final String MYBOOKMARK = BASE_URL + "api/mybookmark";
	//删除标签接口
	public static final String DELBOOKMARK = BASE_URL + "api/delbookmark";
	//添加标签接口
	public static final String ADDBOOKMARK = BASE_URL + "api/addbookmark";
	
	
	/**
	 * Action names for cancelling the pinned state in the doing list and the done list. Each
	 * string value equals its field name.
	 */
	public static final String BROADCAST_DOING_CANCEL_TOP = "BROADCAST_DOING_CANCEL_TOP";
	public static final String BROADCAST_DONE_CANCEL_TOP = "BROADCAST_DONE_CANCEL_TOP";

	// 广播通知改变头部背景
	public static final String BROADCAST_CHANGE_HEAD_BG = "BROADCAST_CHANGE_HEAD_BG";
	// 主题背景id
	public static final String TITLE_BG_01 = "title_bg_01";
	/**
	 * Background ids 02 to 10 follow the same title_bg_NN pattern as TITLE_BG_01.
	 */
	public static final String TITLE_BG_02 = "title_bg_02";
	public static final String TITLE_BG_03 = "title_bg_03";
	public static final String TITLE_BG_04 = "title_bg_04";
	public static final String TITLE_BG_05 = "title_bg_05";
	public static final String TITLE_BG_06 = "title_bg_06";
	public static final String TITLE_BG_07 = "title_bg_07";
	public static final String TITLE_BG_08 = "title_bg_08";
	public static final String TITLE_BG_09 = "title_bg_09";
	public static final String TITLE_BG_10 = "title_bg_10";

	// 搜索类型
	public static final int SEARCH_TYPE_KEYWORD = 0;
	/**
	 * Together with SEARCH_TYPE_KEYWORD at 0, these give three distinct search codes, 0 to 2.
	 */
	public static final int SEARCH_TYPE_CREATE = 1;
	public static final int SEARCH_TYPE_CLOCK = 2;

}
