/*
 * Bottom bar view that, once inflated from XML, looks up its title, date and cover child views and
 * starts hidden; callers then fill it through setMagazine.
 */
package com.bratevel.newtoreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

/**
 * 底部显示杂志标题、日期和封面的布局，初始隐藏
 */
public class MyMagazineBottomLayout extends RelativeLayout {
    private TextView titleText;
    private TextView dateText;
    private ImageView coverImage;
    ViewClickListener clickListener;

    public MyMagazineBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups need the children already inflated, so they run here rather than in the
        // constructor; before this point setMagazine would hit null fields.
        titleText = (TextView) findViewById(R.id.bottom_magazine_title_tv);
        dateText = (TextView) findViewById(R.id.bottom_magazine_pubdate_tv);
        coverImage = (ImageView) findViewById(R.id.bottom_magazine_pic_iv);
        setOnClickListener(new ShowLoginAction(this));

        // Stays hidden until some caller makes it visible.
        setVisibility(View.GONE);
    }

    public void setMagazine(String imageUrl, String date, String title) {

        titleText.setText(title);
        dateText.setText(date);
        c.c.a.b.a.a_2.a(coverImage, imageUrl);
    }

    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
