/*
 * Builds endpoint URLs for the magazine and book store web API and sends each one as a single POST
 * through a shared ApiClient, returning the response string unchanged. Each method fills one or
 * more {$...} placeholders in a fixed template with its arguments and passes md5key as the second
 * argument to http_single_post. No method parses the response, so callers receive the raw string.
 * The argument order is not uniform: most methods take md5key first, while getInfoEntryBean,
 * getRechargeRecord, getSearch, getUserInfo and postJiHuoVip take it second.
 */
package com.bratevel.common.handler;

import com.bratevel.common.net.ApiClient;

public class URLHandler {
	
	/**
	 * Created once per handler and reused for every request that handler makes.
	 */
	private ApiClient apiClient;
	
	public URLHandler() {
		super();
		this.apiClient = new ApiClient();
	}
	
	/**
	 * 添加评论地址
	 */
	public String addComment(String md5key, String url) {
		// The parameter named url is not a URL but the id text that goes into the template.
		// String.replace swaps every occurrence, and each template holds its placeholder once, so
		// url "42" gives .../comment/id/42.
		String wholeURL = "http://api.magstore.example/v1/User/comment/id/{$userId}".replace("{$userId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 购买书籍卡
	 */
	public String buyBookBycar(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/User/buybookbycard/id/{$userId}".replace("{$userId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 购买杂志卡
	 */
	public String buyMagBycar(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/User/buymagbycard/id/{$userId}".replace("{$userId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 删除未支付的订单
	 */
	public String deleteOrder(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/User/delorder/id/{$userId}".replace("{$userId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取杂志图文列表
	 */
	public String getArticleBeansBuyMagId(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/Article/lists/id/{$magzineId}/".replace("{$magzineId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	
	/**
	 * 获取图文详情
	 */
	public String getArticleDetail(String md5key, String articleId) {
		// The type segment is fixed to html, so only the article id varies between calls.
		String wholeURL = "http://api.magstore.example/v1/Article/read/id/{$articleId}/type/html".replace("{$articleId}", articleId);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取图文列表
	 */
	public String getArticleList(String md5key) {
		// This is a fixed URL with no placeholder, unlike getArticleBeansBuyMagId, which puts a
		// magazine id into the same lists path.
		return apiClient.http_single_post("http://api.magstore.example/v1/Article/lists/", md5key);
	}
	
	/**
	 * 获取书籍分类地址
	 */
	public String getBookCategory(String md5key, String url, String f, String t) {
		// The three placeholders are filled in turn: url into categoryId, f into type, and t into
		// sortby. For example ("7", "1", "2") gives .../Book/lists/id/7/type/1/sortby/2.
		String wholeURL = "http://api.magstore.example/v1/Book/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}".replace("{$categoryId}", url);
		wholeURL = wholeURL.replace("{$type}", f);
		wholeURL = wholeURL.replace("{$sortby}", t);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取书籍详情相关评论地址
	 */
	public String getBookCommentBean(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/Book/comment/id/{$bookId}".replace("{$bookId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取书籍详情描述地址
	 */
	public String getBookDes(String md5key, String url) {
		// The issue, download and related templates for books end in a slash after the id, which
		// the substituted value is placed before.
		String wholeURL = "http://api.magstore.example/v1/Book/issue/id/{$bookId}/".replace("{$bookId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取书籍下载地址
	 */
	public String getBookOffline(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/Book/download/id/{$bookId}/".replace("{$bookId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取推荐书籍地址
	 */
	public String getBookReCommon(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/Book/related/id/{$bookId}/".replace("{$bookId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取书架结果
	 */
	public String getBuyed(String md5key, String url) {
		// The user id fills the bookshelf template; getFav and getFollow use the same User path
		// with a different segment.
		String wholeURL = "http://api.magstore.example/v1/User/bookshelf/id/{$userId}".replace("{$userId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取书籍分类结果
	 */
	public String getCategoryByBookResult(String md5key) {
		return apiClient.http_single_post("http://api.magstore.example/v1/Book/category/", md5key);
	}
	
	/**
	 * 获取杂志分类结果
	 */
	public String getCategoryByMagResult(String md5key) {
		return apiClient.http_single_post("http://api.magstore.example/v1/Magazine/category/", md5key);
	}
	
	/**
	 * 获取杂志评论地址
	 */
	public String getCommentBean(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/Magazine/comment/id/{$magId}".replace("{$magId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取用户收藏结果
	 */
	public String getFav(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/User/fav/id/{$userId}".replace("{$userId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取当前用户的关注结果
	 */
	public String getFollow(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/User/follow/id/{$userId}".replace("{$userId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取资讯 结果
	 */
	public String getInfoEntryBean(String string, String md5key) {
		// Unlike the other methods, the caller supplies the complete URL as the first argument, so
		// no template or placeholder is involved.
		return apiClient.http_single_post(string, md5key);
	}
	
	/**
	 * 获取杂志分类地址
	 */
	public String getMagCategory(String md5key, String url, String f, String t) {
		// This is the same three-step fill as getBookCategory, but under the Magazine path: url,
		// then f, then t.
		String wholeURL = "http://api.magstore.example/v1/Magazine/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}".replace("{$categoryId}", url);
		wholeURL = wholeURL.replace("{$type}", f);
		wholeURL = wholeURL.replace("{$sortby}", t);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取推荐杂志地址
	 */
	public String getMagReCommon(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/Magazine/related/id/{$magazineId}/".replace("{$magazineId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取杂志描述地址
	 */
	public String getMagzineDes(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/Magazine/issue/id/{$magzineId}/".replace("{$magzineId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取下载杂志地址
	 */
	public String getMagzineOffline(String md5key, String url) {
		String wholeURL = "http://api.magstore.example/v1/Magazine/download/id/{$magzineId}/".replace("{$magzineId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取往期杂志地址
	 */
	public String getMagzineOverdue(String md5key, String url) {
		// Here the substituted value fills a brandId placeholder rather than a magazine id.
		String wholeURL = "http://api.magstore.example/v1/Magazine/overdue/id/{$brandId}/".replace("{$brandId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取订单地址
	 */
	public String getOrder(String md5key, String url, int paged) {
		String wholeURL = "http://api.magstore.example/v1/User/order/id/{$userId}/pay/{$pay}".replace("{$userId}", url);
		// paged is an int, so it becomes text by concatenation with an empty string before
		// substitution; for example 0 gives .../pay/0.
		wholeURL = wholeURL.replace("{$pay}", paged + "");
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取推荐杂志 结果
	 */
	public String getReCommendbean(String md5key, String magType) {
		// magType goes into the type segment of a template that has no id segment.
		String wholeURL = "http://api.magstore.example/v1/Magazine/recommended/type/{$type}".replace("{$type}", magType);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取充值记录结果
	 */
	public String getRechargeRecord(String url, String md5key) {
		// Takes the user id first and md5key second, the reverse of most methods here. Both are
		// Strings, so swapping them at a call site still compiles.
		String wholeURL = "http://api.magstore.example/v1/User/recharge/id/{$userId}".replace("{$userId}", url);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取用户注册
	 */
	public String getRegisterUserBean(String md5key) {
		return apiClient.http_single_post("http://api.magstore.example/v1/User/register/", md5key);
	}
	
	/**
	 * 获取搜索书籍杂志结果
	 */
	public String getSearch(String key, String md5key) {
		// key is substituted as given into the final path segment, so key "travel" yields
		// .../search/key/travel.
		String wholeURL = "http://api.magstore.example/v1/Magazine/search/key/{$key}".replace("{$key}", key);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 获取用户登录结果
	 */
	public String getUserBean(String md5key) {
		return apiClient.http_single_post("http://api.magstore.example/v1/User/login/", md5key);
	}
	
	/**
	 * 获取用户信息
	 */
	public String getUserInfo(String userId, String md5key) {
		// userId fills the profile template, with the same argument order as getRechargeRecord.
		String wholeURL = "http://api.magstore.example/v1/User/profile/id/{$userId}".replace("{$userId}", userId);
		return apiClient.http_single_post(wholeURL, md5key);
	}
	
	/**
	 * 激活VIP
	 */
	public String postJiHuoVip(String userId, String md5key) {
		// This uses the same user-id template shape as getUserInfo, but under the vip path, and
		// returns the response string unparsed.
		String wholeURL = "http://api.magstore.example/v1/User/vip/id/{$userId}".replace("{$userId}", userId);
		return apiClient.http_single_post(wholeURL, md5key);
	}

}
