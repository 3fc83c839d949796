/*
 * Turns an ArticleBean's HTML body into a full page: the body is wrapped in inline styles, its
 * first image is stripped, image URLs are pointed at local files or a placeholder, and an optional
 * summary block is prepended. The result is inserted into an asset template filled with font and
 * color settings. The filled template is cached in newHtml across calls, so font changes reach the
 * output only after clearNewHtml. Each handler returns a DisposeDataResult with the page, the
 * source URL and a map of images missing locally.
 */
package com.bratevel.phone.manger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.fileutil.FileHelper;
import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.DisposeDataResult;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.AppPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentDataMananger {
	private String html;
	private String css;
	private String fontName = "file:///android_asset/fonts/FZLanTingHei-R-GBK.TTF";
	private String fontNameBold = "file:///android_asset/fonts/FZLanTingHei-DB-GBK.TTF";
	private String fontColor = "#333333";
	private String fontSize = null;

	/**
	 * Reads the template and stylesheet from assets once; the font size preference becomes a CSS
	 * length, e.g. 16 gives "16px".
	 */
	public ContentDataMananger(Context context) {
		super();
		html = FileHelper.getAssetString(context, "dlyahoo_template.html");
		css = FileHelper.getAssetString(context, "dlyahoo.css");
		fontSize = AppPreferences.getFontSize(context) + "px";
		fontColor = setFontColor(context);
	}
	public void setFontSize(int size){
		fontSize = size+"px";
	}
	public String setFontColor(Context context) {
		// Read mode gives light gray text (#CCCCCC), otherwise a darker gray; the field is set as
		// well as returned.
		fontColor = (AppPreferences.isReadModel(context)) ? "#CCCCCC" : "#646363";
		return fontColor;
	}
	private String newHtml = null;

	public void clearNewHtml(){
		newHtml = null;
	}
	
	public String getSummary(String summary, String data) {
		// With summary "Hi" the body gets a leading div holding an opening quotation mark and
		// "Hi"; an empty or null summary leaves data unchanged.
		if (!TextUtils.isEmpty(summary)) {
			String str = "<div class=\"summary\"><div class=\"quot\">%&</div><div class=\"cont\">%@</div></div>"
					.replace("%&", "“").replace("%@", summary);
			data = str + data;
		}
		return data;
	}
	public static final String DEFAULT_PIC = "file:///android_asset/article_html_content_loading.png";
	public String getMd5Url(String url){
		return AppStorage.md5Hex(url);
	}
	public DisposeDataResult handlerOffLineArticleBeanFromBratevel(ArticleBean bean)  {
		DisposeDataResult reuslt = null;
		if (bean != null&&!TextUtils.isEmpty(bean.content)) {
			Log.e("mg", "bean : "+bean.articleId+" bean..."+bean.title);
			String data = bean.content;
			data = convertBratevelContent(data);
		    reuslt = new DisposeDataResult();
		    reuslt.map = new HashMap<String,String> ();
		    // Filled only when no cached copy exists, so the font settings at that first call stay
		    // until clearNewHtml.
		    if (TextUtils.isEmpty(newHtml)) {
		    	newHtml = htmlTemplate(html, css, fontName, fontNameBold, fontColor,fontSize);
		    }
		    
			int size =  bean.itemmedias == null ? 0 : bean.itemmedias.size();
			// Starts at index 1, so the first media item is never rewritten. Offline images
			// resolve to a file under "tw" + magazineId named by the MD5 of mUrl; missing ones
			// become DEFAULT_PIC and are not added to the map.
			for (int i = 1; i < size; i++) {
				ListItemSubMediaBean lsmb = bean.itemmedias.get(i);
				if (!TextUtils.isEmpty(lsmb.mUrl)) {
					String filePath  =  AppStorage.getResourcePath("tw"+bean.magazineId, getMd5Url(lsmb.mUrl));
					File file = new File(filePath);
					if (file.exists()) {
						data = data.replace(lsmb.mUrl, filePath);
					}else {
						data = data.replace(lsmb.mUrl, DEFAULT_PIC);
					}
				}
			}
			reuslt.sourceUrl = bean.sourceUrl;
			String str = getSummary(bean.summary, data);
			reuslt.data = newHtml.replace("%@", str);

		} 
		return reuslt;
	
	}
	public DisposeDataResult handlerArticleBeanFromBratevel(ArticleBean bean,
			boolean isNight)  {
		DisposeDataResult reuslt = null;
		if (bean != null&&!TextUtils.isEmpty(bean.content)) {
			Log.e("mg", "bean : "+bean.articleId+" bean..."+bean.title);
			String data = bean.content;
			data = convertBratevelContent(data);
		    reuslt = new DisposeDataResult();
		    reuslt.map = new HashMap<String,String> ();
		    if (TextUtils.isEmpty(newHtml)) {
		    	newHtml = htmlTemplate(html, css, fontName, fontNameBold, fontColor,fontSize);
		    }
		    
			int size =  bean.itemmedias == null ? 0 : bean.itemmedias.size();
			for (int i = 1; i < size; i++) {
				ListItemSubMediaBean lsmb = bean.itemmedias.get(i);
				// Online images use url and the image cache; each missing one gets DEFAULT_PIC in
				// the page and a url → media id entry in the map.
				if (!TextUtils.isEmpty(lsmb.url)) {
					String filePath  =  AppStorage.getImageCacheFilePath(lsmb.url);
					File file = new File(filePath);
					String id = lsmb.id;
					if (file.exists()) {
						data = data.replace(lsmb.url, filePath);
					}else {
						data = data.replace(lsmb.url, DEFAULT_PIC);
						reuslt.map.put(lsmb.url, id);
					}
				}
			}
			reuslt.sourceUrl = bean.sourceUrl;
			String str = getSummary(bean.summary, data);
			reuslt.data = newHtml.replace("%@", str);

		} 
		return reuslt;
	}

	public DisposeDataResult handlerArticleBeanFromZaker(ArticleBean bean,
			boolean isNight)  {
		DisposeDataResult reuslt = null;
		if (bean == null || TextUtils.isEmpty(bean.content)) {
			return reuslt;
		}
		String data = bean.content;
		data = convertZakerContent(data);
		reuslt = new DisposeDataResult();
		reuslt.map = new HashMap<String, String>();
		if (TextUtils.isEmpty(newHtml)) {
			newHtml = htmlTemplate(html, css, fontName, fontNameBold, fontColor,
					fontSize);
		}

		int size = bean.itemmedias == null ? 0 : bean.itemmedias.size();
		// Image ids are renumbered first, so the map value "iamg_id_" + i below uses the same
		// numbering as the ids getImageId writes.
		data = getImageId(data);
		for (int i = 1; i < size; i++) {
			ListItemSubMediaBean lsmb = bean.itemmedias.get(i);
			if (!TextUtils.isEmpty(lsmb.url)) {
				String filePath = AppStorage.getImageCacheFilePath(lsmb.url);
				File file = new File(filePath);

				if (file.exists()) {
					data = data.replaceFirst(lsmb.url, filePath);
				} else {
					data = data.replace(lsmb.url, DEFAULT_PIC);
					reuslt.map.put(lsmb.url, "iamg_id_" + i);
				}
			}
		}

		reuslt.sourceUrl = bean.sourceUrl;
		String str = getSummary(bean.summary, data);
		reuslt.data = newHtml.replace("%@", str);
		return reuslt;

	}

	public String htmlTemplate(String html, String css, String fontName,
			String fontNameBold, String fontColor, String fontSize) {
		// Fills the four font placeholders in the stylesheet, then puts the whole stylesheet at
		// {$defaultCss}; the "%@" left in the page is filled later by the handlers.
		return html
				.replace(
						"{$defaultCss}",
						css.replace("{$fontName}", fontName)
								.replace("{$fontNameBold}", fontNameBold)
								.replace("{$fontColor}", fontColor)
								.replace("{$fontSize}", fontSize));
	}

	public String convertBratevelContent(String content) {
		String bratevel_style = "<style>body{line-height:1.5em; margin:0; word-wrap: break-word; word-break:break-word; } img{width:100%%; min-height:100px; text-align:center; margin-bottom:5px;} #content{margin:0 0.6em 0 0.7em;}p{padding:0px; margin:0.6em 0}a{color: #000;text-decoration : underline;}</style><div id=\"content\">%@</div>";
		return bratevel_style.replace("%@",
				fiterHtmlTag(content, "<img([^>]*?)>").replace("<p>", "<p>\u3000\u3000"));
	}

	public String convertZakerContent(String content) {
		String bratevel_style = "<style>body{line-height:1.5em; margin:0; word-wrap: break-word; word-break:break-word; } img{width:100%%; min-height:100px; text-align:center; margin-bottom:5px;} #content{margin:0 0.6em 0 0.7em;}p{padding:0px; margin:0.6em 0}a{color: #000;text-decoration : underline;}</style><div id=\"content\">%@</div>";
		// Removes the first img_box div, lazily matched up to its first closing div, then the
		// first remaining img tag; paragraphs are not indented here.
		return bratevel_style.replace(
				"%@",
				fiterHtmlTag(
						fiterHtmlTag(content,
								"<div\\s+class=\"img_box\".*?<\\/div>"),
						"<img([^>]*?)>"));
	}

	/**
	 * 获取所有图片的元素的ID
	 * 
	 * @param content
	 * @return
	 */
	public String getImageId(String content) {
		String imagRex = "<img([^>]*?)>";
		String idRex = "id=\"([^\"]*)\"";
		int i = 0;
		Pattern pattern = Pattern.compile(imagRex);
		Matcher matcher = pattern.matcher(content);

		// Counts every img tag, with or without an id, but rewrites only those that have one: a
		// third tag with id="p7" becomes id="iamg_id_3". The matcher scans the original string, so
		// reassigning content does not disturb the loop.
		while (matcher.find()) {
			i += 1;
			String group = matcher.group();

			Matcher matcherId = Pattern.compile(idRex).matcher(group);
			if (matcherId.find()) {
				String temgroup = group.replaceAll(matcherId.group(), "id=\""
						+ "iamg_id_" + i + "\"");
				content = content.replace(group, temgroup);
			}
		}
		return content;
	}

	// 只删除第一个匹配项
	public static String fiterHtmlTag(String str, String ht) {
		String regxp = ht;
		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		boolean result1 = matcher.find();
		if (result1) {
			// appendReplacement copies the text before the match and skips the match; appendTail
			// then copies everything after it, so later matches survive. Without a match the input
			// comes back unchanged.
			matcher.appendReplacement(sb, "");
			matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public static String fiterAllHtmlTag(String str, String ht) {
		String regxp = ht;
		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		// Every match is dropped, e.g. pattern "<br>" on "a<br>b<br>" gives "ab".
		while (matcher.find()) {
			matcher.appendReplacement(sb, "");
		}
		matcher.appendTail(sb);
		return sb.toString();

	}
}
