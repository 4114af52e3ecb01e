/*
 * Integer message codes shared by the handlers and senders of UI, statistics, login, purchase and
 * update events. The values are grouped by their high byte: for example, 0xFB01–0xFB06 cover the
 * web, edit-box, video and wait-bar views, and 0x0F00–0x0F06 cover update states. Each code must
 * stay distinct, because a handler tells messages apart only by this number.
 */
package com.zenranex.comm;

/**
 * 定义用到的消息号
 */
public class UiMsg {
	
	public static final int REAL_TD_ACCOUNT = 0x0000D001; // td统计账户
	public static final int REAL_TD_ONEVENT = 0x0000D002; // td统计事件
	public static final int REAL_TD_REQUEST_PURCHASE = 0x0000D003; // 收费点请求
	
	/**
	 * cocos2d-x的boss消息定义
	 */
	public static final int BOSS_REGISTER = 0x0000FF01; // 注册
	public static final int BOSS_LOGIN = 0x0000FF02; // 登录
	public static final int BOSS_PURCHASE = 0x0000FF03; // 购买
	/**
	 * Both TD codes are derived by subtracting 0x0100: TD_LOGIN = 0xFF02 − 0x0100 = 0xFE02, and
	 * TD_REGISTER = 0xFE01. TD_PURCHASE is set directly to 0xFE04, not derived from BOSS_PURCHASE.
	 */
	public static final int TD_LOGIN = BOSS_LOGIN - 0x0100; // 登录
	public static final int TD_REGISTER = BOSS_REGISTER - 0x0100; // 注册
	public static final int TD_PURCHASE = 0x0000FE04; // 购买
	
	/**
	 * 显示等待条
	 */
	public static final int OPEN_WAITBAR = 0x0000FB06;
	
	/**
	 * 显示视频
	 */
	public static final int OPEN_VIDEO = 0x0000FB05;
	
	/**
	 * 显示编辑框
	 */
	public static final int OPEN_EDITBOX = 0x0000FB03;
	
	/**
	 * 关闭编辑框
	 */
	public static final int HIDE_EDITBOX = 0x0000FB04;

	/**
	 * 显示网页
	 */
	public static final int OPEN_WEB = 0x0000FB01;

	/**
	 * 隐藏网页
	 */
	public static final int Hide_web = 0x0000FB02;

	/**
	 * 隐藏系统UI
	 */
	public static final int HIDE_SYSTEM_UI = 0x0000DE01;

	/**
	 * 唤醒设置
	 */
	public static final int WAKE_SETTING = 0x0000E001;
	
	/**
	 * 隐藏加载view
	 */
	public static final int HIDE_THE_LOADING_VIEW = 0x0000D004;
	
	/**
	 * 版本更新消息
	 */
	public static final int MT_ASK_UPDATE = 0x00000F00;
	/**
	 * UpdateSelf sends CHECK, then either NO, or NOSPACE, or a run of DLPROGRESS messages followed
	 * by DLFINISH or DLFAIL.
	 */
	public static final int MT_CHECK_UPDATE = 0x00000F01;
	public static final int MT_NO_UPDATE = 0x00000F02;
	public static final int MT_NOSPACE_UPDATE = 0x00000F03;
	public static final int MT_DLPROGRESS_UPDATE = 0x00000F04;
	public static final int MT_DLFINISH_UPDATE = 0x00000F05;
	public static final int MT_DLFAIL_UPDATE = 0x00000F06;

	public static final int RELOGIN = 0x000000A0;
 
	/**
	 * 弹出退出界面
	 */
	public static final int BACK_KEY = 0x000000A1;

	/**
	 * 付款消息
	 */
	public static final int FU_KUAN = 0x000000B3;

	public static final int NETWORKERROR = 0x000000C1;

	/**
	 * 登录超时
	 */
	public static final int LOGIN_OVERTIME = 0x000000B2;
	public static final int WIFIERROR = 0x000000B1;
	public static final int MAIL_WINDOW = 0x000000B0;
}
