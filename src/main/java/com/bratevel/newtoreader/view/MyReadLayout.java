/*
 * Root layout of the reading screen, holding the bottom menu, the content panel, an error text and
 * a loading bar, all looked up at inflation. The static state picks the menu icon set once, at
 * inflation time, and the theme colors the background and menu from the stored reading mode. Most
 * calls are passed on to the content panel or the menu, and retry and item-selection events go to
 * the ReaderActionListener given to setListeners. loadContent hides the error, shows the share row
 * and loads the page, then either posts a delayed task or shows the loading bar.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.ListItemBean;
import com.bratevel.phone.util.AppPreferences;

public class MyReadLayout extends RelativeLayout {
    // 菜单栏
    private MyMenuLinearLayout menuLayout;
    // 加载失败提示
    TextView errorText;
    // 当前状态
    public static int state;
    // 加载进度条
    ProgressBar loadingBar;
    private MyContentLinearLayout contentLayout;

    private Handler handler = new Handler();

    public MyReadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceVisibility(int isVisible) {
        contentLayout.setSourceVisibility(isVisible);
    }

    /**
     * 设置主题
     */
    public void applyTheme() {
        if (AppPreferences.isReadModel(getContext())) {
            setBackgroundColor(getResources().getColor(R.color.read_night_bg_black));
            menuLayout.setColors(R.color.black, R.color.black);
        } else {
            setBackgroundColor(getResources().getColor(R.color.read_day_bg_black));
            menuLayout.setColors(R.color.read_day_bg_black, R.color.read_day_line);
        }
    }

    public void showError() {
        loadingBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 根据id获取各组件
        menuLayout = (MyMenuLinearLayout) findViewById(R.id.reader_content_bottom_ll);
        errorText = (TextView) findViewById(R.id.reader_content_textview_error);
        loadingBar = (ProgressBar) findViewById(R.id.reader_loading_bar);
        contentLayout = (MyContentLinearLayout) findViewById(R.id.read_conten_ll);
        // States 0 and 1 select the favorite icons, 2 and 4 the share icons, and any other value,
        // such as 3, shows the love menu and leaves the icons as they are.
        switch (state) {
            case 1:
                menuLayout.setFavoriteIcons();
                break;
            case 0:
                menuLayout.setFavoriteIcons();
                break;
            case 2:
                menuLayout.setShareIcons();
                break;
            case 4:
                menuLayout.setShareIcons();
                break;
            default:
                menuLayout.showLoveMenu();
                break;
        }
        errorText.setOnClickListener(new PostLayoutRunnable(this));
        // Runs after the lookups because applyTheme dereferences menuLayout.
        applyTheme();
    }

    // 设置菜单栏及内容区的监听
    public void setListeners(ViewClickListener viewClickListener, ReaderActionListener listener,
            ContentClickListener contentClickListener) {
        // The same ViewClickListener goes to both the menu and the content panel. The content
        // listener is bound to the image, webview and share controls.
        menuLayout.setClickListener(viewClickListener);
        contentLayout.bindListeners(contentClickListener);
        contentLayout.setClickListener(viewClickListener);
        this.listener = listener;
    }

    public void setShareVisibility(int visible) {
        contentLayout.setShareVisibility(visible);
    }

    public void notifyRetry() {
        // Does nothing until setListeners has supplied a listener.
        if (this.listener != null) {
            listener.onRetry();
        }
    }

    // 重试及条目回调
    private ReaderActionListener listener;

    public void setSource(String url, String source) {
        contentLayout.setSource(url, source);
    }

    public void notifyItem(String id) {
        if (this.listener != null) {
            listener.onItemSelected(id);
        }
    }

    public void onBeanLoaded(ListItemBean mBean) {
    }

    public void setArticle(String url, String date, String title) {
        contentLayout.setArticle(url, date, title);
    }

    public void setScrollOffset(float scroll) {
        contentLayout.getImage().setOffsetX(scroll);
    }

    public void onArticleLoaded(String url, String date, String title) {
    }

    public void onBeanChanged(ListItemBean mBean) {
    }

    public void loadContent(String imgUrl, String date, ListItemBean currentBean, ListItemBean bean) {
        errorText.setVisibility(View.GONE);
        setShareVisibility(View.VISIBLE);
        contentLayout.loadContent(imgUrl, date, currentBean, bean);

        // Non-empty markup schedules a LoadCoreRunnable after 600 ms. Empty markup shows the
        // loading bar instead, and the webview keeps whatever it held before.
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                handler.postDelayed(new LoadCoreRunnable(this), 600);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public boolean isContentEmpty() {
        // True when the webview has never loaded markup or was reset.
        return contentLayout.getWebview().isContentEmpty();
    }

    public void changeImage(String id, String path) {
        contentLayout.changeImage(id, path);
    }

    public void setTextSize(int model) {
        contentLayout.setTextSize(model);
    }

    public void setTextColor(String colorName) {
        // The content is recolored first, then the root and menu follow the stored mode.
        contentLayout.setTextColor(colorName);
        applyTheme();
    }

    public void setNightMode(boolean isNightMode) {
        // The night-mode flag sets the love icon's selected state here, not the colors.
        menuLayout.setLoveSelected(isNightMode);
    }

    public boolean isLoveSelected() {
        return menuLayout.isLoveSelected();
    }
}
