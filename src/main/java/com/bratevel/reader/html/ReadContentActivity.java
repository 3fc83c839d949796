/*
 * Shows one article. The title comes from HtmlCache when the key is cached, otherwise from the
 * magazine title extra, and the page is html/<key>.html in the magazine folder. The key is then
 * marked as previewed in AppInfo.previewMap.
 */
package com.bratevel.reader.html;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.util.AppInfo;

/**
 * 文章页：显示 html/&lt;pk&gt;.html，并记下已预览
 */
public class ReadContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_content);
		String key = getIntent().getStringExtra("key");
		String magId = getIntent().getStringExtra("magId");
		MenuEntry entry = HtmlCache.entries.get(key);
		((TextView) findViewById(R.id.read_content_tv_title)).setText(entry != null ? entry.getTitle() : getIntent().getStringExtra("magTitle"));
		((WebView) findViewById(R.id.read_content_wv)).loadUrl("file://" + AppInfo.getBasePath() + "/" + magId + "/html/" + key + ".html");
		AppInfo.previewMap.put(key, true);
	}
}
