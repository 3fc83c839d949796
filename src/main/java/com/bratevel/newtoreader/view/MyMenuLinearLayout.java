/*
 * Bottom menu whose items are looked up in onFinishInflate and share one internal listener. That
 * listener forwards a tap only while the menu is visible. Callers swap icon sets with
 * setFavoriteIcons or setShareIcons, which both go through setIconResources, and can toggle the
 * love icon's selected state and set a count badge on item three. Every method that touches a
 * child needs the inflated layout.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

/**
 * 底部菜单类
 */
public class MyMenuLinearLayout extends LinearLayout {
    // 菜单项
    private View oneLayout, twoLayout, threeLayout, fiveLayout, loveLayout;
    private View twoJxMuluLayout;
    // 菜单项图标
    private ImageView oneIcon, twoIcon, loveIcon, threeIcon, fiveIcon, jxMuluIcon;
    // 数量角标
    private TextView threeBadge;

    private LinearLayout bottomLayout;
    // 菜单本身及分隔线
    private View menuView, lineView;

    public MyMenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getOneIcon() {
        return oneIcon;
    }

    public ImageView getThreeIcon() {
        return threeIcon;
    }

    public ImageView getTwoIcon() {
        return twoIcon;
    }

    public boolean isLoveSelected() {
        // The love icon's selected state, which setLoveSelected writes.
        return getLoveIcon().isSelected();
    }

    /**
     * Slots one, two and five get the same drawables as in setShareIcons. Only the love slot
     * differs: it shows the favorite drawable here and the share drawable there.
     */
    public void setFavoriteIcons() {
        int fivePic = R.drawable.ic_more_grey;
        int loveDawableId;
        loveDawableId = R.drawable.artcle_fav_select;
        setIconResources(R.drawable.iv_btn_back_grey, R.drawable.ic_commen_bg, loveDawableId, fivePic);
    }

    public void showLoveMenu() {
        // Swaps item two for the love item and the jx_mulu item.
        twoLayout.setVisibility(View.GONE);
        loveLayout.setVisibility(View.VISIBLE);
        twoJxMuluLayout.setVisibility(View.VISIBLE);
    }

    public void hideSecondaryIcons() {
        twoIcon.setVisibility(View.GONE);
        loveIcon.setVisibility(View.GONE);
        fiveIcon.setVisibility(View.GONE);
    }

    public void setShareIcons() {
        int fivePic = R.drawable.ic_more_grey;
        int onePic = R.drawable.iv_btn_back_grey;
        setIconResources(onePic, R.drawable.ic_commen_bg, R.drawable.ic_share_grey, fivePic);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 根据id加载xml控件
        menuView = this;
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout_ll);

        oneLayout = findViewById(R.id.menu_linear_one_rl);
        twoLayout = findViewById(R.id.menu_linear_two_rl);
        twoJxMuluLayout = findViewById(R.id.menu_linear_two_jx_mulu_rl);
        threeLayout = findViewById(R.id.menu_linear_three_rl);
        loveLayout = findViewById(R.id.menu_love_rl);
        fiveLayout = findViewById(R.id.menu_linear_five_rl);
        lineView = findViewById(R.id.menu_linear_line_view);

        oneIcon = (ImageView) findViewById(R.id.menu_linear_one_iv);
        twoIcon = (ImageView) findViewById(R.id.menu_linear_two_iv);
        jxMuluIcon = (ImageView) findViewById(R.id.menu_linear_jx_mulu_iv);
        threeIcon = (ImageView) findViewById(R.id.menu_linear_three_iv);
        loveIcon = (ImageView) findViewById(R.id.menu_love_iv);
        fiveIcon = (ImageView) findViewById(R.id.menu_linear_five_iv);

        threeBadge = (TextView) findViewById(R.id.menu_linear_three_tv);

        // 给各菜单项添加click事件
        MenuItemClickListener clickListener = new MenuItemClickListener();
        oneLayout.setOnClickListener(clickListener);
        twoLayout.setOnClickListener(clickListener);
        threeLayout.setOnClickListener(clickListener);
        loveLayout.setOnClickListener(clickListener);
        fiveLayout.setOnClickListener(clickListener);
        // This listener goes on the jx_mulu icon itself, not on its layout.
        jxMuluIcon.setOnClickListener(clickListener);
    }

    public void setIconResources(int one, int two, int love, int five) {
        oneIcon.setImageResource(one);
        twoIcon.setImageResource(two);
        loveIcon.setImageResource(love);
        fiveIcon.setImageResource(five);
    }

    private ViewClickListener clickListener;

    public ImageView getLoveIcon() {
        return loveIcon;
    }

    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // 菜单项点击监听器，菜单可见时才转发点击
    class MenuItemClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps are ignored while the menu is invisible or gone. The tapped view is passed on
            // so that the receiver can branch on its id.
            if (menuView.getVisibility() != View.VISIBLE) {
                return;
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    public ImageView getFiveIcon() {
        return fiveIcon;
    }

    public void setLoveSelected(boolean isNight) {
        getLoveIcon().setSelected(isNight);
    }

    /**
     * The value last given to setBadge, which addBadgeCount adds to. It is kept even while the
     * badge is hidden.
     */
    private int count = 0;

    /**
     * 设置size角标显示否
     * 
     * @param size
     *            数量
     * @param isShow
     *            是否显示
     */

    public void setBadge(int size, boolean isShow) {
        count = size;
        if (isShow) {
            threeBadge.setVisibility(View.VISIBLE);
            // For example, 100 or more shows "99+" and 42 shows "42". Negative values are shown as
            // they are.
            if (size >= 100) {
                threeBadge.setText("99+");
            } else {
                threeBadge.setText(size + "");

            }
        } else {
            threeBadge.setVisibility(View.GONE);
        }
    }

    public void addBadgeCount(final int add) {
        // Adds to the stored count and always shows the badge, even if it was hidden.
        count += add;
        setBadge(count, true);
    }

    /**
     * Takes color resource ids and resolves them, not raw color values.
     */
    public void setColors(int top, int bottom) {
        bottomLayout.setBackgroundColor(getResources().getColor(top));
        lineView.setBackgroundColor(getResources().getColor(bottom));
    }
}
