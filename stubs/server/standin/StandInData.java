/*
 * Data of the stand-in content server (see StandInServer): read with Gson from the JSON files
 * in stubs/server/data/. Test-only; the server keeps its run-time state (orders, cards, posted
 * comments, favourites...) in these objects.
 */
package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.reflect.TypeToken;

class StandInData {
	static class Category { String categoryId, title, titleEn, des1; }
	static class Categories { List<Category> magazine, book; }
	static class Brand { String brandId, name, categoryId, press, period, des; List<Issue> issues; }
	static class Issue { String magazineId, issue, pubDate, des; double price; transient Brand brand; }
	static class Book { String bookId, title, author, authorDes, categoryId, press, pubDate, isbn, des, catalog; double price; int page; }
	static class Article { String articleId, magazineId, title, date, source, summary; int images; List<String> text; }
	static class Comment { String commentId, targetId, user, content, commentDate, userIcon = ""; }
	static class Fav { String type, id, date; }
	static class Follow { String brandId, date; }
	static class Recharge { String id, status, date; double sum; }
	static class User {
		String id, username, mobile, password, icon = "", vipDes, openId, partyName;
		double accountBalance;
		int vipStatus;
		List<Fav> favs = new ArrayList<>();
		List<Follow> follows = new ArrayList<>();
		List<Recharge> recharges = new ArrayList<>();
		Set<String> favArticles = new HashSet<>();
		Map<String, Integer> cards = new HashMap<>();	// 读者卡类型 -> 张数
		Map<String, String> cardBought = new HashMap<>();	// 用卡买下的期刊/图书 id -> 购买时间
	}
	static class Order { String id, userId, date, type, itemId; int status, orderType, months; double price; }
	static class Ad { int type, action; String url, target; }
	static class Section { String type, name, categoryId; boolean free; }
	static class Recommend { List<Ad> ad; List<Section> index, onsale; }

	Categories categories;
	List<Brand> brands;
	List<Issue> issues = new ArrayList<>();
	List<Book> books;
	List<Article> articles;
	List<Comment> comments;
	List<User> users;
	Recommend recommend;

	static StandInData load(File dir) throws Exception {
		StandInData d = new StandInData();
		d.categories = read(dir, "categories.json", Categories.class);
		d.brands = read(dir, "magazines.json", new TypeToken<List<Brand>>() {}.getType());
		d.books = read(dir, "books.json", new TypeToken<List<Book>>() {}.getType());
		d.articles = read(dir, "articles.json", new TypeToken<List<Article>>() {}.getType());
		d.comments = read(dir, "comments.json", new TypeToken<List<Comment>>() {}.getType());
		d.users = read(dir, "users.json", new TypeToken<List<User>>() {}.getType());
		d.recommend = read(dir, "recommend.json", Recommend.class);
		for (Brand b : d.brands) {
			for (Issue i : b.issues) {
				i.brand = b;
				d.issues.add(i);
			}
		}
		return d;
	}

	private static <T> T read(File dir, String name, Type type) throws Exception {
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), "UTF-8")) {
			return new Gson().fromJson(r, type);
		}
	}

	Issue issue(String id) {
		for (Issue i : issues) if (i.magazineId.equals(id)) return i;
		return null;
	}

	Brand brand(String id) {
		for (Brand b : brands) if (b.brandId.equals(id)) return b;
		return null;
	}

	Book book(String id) {
		for (Book b : books) if (b.bookId.equals(id)) return b;
		return null;
	}

	Article article(String id) {
		for (Article a : articles) if (a.articleId.equals(id)) return a;
		return null;
	}

	User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	User userByMobile(String mobile) {
		for (User u : users) if (mobile != null && (mobile.equals(u.mobile) || mobile.equals(u.username))) return u;
		return null;
	}

	/** 期刊所属品牌的最新一期 */
	static Issue latest(Brand b) {
		return b.issues.get(b.issues.size() - 1);
	}

	List<Article> articlesOf(String magazineId) {
		List<Article> list = new ArrayList<>();
		for (Article a : articles) if (a.magazineId.equals(magazineId)) list.add(a);
		return list;
	}
}
