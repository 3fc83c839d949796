/*
 * Runs the HTML magazine reader screen. onCreate reads the magazine id and title from the
 * launching intent, stores the screen size in static fields, shows an HtmlPageView, loads the
 * saved favorites path into HtmlCache and starts an HtmlLoadThread. buildMenuItems flattens
 * grouped SectionItems into MenuEntry objects and registers each one by key in the shared
 * HtmlCache.entries. The options menu appears only once menuItems holds entries. The back key
 * clears the shared cache and returns to the main activity, and onDestroy writes
 * AppInfo.previewMap to the favorites file as JSON.
 */
package com.bratevel.reader.html;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.log.CrashApplication;
import com.bratevel.reader.util.AppInfo;
import com.bratevel.reader.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadHtmlActivity extends Activity implements HtmlNavigator,HtmlPageListener{
	
	HtmlPageView pageView;
	List sections;
	ArrayList menuItems;
	String magId;
	private String magTitle;
	Handler handler;
	private HtmlMenuHelper menuHelper;
	public ReadHtmlActivity(){
		// The handler is created at construction, before onCreate runs, and is bound to this
		// activity.
		handler = new HtmlMessageHandler(this);
	}

	/**把分组的条目展开成菜单列表，并登记到缓存*/
	static ArrayList buildMenuItems(List sections) {
		// Order follows the groups and then the items inside each group, so [[a,b],[c]] yields
		// entries a, b, c. A repeated key adds a second list entry but replaces the earlier cache
		// entry. An empty sections list gives an empty list.
		ArrayList menuList = new ArrayList();
		for (int i = 0; i < sections.size(); i++) {
			List group = (List) sections.get(i);
			for (int j = 0; j < group.size(); j++) {
				SectionItem item = (SectionItem) group.get(j);
				MenuEntry entry = new MenuEntry();
				entry.setKey(item.getKey());
				entry.setTitle(item.getTitle());
				menuList.add(entry);
				HtmlCache.entries.put(item.getKey(), entry);
			}
		}
		return menuList;
	}
	
	@Override
	public final void exitToMain() {
		File pathFile=new File(AppInfo.getMagPath(magId));
		// Only a regular file is deleted; a directory at the same path is left in place.
		if (pathFile.isFile()) {
			pathFile.delete();
		}
		// The cache is static, so it is reset here so that a later reading session starts empty.
		HtmlCache.favoritePath = "";
		HtmlCache.entries.clear();
		Intent intent = new Intent().setClassName(this, "com.bratevel.phone.activity.MainActivity");
		startActivity(intent);
		finish();
		// This is called after finish(), so the pair of animations applies to this activity
		// leaving the screen.
		overridePendingTransition(R.anim.left_in_anim, R.anim.right_out_anim);
	}
	/**打开具体文章*/
	@Override
	public final void openArticle(String articleKey) {
		// An article opened this way is always flagged as coming from the menu list.
		openContent(articleKey, true);
	}
	/** 打开具体文章*/
	@Override
	public final void openContent(String menuId, boolean fromMenuList) {
		Intent intent = new Intent(this, ReadContentActivity.class);
		intent.putExtra("key", menuId);
		intent.putExtra("magId", magId);
		intent.putExtra("magTitle", magTitle);
		intent.putExtra("isMenuList", fromMenuList);
		
		startActivity(intent);
	    overridePendingTransition(R.anim.out_to_up, R.anim.in_from_down);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay();
		// These are static fields of the application class, so every creation of this activity
		// overwrites them.
		CrashApplication.screenWidth = display.getWidth();
		CrashApplication.screenHeight = display.getHeight()-30;
		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced without a
		// check.
		magId = intent.getExtras().getString("magId");
		magTitle = intent.getExtras().getString("magTitle");
		pageView = new HtmlPageView(this, magId, magTitle);
	    setContentView(pageView);
	    
	    try {
			// A failed read, such as a missing tempFav file, is only printed, and favoritePath
			// keeps its previous value.
			HtmlCache.favoritePath = FileUtils.readText(AppInfo.getBasePath()+"/"+magId+"/html/tempFav");
		} catch (Exception e) {
			e.printStackTrace();
		}//已收藏列表
	    
	    HtmlLoadThread loadThread = new HtmlLoadThread(this);
		loadThread.start();
	    pageView.setContentListener(new HtmlContentListener(this));
	}
   @Override 
    protected void onDestroy() {
	   super.onDestroy();
	   try {
		   	String path = AppInfo.getFavPath(magId);
			Map map=AppInfo.previewMap;
			// Each previewMap entry becomes an object such as {"pk":"a","preview":true}. Keys must
			// be Strings and values Booleans, otherwise the casts throw.
			JSONArray jsonArray=new JSONArray();
			Iterator it = map.entrySet().iterator();
		    while (it.hasNext()) {
		        JSONObject jsonObject=new JSONObject();
		        Map.Entry entry = (Map.Entry) it.next();
		        String key = (String)entry.getKey();
		        Boolean yesORno = (Boolean)entry.getValue();
		        jsonObject.put("pk",key);
		        jsonObject.put("preview",yesORno);
		        jsonArray.put(jsonObject);
		    }
		    File file=new File(path);
		    // Any existing file is removed first, so the array written below fully replaces the
		    // old content.
		    if (file.exists()) {
				file.delete();
			}
		    FileOutputStream fos=new FileOutputStream(file);
		    fos.write(jsonArray.toString().getBytes());
		    fos.flush();
		    fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitToMain();
			// Returning true marks the back key as handled, so the default back action does not
			// also run.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menuItems != null && menuItems.size() > 0) {
			// The helper is created once, on the first menu request that has items, and then
			// reused. It is rebuilt and shown on every request.
			if (menuHelper == null) {
				menuHelper = new HtmlMenuHelper(this, this, magId, pageView, menuItems);
			}
			menuHelper.build();
			menuHelper.show();
		}
		return true;
	}
   @Override
    protected void onResume() {
    	super.onResume();
    	pageView.resume();
    }
	
}
