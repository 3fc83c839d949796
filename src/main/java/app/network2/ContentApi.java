/*
 * Wraps the reader backend: each public method builds a request body (a JSON param string from
 * RequestBuilder, or a multipart map whose "param" entry holds account data), sends it through the
 * shared ApiClient, and passes the raw JSON to JsonBeanParser to get a typed bean. Many list
 * methods share one cache scheme: the request URL is also the cache key, a fromNetwork flag picks
 * between posting and reading that file, an empty network reply falls back to the cache, and a
 * parsed reply with status 1 overwrites the file. getOverdueMagazines and readArticle instead go
 * to the network only when FileHelper reports the cache file expired. One shared instance holds
 * the Context, client, parser and FileHelper, and it keeps the Context passed on the first
 * getInstance call. The class also reads decrypted article packages and a persisted map from local
 * storage.
 */
package app.network2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bratevel.common.url.URLUtils;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CodeBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.bean.FristInfoSubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OrderBean;
import com.bratevel.phone.bean.RechargeBean;
import com.bratevel.phone.bean.RecommendBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.bean.StatusBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.bean.VipBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;

import app.fileutil.FileHelper;
import app.fileutil.JsonBeanParser;
import app.fileutil.RequestBuilder;
import app.fileutil.ZipUtils;
import app.network.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Core business-logic API for the app.
 * <p>
 * Manages all HTTP communication with the backend,
 * handles local caching, and parses JSON responses into typed beans.
 */
public class ContentApi {

    /**
     * Set by the first getInstance call and reused afterwards.
     */
    private static ContentApi instance;

    /**
     * Context passed to RequestBuilder and AppPreferences so request bodies carry the stored
     * account data.
     */
    private Context context;
    private ApiClient client;
    /**
     * Turns every raw JSON reply into a bean; each endpoint uses the matching parse method.
     */
    private JsonBeanParser parser;
    /**
     * File helper for the URL-keyed cache, the persisted map and expiry checks.
     */
    private FileHelper cache;

    private ContentApi(Context ctx) {
        context = ctx;
        parser = new JsonBeanParser();
        cache = new FileHelper();
        client = new ApiClient();
    }

    /**
     * Get the singleton instance.
     */
    public static ContentApi getInstance(Context ctx) {
        // Created lazily; later calls return the same object and ignore their ctx argument.
        if (instance == null) {
            instance = new ContentApi(ctx);
        }
        return instance;
    }

    // ----------------------------------------------------------------
    // User Auth
    // ----------------------------------------------------------------

    public UserBean login(String mobile, String password) {
        // Passes null as the sms argument; registerByMobile builds the same body with an SMS code
        // and posts it to the registration endpoint.
        String data = RequestBuilder.accountRequest(context, mobile, password, null);
        String json = client.postJson("http://public.reader.example/v1/User/login/", data);
        UserBean user = parser.parseUserResponse(json);
        return user;
    }

    public UserBean registerByMobile(String mobile, String password, String sms) {
        String data = RequestBuilder.accountRequest(context, mobile, password, sms);
        String json = client.postJson("http://public.reader.example/v1/User/registerByMobile/", data);
        return parser.parseUserResponse(json);
    }

    public UserBean getProfile() {
        String data = RequestBuilder.accountParams(context).toString();
        String userId = AppPreferences.getUserId(context);
        // Without a stored user id, no request is sent and null is returned.
        if (!TextUtils.isEmpty(userId)) {
            // The id replaces the literal "{$userId}" placeholder; for example, id "42" gives a
            // path ending in "/profile/id/42". Other methods build their paths the same way.
            String url = "http://public.reader.example/v1/User/profile/id/{$userId}".replace("{$userId}", userId);
            String json = client.postJson(url, data);
            return parser.parseUserResponse(json);
        }
        return null;
    }

    public InfoEntryBean becomeVip(String userId, String identifier, String code) {
        // The identifier and code go into the body through loginRequest, and the userId goes into
        // the path.
        String data = RequestBuilder.loginRequest(context, identifier, code);
        String url = "http://public.reader.example/v1/User/vip/id/{$userId}".replace("{$userId}", userId);
        String json = client.postJson(url, data);
        return parser.parseInfoEntryResponse(json);
    }

    public String getQqOpenId(String token) {
        // Sent as a GET through getOnce with the token appended unchanged to the query string;
        // parseUnionId extracts the id from the reply.
        String url = "https://graph.qq.com/oauth2.0/me?access_token="
                + token + "&unionid=1";
        String json = client.getOnce(url);
        return parser.parseUnionId(json);
    }

    // ----------------------------------------------------------------
    // Third-Party Auth
    // ----------------------------------------------------------------

    public UserBean thirdLogin(String platform, String openId,
                               String accessToken, String nickname, String avatarUrl, String extra) {
        // thirdRegister builds the same body from the same arguments and posts it to the register
        // endpoint instead of the login endpoint.
        String data = RequestBuilder.secureAccountRequest(context, platform, openId, accessToken, nickname, avatarUrl, extra);
        String json = client.postJson("http://public.reader.example/v1/User/thirdLogin/", data);
        return parser.parseUserResponse(json);
    }

    public UserBean checkOpenId(String platform, String openId, String accessToken) {
        String data = RequestBuilder.baseParams(context).toString();
        Map<String, Object> params = new HashMap<>();
        // Multipart form: "param" carries the base params as a string, and the accessToken
        // argument is sent under the "unionId" key.
        params.put("param", data);
        params.put("partyName", platform);
        params.put("openId", openId);
        params.put("unionId", accessToken);
        String json = client.postMultipartWithRetry("http://public.reader.example/v1/User/openIdCheck", params, null);
        return parser.parseUserResponse(json);
    }

    public UserBean thirdRegister(String platform, String openId,
                                  String accessToken, String nickname, String avatarUrl, String extra) {
        String data = RequestBuilder.secureAccountRequest(context, platform, openId, accessToken, nickname, avatarUrl, extra);
        String json = client.postJson("http://public.reader.example/v1/User/thirdRegister", data);
        return parser.parseUserResponse(json);
    }

    public StatusBean checkMobileAvailable(String mobile) {
        String data = RequestBuilder.mobileRequest(context, mobile);
        String json = client.postJson("http://public.reader.example/v1/User/mobileIsAvailable", data);
        return parser.parseStatus(json);
    }

    public StatusBean findPassword(String mobile, String password, String sms) {
        JSONObject data = RequestBuilder.baseParams(context);
        Map<String, Object> params = new HashMap<>();
        // Unlike the other multipart calls, this one puts the JSONObject itself under "param"
        // rather than its string form, so ApiClient decides how it is serialized.
        params.put("param", data);
        params.put("mobile", mobile);
        params.put("sms", sms);
        params.put("newPassword", password);
        String json = client.postMultipartWithRetry("http://public.reader.example/v1/User/findPassword/handle/resetByMobile", params, null);
        return parser.parseStatus(json);
    }

    // ----------------------------------------------------------------
    // SMS
    // ----------------------------------------------------------------

    public CodeBean sendSmsCode(String mobile) {
        // Uses base params (no account fields), because the code is sent before the user is signed
        // in.
        String data = RequestBuilder.baseParams(context).toString();
        Map<String, Object> params = new HashMap<>();
        params.put("param", data);
        params.put("mobile", mobile);
        String json = client.postMultipartWithRetry("http://public.reader.example/v1/User/findPassword/handle/sendSMS", params, null);
        return parser.parseCodeResponse(json);
    }

    public StatusBean bindMobile(String mobile, String sms) {
        // accountIdRequest supplies the signed-in account, so the phone number is attached to that
        // user.
        String data = RequestBuilder.accountIdRequest(context);
        Map<String, Object> params = new HashMap<>();
        params.put("param", data);
        params.put("mobile", mobile);
        params.put("sms", sms);
        String json = client.postMultipartWithRetry("http://public.reader.example/v1/User/bindMobile", params, null);
        return parser.parseStatus(json);
    }

    /** 意见反馈 */
    public StatusBean sendFeedback(String content, String contact) {
        Map<String, Object> params = new HashMap<>();
        params.put("param", buildRequestParam());
        params.put("content", content);
        params.put("contact", contact);
        // The endpoint comes from URLUtils.FEEDBACK, not from an inline string like the other
        // calls.
        String json = client.postMultipartWithRetry(URLUtils.FEEDBACK, params, null);
        return parser.parseStatus(json);
    }

    // ----------------------------------------------------------------
    // VIP / Vouchers
    // ----------------------------------------------------------------

    public RechargeBean getUserRecharge(String userId) {
        String url = "http://public.reader.example/v1/User/recharge/id/{$userId}".replace("{$userId}", userId);
        // The user id is taken from the argument here, not from AppPreferences as the card
        // purchases do.
        String json = client.postJson(url, buildRequestParam());
        return parser.parseRechargeResponse(json);
    }

    /**
     * With preferCache true only the cache file is read and no request is made; with false the
     * network is used and a good reply refreshes the file.
     */
    public VipBean getVipOptions(boolean preferCache) {
        String path = "http://public.reader.example/v1/User/vipOptions";
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (preferCache) {
            json = cache.readTextFile(cachePath);
        } else {
            String data = RequestBuilder.accountParams(context).toString();
            json = client.postJson(path, data);
        }
        VipBean options = parser.parseVip(json);
        // Only a fresh network reply with status 1 is written back, so an error reply never
        // replaces the last good copy.
        if (!preferCache && options != null && options.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return options;
    }

    public InfoEntryBean buyBookByCard(String cardId, String pwd) {
        // The path uses the stored user id; the card id and password go in the body through
        // bookCardRequest (buyMagByCard uses cardIssueRequest).
        String userId = AppPreferences.getUserId(context);
        String url = "http://public.reader.example/v1/User/buybookbycard/id/{$userId}".replace("{$userId}", userId);
        String data = RequestBuilder.bookCardRequest(context, cardId, pwd);
        String json = client.postJson(url, data);
        return parser.parseInfoEntryResponse(json);
    }

    public InfoEntryBean buyMagByCard(String cardId, String pwd) {
        String userId = AppPreferences.getUserId(context);
        String url = "http://public.reader.example/v1/User/buymagbycard/id/{$userId}".replace("{$userId}", userId);
        String data = RequestBuilder.cardIssueRequest(context, cardId, pwd);
        String json = client.postJson(url, data);
        return parser.parseInfoEntryResponse(json);
    }

    // ----------------------------------------------------------------
    // Magazines & Books
    // ----------------------------------------------------------------

    public CategoryBean getMagazineCategories(boolean fromNetwork) {
        String path = "http://public.reader.example/v1/Magazine/category/";
        String json;
        // The URL maps to a cache file, so each distinct URL gets its own cached copy.
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            String data = buildRequestParam();
            json = client.postJson(path, data);
            // An empty network reply retries with fromNetwork false and serves the cache. That
            // call takes the cache branch, which does not recurse, so the fallback stops after one
            // step.
            if (TextUtils.isEmpty(json)) {
                return getMagazineCategories(false);
            }
        } else {
            File cached = new File(cachePath);
            // No cache file means null, so callers get null both when offline with no cache and
            // when the cache was never written.
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        CategoryBean categories = parser.parseCategoryResponse(json);
        // Only network replies parsed with status 1 overwrite the cache; replies read from the
        // cache are not written back.
        if (fromNetwork && categories != null && categories.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return categories;
    }

    public CategoryBean getBookCategories(boolean fromNetwork) {
        // Same network-or-cache flow as getMagazineCategories, for the book category endpoint.
        String path = "http://public.reader.example/v1/Book/category/";
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            String data = buildRequestParam();
            json = client.postJson(path, data);
            if (TextUtils.isEmpty(json)) {
                return getBookCategories(false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        CategoryBean categories = parser.parseCategoryResponse(json);
        if (fromNetwork && categories != null && categories.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return categories;
    }

    public InfoEntryBean getMagazineList(String categoryId, int position, boolean fromNetwork) {
        // For example, category "7" with position 0 gives
        // ".../lists/id/7/type/newest/sortby/timeUp". Each category and position therefore has its
        // own cache file, and the sort order is always "timeUp".
        String path = "http://public.reader.example/v1/Magazine/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}"
                .replace("{$categoryId}", categoryId)
                .replace("{$type}", typeName(position))
                .replace("{$sortby}", "timeUp");
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            if (TextUtils.isEmpty(json)) {
                // Fallback to the cached copy of this same URL when the network returns nothing.
                return getMagazineList(categoryId, position, false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        InfoEntryBean magazines = parser.parseInfoEntryResponse(json);
        if (fromNetwork && magazines != null && magazines.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return magazines;
    }

    public InfoEntryBean getOverdueMagazines(String categoryId) {
        String path = "http://public.reader.example/v1/Magazine/overdue/id/{$brandId}/".replace(
                "{$brandId}", categoryId);
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        // The network is contacted only when the cached file is expired; otherwise json stays null
        // and the cached copy is used.
        if (cache.isFileExpired(cachePath)) {
            json = client.postJson(path, buildRequestParam());
        } else {
            json = null;
        }
        // mode 0 marks a response that came from the network
        int mode = -1;
        // An empty network reply, or no request at all, falls through to reading the cache file.
        if (TextUtils.isEmpty(json)) {
            json = cache.readTextFile(cachePath);
        } else {
            mode = 0;
        }
        InfoEntryBean magazines = parser.parseInfoEntryResponse(json);
        if (magazines != null && magazines.status == 1) {
            // Only fresh network data is rewritten, so a cache read leaves the file as it was.
            if (mode == 0) {
                cache.overwriteText(cachePath, json);
            }
        }
        return magazines;
    }

    public InfoEntryBean getBookList(String categoryId, int position, boolean fromNetwork) {
        // Uses sortName instead of typeName; both map 0 to "newest" and any other value to "sort".
        String path = "http://public.reader.example/v1/Book/lists/id/{$categoryId}/type/{$type}/sortby/{$sortby}"
                .replace("{$categoryId}", categoryId)
                .replace("{$type}", sortName(position))
                .replace("{$sortby}", "timeUp");
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            if (TextUtils.isEmpty(json)) {
                return getBookList(categoryId, position, false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        InfoEntryBean books = parser.parseInfoEntryResponse(json);
        if (fromNetwork && books != null && books.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return books;
    }

    public MagzineBean getMagazineIssue(String magazineId) {
        String path = "http://public.reader.example/v1/Magazine/issue/id/{$magzineId}/".replace("{$magzineId}", magazineId);
        // Issue details, related items and comments are never cached and always come from the
        // network.
        String json = client.postJson(path, buildRequestParam());
        return parser.parseMagazineResponse(json);
    }

    public InfoEntryBean getMagazineRelated(String magazineId) {
        String path = "http://public.reader.example/v1/Magazine/related/id/{$magazineId}/".replace("{$magazineId}", magazineId);
        String json = client.postJson(path, buildRequestParam());
        return parser.parseInfoEntryResponse(json);
    }

    public CommentBean getMagazineComment(String magazineId) {
        String path = "http://public.reader.example/v1/Magazine/comment/id/{$magId}".replace("{$magId}", magazineId);
        String json = client.postJson(path, buildRequestParam());
        return parser.parseCommentResponse(json);
    }

    public CommentBean getBookComment(String bookId) {
        String path = "http://public.reader.example/v1/Book/comment/id/{$bookId}".replace("{$bookId}", bookId);
        String json = client.postJson(path, buildRequestParam());
        return parser.parseCommentResponse(json);
    }

    public RecommendBean getRecommended(String position, boolean fromNetwork) {
        // The position string goes into the path unchanged, so every distinct value has its own
        // cache entry.
        String path = "http://public.reader.example/v1/Magazine/recommended/type/{$type}".replace("{$type}", position);
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            if (TextUtils.isEmpty(json)) {
                return getRecommended(position, false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        RecommendBean banners = parser.parseRecommendResponse(json);
        if (fromNetwork && banners != null && banners.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return banners;
    }

    public OfflineMagBean getMagazineDownload(String magazineId) {
        // Called by MagazineLoadTask when its loadType is 1; getBookDownload serves the other
        // types, and both parse to OfflineMagBean.
        String path = "http://public.reader.example/v1/Magazine/download/id/{$magzineId}/".replace("{$magzineId}", magazineId);
        String json = client.postJson(path, buildRequestParam());
        return parser.parseOfflineMagResponse(json);
    }

    public OfflineMagBean getBookDownload(String bookId) {
        String path = "http://public.reader.example/v1/Book/download/id/{$bookId}/".replace("{$bookId}", bookId);
        String json = client.postJson(path, buildRequestParam());
        return parser.parseOfflineMagResponse(json);
    }

    public BookBean getBookIssue(String bookId) {
        String path = "http://public.reader.example/v1/Book/issue/id/{$bookId}/".replace("{$bookId}", bookId);
        String json = client.postJson(path, buildRequestParam());
        return parser.parseBookResponse(json);
    }

    public InfoEntryBean getBookRelated(String bookId) {
        String path = "http://public.reader.example/v1/Book/related/id/{$bookId}/".replace("{$bookId}", bookId);
        String json = client.postJson(path, buildRequestParam());
        return parser.parseInfoEntryResponse(json);
    }

    public InfoEntryBean deleteOrder(String orderId, String magazineId) {
        // The orderId fills the "{$userId}" path slot, and the magazineId goes into the body
        // through orderRequest.
        String path = "http://public.reader.example/v1/User/delorder/id/{$userId}".replace("{$userId}", orderId);
        String data = RequestBuilder.orderRequest(context, magazineId);
        String json = client.postJson(path, data);
        return parser.parseInfoEntryResponse(json);
    }

    // ----------------------------------------------------------------
    // Favorites & Follows
    // ----------------------------------------------------------------

    public InfoEntryBean getBookshelf(String userId, boolean fromNetwork) {
        // Same network-or-cache flow, cached per user id.
        String path = "http://public.reader.example/v1/User/bookshelf/id/{$userId}".replace("{$userId}", userId);
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            if (TextUtils.isEmpty(json)) {
                return getBookshelf(userId, false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        InfoEntryBean shelf = parser.parseInfoEntryResponse(json);
        if (fromNetwork && shelf != null && shelf.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return shelf;
    }

    public InfoEntryBean getFavorites(String userId, boolean fromNetwork) {
        // Reads from the same path that addFavorite posts to; only the request body differs.
        String path = "http://public.reader.example/v1/User/fav/id/{$userId}".replace("{$userId}", userId);
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            if (TextUtils.isEmpty(json)) {
                return getFavorites(userId, false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        InfoEntryBean favorites = parser.parseInfoEntryResponse(json);
        if (fromNetwork && favorites != null && favorites.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return favorites;
    }

    public FollowInfoEntryBean getFollows(String userId, boolean fromNetwork) {
        // Shares its path with followUser and parses through parseFollowResponse into
        // FollowInfoEntryBean.
        String path = "http://public.reader.example/v1/User/follow/id/{$userId}".replace("{$userId}", userId);
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            if (TextUtils.isEmpty(json)) {
                return getFollows(userId, false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        FollowInfoEntryBean follows = parser.parseFollowResponse(json);
        if (fromNetwork && follows != null && follows.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return follows;
    }

    public InfoEntryBean postComment(String userId, String magazineId, String content,
                                     int position, String nickname, String rating) {
        String data = RequestBuilder.commentRequest(context, magazineId, content, position, nickname, rating);
        String path = "http://public.reader.example/v1/User/comment/id/{$userId}".replace("{$userId}", userId);
        String json = client.postJson(path, data);
        // Write calls (comment, favorite, follow) parse the reply with parseErrorResponse rather
        // than parseInfoEntryResponse.
        return parser.parseErrorResponse(json);
    }

    public InfoEntryBean addFavorite(String userId, String itemId, String title, int position) {
        String data = RequestBuilder.dataRequest(context, itemId, title, position);
        String path = "http://public.reader.example/v1/User/fav/id/{$userId}".replace("{$userId}", userId);
        String json = client.postJson(path, data);
        return parser.parseErrorResponse(json);
    }

    public InfoEntryBean followUser(String userId, String followId, int position) {
        String data = RequestBuilder.brandRequest(context, followId, position);
        String path = "http://public.reader.example/v1/User/follow/id/{$userId}".replace("{$userId}", userId);
        String json = client.postJson(path, data);
        return parser.parseErrorResponse(json);
    }

    // ----------------------------------------------------------------
    // Articles
    // ----------------------------------------------------------------

    public ArticleBean readArticle(String articleId) {
        String path = "http://public.reader.example/v1/Article/read/id/{$articleId}/type/html".replace("{$articleId}", articleId);
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        // Same expiry-driven scheme as getOverdueMagazines, with a boolean marking a cache read
        // instead of a mode number.
        if (cache.isFileExpired(cachePath)) {
            json = client.postJson(path, buildRequestParam());
        } else {
            json = null;
        }
        boolean fromCache = false;
        if (TextUtils.isEmpty(json)) {
            json = cache.readTextFile(cachePath);
            fromCache = true;
        }
        ArticleBean article = parser.parseArticleResponse(json);
        if (article != null && article.status == 1) {
            // A reply that came from the cache is not written back, so only network data refreshes
            // the file.
            if (!fromCache) {
                cache.overwriteText(cachePath, json);
            }
        }
        return article;
    }

    public ArticleItemBean getArticleList(String magazineId, boolean fromNetwork) {
        // Article list for one magazine, cached per magazine id.
        String path = "http://public.reader.example/v1/Article/lists/id/{$magzineId}/".replace("{$magzineId}", magazineId);
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            if (TextUtils.isEmpty(json)) {
                return getArticleList(magazineId, false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        ArticleItemBean articles = parser.parseArticleListResponse(json);
        if (fromNetwork && articles != null && articles.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return articles;
    }

    public ArticleItemBean getArticleFeed(int position, boolean fromNetwork) {
        // Position 0 selects the public article list and any other value selects the user's faved
        // articles, each with its own cache file.
        String path = position == 0 ? "http://public.reader.example/v1/Article/lists/" : "http://public.reader.example/v1/User/favedArticleList";
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            // Only position 0 falls back to the cache on an empty reply; for other positions the
            // empty string goes on to the parser.
            if (TextUtils.isEmpty(json)) {
                if (position == 0) {
                    return getArticleFeed(position, false);
                }
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        ArticleItemBean feed = parser.parseArticleListResponse(json);
        if (fromNetwork && feed != null && feed.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return feed;
    }

    public StatusBean isArticleFaved(String articleId) {
        String data = buildRequestParam();
        // The id is concatenated directly rather than through a placeholder replace.
        String path = "http://public.reader.example/v1/User/isFaved/id/" + articleId + "/type/article";
        String json = client.postJson(path, data);
        return parser.parseStatus(json);
    }

    public StatusBean favoriteArticle(String action, String articleId) {
        String data = buildRequestParam();
        // The action string becomes the "opt" path segment as given.
        String path = "http://public.reader.example/v1/User/favArticle/id/"
                + articleId + "/opt/" + action;
        String json = client.postJson(path, data);
        return parser.parseStatus(json);
    }

    // ----------------------------------------------------------------
    // Orders & Subscriptions
    // ----------------------------------------------------------------

    public OrderBean getOrder(String userId, int status, boolean fromNetwork) {
        // The status number is turned into text, so 1 gives ".../pay/1", and each pay value is
        // cached separately.
        String path = "http://public.reader.example/v1/User/order/id/{$userId}/pay/{$pay}"
                .replace("{$userId}", userId)
                .replace("{$pay}", "" + status);
        String json;
        String cachePath = AppStorage.getCacheFilePath(path);
        if (fromNetwork) {
            json = client.postJson(path, buildRequestParam());
            if (TextUtils.isEmpty(json)) {
                return getOrder(userId, status, false);
            }
        } else {
            File cached = new File(cachePath);
            if (!cached.exists()) {
                return null;
            }
            json = cache.readTextFile(cachePath);
        }
        OrderBean orders = parser.parseOrderResponse(json);
        if (fromNetwork && orders != null && orders.status == 1) {
            cache.overwriteText(cachePath, json);
        }
        return orders;
    }

    public List<MagzineSubBean> getUpdateNews(JSONArray magIds) {
        // The JSONArray of magazine ids goes into the body through magIdsRequest, and the reply is
        // parsed into a list of subscribed-magazine beans.
        String data = RequestBuilder.magIdsRequest(context, magIds);
        String url = "http://public.reader.example/v1/Magazine/updateNews/";
        String json = client.postJson(url, data);
        return parser.parseSubscribedMagazines(json);
    }

    // ----------------------------------------------------------------
    // Search & Info Navigation
    // ----------------------------------------------------------------

    public SearchResultBean searchMagazines(String keyword, String category) {
        // Keyword and category are inserted unencoded; category must be non-null because equals is
        // called on it next.
        String path = "http://public.reader.example/v1/Magazine/search/key/{$key}/type/{$type}".replace("{$key}", keyword)
                .replace("{$type}", category);
        if (category.equals("article")) {
            // Only searches of type "article" log the final path, under the tag "ww".
            Log.d("ww", path);
        }
        String json = client.postJson(path, buildRequestParam());
        return parser.parseSearchResponse(json);
    }

    public InfoEntryBean fetchInfoEntry(String url) {
        // The fetch methods post the standard account params to a URL supplied by the caller and
        // differ only in which parser reads the reply.
        String json = client.postJson(url, buildRequestParam());
        return parser.parseInfoEntryResponse(json);
    }

    public ArticleItemBean fetchArticleItem(String url) {
        String json = client.postJson(url, buildRequestParam());
        return parser.parseArticleListResponse(json);
    }

    public FollowInfoEntryBean fetchFollowInfo(String url) {
        String json = client.postJson(url, buildRequestParam());
        return parser.parseFollowResponse(json);
    }

    public InfoEntryBean fetchInfo(String url) {
        String json = client.postJson(url, buildRequestParam());
        return parser.parseInfoEntryResponse(json);
    }

    public OrderBean fetchOrder(String url) {
        String json = client.postJson(url, buildRequestParam());
        return parser.parseOrderResponse(json);
    }

    public RechargeBean fetchRecharge(String url) {
        String json = client.postJson(url, buildRequestParam());
        return parser.parseRechargeResponse(json);
    }

    /**
     * Load the cached map data from local storage.
     */
    public synchronized Map<String, Object> loadCachedMap() {
        // Load and save use the same fixed storage path, so each save replaces what the next load
        // returns.
        String filePath = AppStorage.getCollectPathFor("bratevel");
        return cache.readMap(filePath);
    }

    /**
     * Persist map data to local storage.
     */
    public synchronized void saveCachedMap(Map<String, Object> map) {
        String filePath = AppStorage.getCollectPathFor("bratevel");
        cache.writeMap(map, filePath);
    }

    /**
     * Load a locally-stored decrypted article JSON file.
     */
    public ArticleBean loadLocalArticle(String key, String page) {
        // The unzip directory is named "tw" plus the key, and the same key decrypts the file. The
        // page name is appended directly, so page "3" reads dir + "3.json".
        String dir = AppStorage.getArticleUnzipPath("tw" + key);
        String file = dir + page + ".json";
        String decrypted = ZipUtils.decryptFile(key, file);
        return parser.parseArticleResponse(decrypted);
    }

    /**
     * Load a locally-stored package index.
     */
    public FristInfoSubBean loadLocalIndex(String key) {
        String dir = AppStorage.getArticleUnzipPath("tw" + key);
        String file = dir + "index.json";
        File indexFile = new File(file);
        // A missing index file returns null before any decryption is attempted.
        if (!indexFile.exists()) {
            return null;
        }
        String decrypted = ZipUtils.decryptFile(key, file);
        return parser.parseFirstInfoResponse(decrypted);
    }

    /**
     * Build the standard request params JSON string.
     */
    public String buildRequestParam() {
        // The account params sent with most content requests, serialized as a JSON string.
        return RequestBuilder.accountParams(context).toString();
    }

    // ----------------------------------------------------------------
    // Helpers
    // ----------------------------------------------------------------

    private String sortName(int position) {
        // Any non-zero position maps to "sort"; typeName gives the same mapping for magazine
        // lists.
        return position == 0 ? "newest" : "sort";
    }

    private String typeName(int position) {
        return position == 0 ? "newest" : "sort";
    }
}
