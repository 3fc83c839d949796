package com.bratevel.phone.util;

/**
 * 页面之间传递的状态标记：一处设置，页面再次显示时读取并清除
 */
public class AppState {
	/** 支付成功后杂志详情需要刷新 */
	public static boolean needRefreshDetail;
	/** 已购买列表需要从网络刷新 */
	public static boolean needRefreshBuyed;
	/** 关注列表需要从网络刷新 */
	public static boolean refreshNeeded;
	/** 收藏列表需要从网络刷新 */
	public static boolean refreshPending;
	/** 收藏的文章有变化 */
	public static boolean articleChanged;
	/** 退出了登录 */
	public static boolean loginStateChanged;
	/** 会员状态有变化（激活了会员卡） */
	public static boolean vipChanged;
}
