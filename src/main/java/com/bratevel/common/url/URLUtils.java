/*
 * Holds the service endpoints as string constants. Most are built by appending a path to one base
 * host, so changing BASE_HOST_URL moves every one of them except FEEDBACK and FORGET_PSW, which
 * carry their own full address. Segments written as {$name} are placeholders that no code here
 * fills in. For example, BUYED_URL with userId 7 becomes ".../User/bookshelf/id/7" once the
 * placeholder is replaced.
 */
package com.bratevel.common.url;

public class URLUtils {
    /**
     * The trailing slash is needed because every derived constant appends its path without a
     * leading slash.
     */
    private static final String BASE_HOST_URL = "http://api.magazine.example/v1/";

    /**
     * Trailing slashes vary between constants, some ending in "/" and others not, so any code that
     * appends more segments has to check each one.
     */
    public static final String MAGZINE_CATEGORY_URL = BASE_HOST_URL
            + "Magazine/category/";// 所有期刊分类列表
    public static final String BOOK_CATEGORY_URL = BASE_HOST_URL
            + "Book/category/";//サブ分類書籍情報を取得する

    public static final String LOGIN_URL = BASE_HOST_URL + "User/login/";
    public static final String GET_CODE=BASE_HOST_URL
            + "User/findPassword/handle/sendSMS";//发送验证码
    public static final String UPDATENEWS = BASE_HOST_URL
            + "Magazine/updateNews/";//获取头条新闻
    public static final String ISFAVED = BASE_HOST_URL + "User/isFaved";//检查期刊文章是否已被收藏
    public static final String FAV_ARTICLE = BASE_HOST_URL + "User/favArticle";//编辑文章（收藏或取消收藏文章）
    public static final String FAVEDARTICLELIST = BASE_HOST_URL + "User/favedArticleList";//获取用户收藏的文章列表
    public static final String FIND_PSW = BASE_HOST_URL + "User/findPassword/handle/resetByMobile";//找回密码

    /**
     * Substituting key "abc" and type "mag" gives ".../Magazine/search/key/abc/type/mag". Per the
     * existing note, an empty type searches everything.
     */
    public static final String SEARCH_URL = BASE_HOST_URL
            + "Magazine/search/key/{$key}/type/{$type}";//type: 搜索类型。空：所有；mag：期刊；art：文章

    /**
     * This takes three placeholders, categoryId, type and sortby, and BOOK_CATEGORY_ID_URL below
     * uses the same pattern under "Book/".
     */
    public static final String MAGZINE_CATEGORY_ID_URL = BASE_HOST_URL
            + "Magazine/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}";// 列出某分类下的期刊

    public static final String BOOK_CATEGORY_ID_URL = BASE_HOST_URL
            + "Book/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}";// 列出某分类下的书籍

    public static final String MAGZINE_DETAIL_URL = BASE_HOST_URL
            + "Magazine/issue/id/{$magzineId}/";// 根据期刊id获得期刊具体详情信息introduce

    public static final String BOOK_DES_URL = BASE_HOST_URL
            + "Book/issue/id/{$bookId}/";// 根据书籍id获得书籍具体详情信息intro

    /**
     * Only the article id is substituted here, since the "type/html" suffix is fixed.
     */
    public static final String ART_DETAIL_URL = BASE_HOST_URL
            + "Article/read/id/{$articleId}/type/html";// 阅读文章

    public static final String ARTICLE_MAG_URL = BASE_HOST_URL
            + "Article/lists/id/{$magzineId}/";// 列出期刊下文章
    /**
     * This has no id placeholder, unlike ARTICLE_MAG_URL above, which lists the articles of one
     * magazine.
     */
    public static final String ARTICLE_RECOMMEND_URL = BASE_HOST_URL
            + "Article/lists/";// 推荐文章
    public static final String MAGZINE_OVERDUE_URL = BASE_HOST_URL
            + "Magazine/overdue/id/{$brandId}/";
    public static final String MAGZINE_DOWN_URL = BASE_HOST_URL
            + "Magazine/download/id/{$magzineId}/";// 单品期刊下载
    public static final String BOOK_DOWNLOAD_URL = BASE_HOST_URL
            + "Book/download/id/{$bookId}/";// 获取下载书籍的地址
    public static final String VIP_OPTIONS = BASE_HOST_URL
            + "User/vipOptions";// 获取VIP选项
    public static final String BUY_VIP = BASE_HOST_URL
            + "User/buyvip/id/{$userId}";// 订购VIP
    public static final String BUYED_URL = BASE_HOST_URL
            + "User/bookshelf/id/{$userId}";// 获取已购列表
    public static final String GET_RECHARGE_URL = BASE_HOST_URL
            + "User/recharge/id/{$userId}";// 建立充值记录
    public static final String GET_BUY_URL = BASE_HOST_URL
            + "User/buy/id/{$userId}";// 购买按钮
    /**
     * This is the only user endpoint here with a second path placeholder, {$pay}, after the user
     * id.
     */
    public static final String GET_ORDER_URL = BASE_HOST_URL
            + "User/order/id/{$userId}/pay/{$pay}";// 提交订单
    public static final String GET_DORECHARGE_URL = BASE_HOST_URL
            + "User/doRecharge/id/{$userId}/";// 提交充值
    public static final String DELETE_ORDER_URL = BASE_HOST_URL
            + "User/delorder/id/{$userId}";// 删除订单
    public static final String RECOMMEND_URL = BASE_HOST_URL
            + "Magazine/recommended/type/{$type}";// 获得推荐期刊
    public static final String RECOMMON_MAG_URL = BASE_HOST_URL
            + "Magazine/related/id/{$magazineId}/";// 获得相关期刊
    public static final String RECOMMON_BOOK_URL = BASE_HOST_URL
            + "Book/related/id/{$bookId}/";// 获得相关书籍
    public static final String ADD_COMMENT_URL = BASE_HOST_URL
            + "User/comment/id/{$userId}";// 提交用户评论

    public static final String COMMENT_URL = BASE_HOST_URL
            + "Magazine/comment/id/{$magId}";// 读取期刊评论

    public static final String BOOK_COMMENT_URL = BASE_HOST_URL
            + "Book/comment/id/{$bookId}";// 读取书籍评论

    public static final String PERSONINFO_URL = BASE_HOST_URL
            + "User/profile/id/{$userId}";// 个人资料
    public static final String FAV_URL = BASE_HOST_URL
            + "User/fav/id/{$userId}";// 我的收藏夹
    public static final String MAGCARD_URL = BASE_HOST_URL
            + "User/buymagbycard/id/{$userId}";// 使用期刊充值卡购买
    public static final String BOOKCARD_URL = BASE_HOST_URL
            + "User/buybookbycard/id/{$userId}";// 使用书籍充值卡购买
    public static final String FOLLOW_URL = BASE_HOST_URL
            + "User/follow/id/{$userId}";// 关注
    public static final String JIHUO_VIP_URL = BASE_HOST_URL
            + "User/vip/id/{$userId}";// 激活VIP卡页面的网址

    /**
     * This is a fixed endpoint with no placeholders.
     */
    public static final String GET_VERSION = BASE_HOST_URL + "Version/update";// 获取最新版本

    public static final String REGISTER_URL = BASE_HOST_URL
            + "User/registerByMobile/";// 注册
    public static final String THIRD_LOGIN = BASE_HOST_URL
            + "User/thirdLogin/";// 第三方登录

    public static final String THIRD_REGISTER = BASE_HOST_URL
            + "User/thirdRegister";//第三方注册，绑定手机号

    public static final String OPENID_CHECK = BASE_HOST_URL
            + "User/openIdCheck";//第三方openid验证

    public static final String MOBILEISAVAILABLE = BASE_HOST_URL
            + "User/mobileIsAvailable";//验证手机号是否可用

    public static final String BINDMOBILE = BASE_HOST_URL
            + "User/bindMobile";//第三方登录绑定手机号

    /**
     * The app id goes in a query parameter spelled {$appId}, while the share URLs below spell
     * theirs {$appid}. Substitution that matches exact placeholder text has to handle both
     * spellings.
     */
    public static final String about_us_url = BASE_HOST_URL
            + "Version/aboutus?appid={$appId}";

    /**
     * The feedback and forget-password pages use a separate host and path, not BASE_HOST_URL.
     */
    public final static String FEEDBACK = "http://m.magazine.example/index.php?s=/feedback.html";//反馈的链接

    public final static String FORGET_PSW = "http://m.magazine.example/index.php?s=/getpwd_by_mobile.html";//忘记密码的链接


    /**
     * Each of the three share URLs takes four query placeholders, appid, ostype, platform and aid,
     * and they differ only in the endpoint name.
     */
    public final static String MAGAZINE_SHARE = BASE_HOST_URL+"Version/magazineShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}";//期刊分享文件

    public final static String BOOK_SHARE = BASE_HOST_URL+"Version/bookShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}";//书籍分享文件

    public final static String ARTICLE_SHARE = BASE_HOST_URL+"Version/articleShare?appid={$appid}&ostype={$ostype}&platform={$platform}&aid={$aid}";//文章分享文件

}
