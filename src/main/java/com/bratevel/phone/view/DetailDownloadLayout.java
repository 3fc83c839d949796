/*
 * Compound view for a detail screen. It inflates view_detail_download and switches between a
 * buy/follow row and a download row that holds two entries, yuanban and tuwen. Clicks on buy, on
 * follow and on each download entry go to one DetailActionListener set by the host. The state,
 * progress and file-size setters let the host show download status on the entry chosen by an
 * isTuwen flag. These setters use views found in the constructor, so they only work once inflation
 * has finished.
 */
package com.bratevel.phone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;

/**
 * detail界面下载按钮布局
 */
public class DetailDownloadLayout extends LinearLayout implements View.OnClickListener {

    /**
     * After setDownloadLayoutVisible, only one of buyAddFollowLayout and downloadLayout is
     * visible.
     */
    private View buyAddFollowLayout;
    private View buyNowLayout;
    private View downloadLayout;

    private View addFollowLayout;
    private TextView addFollowText;

    private View yuanbanDownloadLayout;
    private TextView yuanbanText;
    private DownloadImageView yuanbanDownloadImage;
    private TextView yuanbanProgressText;
    private TextView yuanbanFileSizeText;

    private View tuwenDownloadLayout;
    private TextView tuwenText;
    private DownloadImageView tuwenDownloadImage;
    private TextView tuwenProgressText;
    private TextView tuwenFileSizeText;

    /**
     * May stay null; onClick checks it before each callback, so clicks made before setListener are
     * dropped.
     */
    private DetailActionListener listener;

    /**
     * The two download callbacks receive the entry's progress image view, not the layout that was
     * clicked.
     */
    public interface DetailActionListener {
        void onAddFollowClick(boolean followed);

        void onYuanbanDownloadClick(View view);

        void onTuwenDownloadClick(View view);

        void onBuyNowClick(View view);
    }

    public View getBuyAddFollowLayout() {
        return buyAddFollowLayout;
    }

    /**
     * Hiding uses INVISIBLE, so the tuwen entry keeps its space in the row.
     */
    public void setTuwenDownloadVisible(boolean visible) {
        if (visible) {
            tuwenDownloadLayout.setVisibility(VISIBLE);
        } else {
            tuwenDownloadLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * The text's selected state also serves as the follow flag that onClick passes to
     * onAddFollowClick.
     */
    public void setAddFollowSelected(boolean selected) {
        addFollowText.setSelected(selected);
        if (selected) {
            addFollowText.setTextColor(getResources().getColor(R.color.gray));
            addFollowText.setText(R.string.has_follow);
        } else {
            addFollowText.setTextColor(getResources().getColor(R.color.red));
            addFollowText.setText(R.string.add_follow);
        }
    }


    public void setListener(DetailActionListener listener) {
        this.listener = listener;
    }

    public DetailDownloadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.view_detail_download, this);
        buyAddFollowLayout = findViewById(R.id.view_buy_addfollow_ll);
        buyNowLayout = findViewById(R.id.view_detail_buynow_ll);
        downloadLayout = findViewById(R.id.view_download_ll);

        addFollowText = (TextView) findViewById(R.id.view_add_follow_tv);
        addFollowLayout = findViewById(R.id.view_detail_add_follow_ll);

        yuanbanDownloadLayout = findViewById(R.id.view_download_yb_ll);
        yuanbanText = (TextView) findViewById(R.id.item_yuanban_tv);
        yuanbanDownloadImage = (DownloadImageView) findViewById(R.id.item_download_iv);
        yuanbanProgressText = (TextView) findViewById(R.id.item_progress_tv);
        yuanbanFileSizeText = (TextView) findViewById(R.id.item_yuanban_fileSize_tv);


        tuwenDownloadLayout = findViewById(R.id.view_download_tw_ll);
        tuwenText = (TextView) findViewById(R.id.item_tuwen_tv);
        tuwenDownloadImage = (DownloadImageView) findViewById(R.id.item_twdownload_iv);
        tuwenProgressText = (TextView) findViewById(R.id.item_twprogress_tv);
        tuwenFileSizeText = (TextView) findViewById(R.id.item_tw_fileSize_tv);

        // The follow click is taken on the text view, not on addFollowLayout.
        buyNowLayout.setOnClickListener(this);
        yuanbanDownloadLayout.setOnClickListener(this);
        tuwenDownloadLayout.setOnClickListener(this);
        addFollowText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.view_detail_buynow_ll:
                if (null != listener) {
                    listener.onBuyNowClick(v);
                }
                break;
            case R.id.view_add_follow_tv:
                if (null != listener) {
                    // Passes the state as it was before the click. Nothing here flips it, so the
                    // host must call setAddFollowSelected to change the label.
                    listener.onAddFollowClick(addFollowText.isSelected());
                }
                break;
            case R.id.view_download_yb_ll:
                if (null != listener) {
                    listener.onYuanbanDownloadClick(yuanbanDownloadImage);
                }
                break;
            case R.id.view_download_tw_ll:
                if (null != listener) {
                    listener.onTuwenDownloadClick(tuwenDownloadImage);
                }
                break;
            default:
                break;
        }
    }

    public void setDownloadClickable(boolean clickable, boolean isTuwen) {
        if (isTuwen) {
            tuwenDownloadLayout.setClickable(clickable);
        } else {
            yuanbanDownloadLayout.setClickable(clickable);
        }
    }

    /**
     * true shows the download row and sets the buy/follow row to GONE; false does the reverse.
     */
    public void setDownloadLayoutVisible(boolean visible) {
        if (visible) {
            buyAddFollowLayout.setVisibility(GONE);
            downloadLayout.setVisibility(VISIBLE);
        } else {
            buyAddFollowLayout.setVisibility(VISIBLE);
            downloadLayout.setVisibility(GONE);
        }
    }

    /**
     * state -1 resets the entry: progress 0, empty percent text, a transparent text background and
     * the start icon. 0 shows the pause icon, 1 and 3 set a transparent image, and 2 hides the
     * image. Any other value only makes the image visible and colours its progress red; the
     * progress text is touched only for -1.
     */
    public void setDownloadState(int state, boolean isTuwen) {
        if (isTuwen) {
            // VISIBLE is set before the branches, so 2 is the only state that leaves the image
            // hidden.
            tuwenDownloadImage.setProgressColor(getContext().getResources().getColor(R.color.red));
            tuwenDownloadImage.setVisibility(VISIBLE);
            if (state == -1) {
                tuwenDownloadImage.setProgress(0);
                tuwenProgressText.setText("");
                tuwenProgressText.setBackgroundResource(R.drawable.transparent);
                tuwenDownloadImage.setImageResource(R.drawable.download_start);
            } else if (state == 1) {
                tuwenDownloadImage.setImageResource(R.drawable.transparent);
            } else if (state == 0) {
                tuwenDownloadImage.setImageResource(R.drawable.download_pause);
            } else if (state == 3) {
                tuwenDownloadImage.setImageResource(R.drawable.transparent);
            } else if (state == 2) {
                tuwenDownloadImage.setVisibility(GONE);
            }
        } else {
            yuanbanDownloadImage.setProgressColor(getContext().getResources().getColor(R.color.red));
            yuanbanDownloadImage.setVisibility(VISIBLE);
            if (state == -1) {
                yuanbanDownloadImage.setProgress(0);
                yuanbanProgressText.setText("");
                yuanbanProgressText.setBackgroundResource(R.drawable.transparent);
                yuanbanDownloadImage.setImageResource(R.drawable.download_start);
            } else if (state == 1) {
                yuanbanDownloadImage.setImageResource(R.drawable.transparent);
            } else if (state == 0) {
                yuanbanDownloadImage.setImageResource(R.drawable.download_pause);
            } else if (state == 3) {
                yuanbanDownloadImage.setImageResource(R.drawable.transparent);
            } else if (state == 2) {
                yuanbanDownloadImage.setVisibility(GONE);
            }
        }


    }

    public void setDownloadProgress(String msg, float progress, boolean isTuwen) {
        if (progress < 0) {
            if (isTuwen) {
                tuwenDownloadImage.setProgress(0);
                tuwenProgressText.setText("");
            } else {
                yuanbanDownloadImage.setProgress(0);
                yuanbanProgressText.setText("");
            }
        }

        // Progress is capped at 100, so 120.5 becomes 100.0. The text shows the float with one
        // decimal, such as "42.5%", while the image gets the truncated int 42.
        float showProgress = Math.min(progress, 100F);
        if (isTuwen) {
            tuwenDownloadImage.setProgress((int) showProgress);
            if (TextUtils.isEmpty(msg)) {
                tuwenProgressText.setText(showProgress + "%");
                tuwenProgressText.setBackgroundResource(R.drawable.transparent);
            } else {
                tuwenProgressText.setText(msg + showProgress + "%");
                tuwenProgressText.setBackgroundResource(R.drawable.stroke_gray_solid_transparent);
            }
        } else {
            yuanbanDownloadImage.setProgress((int) showProgress);
            if (TextUtils.isEmpty(msg)) {
                yuanbanProgressText.setText(showProgress + "%");
                yuanbanProgressText.setBackgroundResource(R.drawable.transparent);
            } else {
                yuanbanProgressText.setText(msg + showProgress + "%");
                yuanbanProgressText.setBackgroundResource(R.drawable.stroke_gray_solid_transparent);
            }
        }
    }

    /**
     * The first size goes to the yuanban entry and the second to tuwen, each after the same 大小:
     * prefix with no space.
     */
    public void setFileSizes(String fileSize, String contentFileSize) {
        yuanbanFileSizeText.setText("大小:" + fileSize);
        tuwenFileSizeText.setText("大小:" + contentFileSize);
    }


    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it directly.
     */
    public void setAddFollowVisibility(int visibility) {
        addFollowLayout.setVisibility(visibility);
    }
}
