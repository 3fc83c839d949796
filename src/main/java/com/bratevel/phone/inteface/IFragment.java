package com.bratevel.phone.inteface;

public abstract class IFragment {
	/**
	 * 返回
	 */
	public void clickBack() {

	}

	/**
	 * 显示搜索页面
	 */
	public void showSearchFragment(String key) {

	}

	/**
	 * 显示更多fragment
	 * 
	 * @param name
	 * @param moreUrl
	 * @param issueType
	 */
	public void showMoreFragment(String name, String moreUrl, String issueType) {

	}

	/**
	 * 显示详细页
	 * 
	 * @param issueType
	 * @param id
	 */
	public void showDetailFragment(String issueType, String id) {

	}

	/**
	 * 显示浏览器fragment
	 * 
	 * @param title
	 * @param url
	 */
	public void showBrowserFragment(String title, String url) {

	}

	/**
	 * 显示分类的fragment
	 * 
	 * @param title
	 * @param type
	 * @param categoryId
	 */
	public void showCategorySubFragment(String title, String type, String categoryId) {

	}

	/**
	 * 显示登录的fragment界面
	 */
	public void showLoginFragment() {

	}

	/**
	 * 显示设置的fragment
	 */
	public void showSettingFragment() {

	}

	public void showOverdueFragment(String brandName, String brandId) {

	}

	/**
	 * 登录成功
	 */
	public void loginSuccess() {

	}

	/**
	 * 
	 * 显示注册界面
	 */
	public void showRegisterFragment(String phone) {

	}

	/**
	 * 注册成功
	 */
	public void registerSuccess() {

	}

	/**
	 * 显示评论
	 * 
	 * @param id
	 */
	public void showCommentFragment(String id) {

	}

	/**
	 * 显示更多文章页面
	 * 
	 */
	public void showMoreArticleFragment(String magazineId,String brandId){
		
	}
	
	/**
	 * 显示是否给我们评价吧
	 */
	public void showPingfenFragment(){
		
	}
	/**
	 * 我的账户
	 */
	public void showAcountFragment(){
		
	}
	/**
	 * 充值储值卡
	 */
	public void showStoreFragment(){
		
	}
	/**
	 * 充值
	 */
	public void showRechargeFragment(){
		
	}
	/**
	 * 关于我们
	 */
	public void showAboutUsFragment(){
		
	}
	
	public void regetPersonInfo(){
		
	}
	/**
	 * 意见反馈
	 */
	public void showFeedBackFragment(){
		
	}
	
	public void showInputPhoneFragment(int type){
		
	}
	
	public void showAboutBratevelFragment(){
		
	}
	
	public void showBindMobileFragment(){
		
	}
}
