/*
 * Holds app-wide constants: a log tag, a server host with one relative path, message and page
 * request codes, share and file type codes, plan-type keys in string and int form, and category
 * codes for the square interface. Several groups reuse the same numbers; for example, 28 is both
 * SHARE_TYPE_WECHAT and SEC_STATUS_ACTIVE, and 29 is both SHARE_TYPE_SINA and
 * SEC_STATUS_SUSPENDED. A code therefore only has meaning together with its group. UPDATEUI alone
 * is not final, so any code can change it at run time.
 */
package com.velnorel.win9008.util;

/**
 * 常量
 *
 */
public class ConstantUtil {

	//日志标签
	public static final String LOGTAG = "istock log";
	
	/**
	 * LOGIN_URL below is a path relative to a host. The shown HTTP helper builds its URLs from
	 * AppConfig.SERVER_HOST, not from this field.
	 */
	public final static String SERVER_HOST = "http://192.168.1.24/";
	
	//登录
	public static final String LOGIN_URL = "temp/androidProject/ibalance/initData.php";
	
	//搜索
	public static final String INDEX = "index";
	
	//失败消息
	public static final int MSG_WHAT_ERROR = 2;
	
	//默认一页请求数据50条
	public static final int REQ_NUM_PER = 50;
	
	//数据库名称
	public static final String DBNAME = "istock_db";
	
	/**
	 * 个人中心--我的业务--登录
	 */
	public static final int MY_MYBUSINESS_LOGIN = 3;
	
	/**
	 * 资讯列表页
	 */
	public static final int NEWSLISTACTIVITY = 41;

	/**
	 * 评论方案/资讯 
	 */
	public static final int INFOMATIONCOMMENT = 44;
	
	/**
	 * 方案/资讯详细
	 */
	public static final int PROTFODETAILS = 40;
	/**
	 * 方案 评论列表页
	 */
	public static final int PROTFOCOMMENT = 42;
	/**
	 * 股票 评论列表页
	 */
	public static final int STOCKCOMMENT = 43;
	/**
	 * 个人主页
	 */
	public static final int PERSONCOMMENT = 45;
	
	/**
	 * Continues the page codes 40 to 45 above with 46.
	 */
	public static final int VIEWPOINT = 46;
	
	
	
	/**
	 * 分享类型
	 */
	//微信
	public static final int SHARE_TYPE_WECHAT = 28;
	//新浪
	public static final int SHARE_TYPE_SINA = 29;
	//微信收藏
	public static final int SHARE_TYPE_WECRICE = 30;
	//检测更新
	public static int UPDATEUI = 1;
	
	/**
	 * 文件类型
	 */
	//图片文件
	public static  final int FILE_TYPE_PHOTO = 20;
	//文档文件
	public static  final int FILE_TYPE_DOC = 21;
	//PPT文件
	public static  final int FILE_TYPE_PPT = 22;
	//PDF文件
	public static  final int FILE_TYPE_PDF = 23;
	//文本文档
	public static  final int FILE_TYPE_TEXT = 24;
	//EXCEL
	public static  final int FILE_TYPE_EXCEL = 25;
	//未知
	public static  final int FILE_TYPE_UNKNOW = 26;
	//文件不存在
	public static  final int FILE_NO_EXISTS = 27;
	
	/**
	 * SUITABILITY适当性
	 */
	//正常
	public static final int SEC_STATUS_ACTIVE = 28;
	//暂停
	public static final int SEC_STATUS_SUSPENDED = 29;
	
	/**
	 * String plan keys; TTKB below holds the same text as GENERAL.
	 */
	public static final String GENERAL = "GENERAL";
	public static final String PZML = "PZML";
	public static final String JGNC = "JGNC";
	
	/**
	 * 我的业务点击方案类型
	 */
	public static final String TTKB = "GENERAL";
	/**
	 * Int form of the keys above: GENERAL 0, JGNC 1, PZML 2. This is not the order in which the
	 * strings are declared.
	 */
	public static final int GENERAL_TYPE = 0;
	public static final int JGNC_TYPE = 1;
	public static final int PZML_TYPE = 2;
	
	/**
	 * 我的关注
	 */
	public static final int FANS = 1;
	public static final int ATTEND = 2;
	
	/**
	 * 首次更新的组合
	 */
	public static final String NEWPLAN = "newPlan";
	public static final String HOTPLAN = "hotPlan";
	public static final String INNOVANEPLAN = "velnorelPlan";
	public static final String FREEPLAN = "freePlan";
	public static final String CONSULTANPLAN = "consultanPlan";
	//成就卓越
	public static final String PLANROR = "planRor";
	public static final String ACCROR = "accRor";
	public static final String CSIIPLAN = "csiiPlan";
	public static final String COMPLETEDPLAN = "completedPlan";
	
	/**
	 * 组合的类型  1: 免费组合；  2: 计次收费组合； 3: 达到数量后收费的；4: 包月收费组合；5: 团队组合；6: 人气组合；7: 热情组合；8: 新创建； 9: 达人推荐; 10: 创新达人
	 */
	public static final int MOREFREEPORTFOLIO = 1;				//推荐创新组合
	public static final int MORECHARGEPORTFOLIO = 2;			//推荐计次收费组合
	public static final int MOREREACHEDPORTFOLIO = 3;			//推荐达到人气后需付费的组合
	public static final int PERSONMOREPORTFOLIO = 4;			//个人中心更多创新组合
	/**
	 * Shares the value 4 with PERSONMOREPORTFOLIO, so the two cannot be separate case labels in
	 * one switch; a switch on 4 matches either meaning.
	 */
	public static final int MONEYPORTFOLIO = 4;					//按月收费组合
	public static final int GROUPPORTFOLIO = 5;					//团队组合
	public static final int POPULARITYPORTFOLIO = 6;			//人气组合
	public static final int CONGENIALPORTFOLIO = 7;				//热情组合
	public static final int NEWPORTFOLIO = 8;					//新创建组合
	public static final int HOTPORTFOLIO = 9;					//热门推荐组合
	/**
	 * Values 1 to 10 cover the kinds listed in the comment above, with 4 used twice.
	 */
	public static final int ONLYINNOVANE = 10;					//创新达人组合
	
	
	/** 广场里面接口的参数  */
	
	//精彩想法
	public static final int IDEAINVERT = 1;
	//专业反馈
	public static final int ADVANTINVERT = 2;
	//领域专家
	public static final int FIELDINVERT = 3;
	//荣誉创新
	public static final int HONORINVERT = 4;
	//优秀人脉
	public static final int EXPERIENCEINVERT = 5;
	
	
	
}
