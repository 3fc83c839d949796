/*
 * Shows the signed-in user's account: avatar, name, balance, VIP text and a buy or renew button.
 * On view creation it first fills the views from the user saved in AppPreferences, then refreshes
 * through AutoLoginManger, and registers a broadcast receiver that onDestroyView removes again.
 * Buying VIP opens BuyActivity for a result, and a matching result code triggers another user
 * reload. Clicks on the name, back, logout and buy views all go to one AccountClickListener.
 */
package com.bratevel.phone.fragment.person;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AccountHelper;
import com.bratevel.phone.util.AppPreferences;

import com.bratevel.phone.manger.AutoLoginManger;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.fileutil.RequestBuilder;

public class AcountFragment extends BaseFragment {

    private ImageView backIv;
    private TextView titleTv;
    private TextView rightTv;

    private ImageView headerIv;
    private TextView usernameTv;
    private TextView balanceTv;
    private TextView vipTv;
    private TextView vipValueTv;
    private TextView buyVipTv;

    /**
     * Registered in onViewCreated and unregistered in onDestroyView; the two must stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver shareReceiver = new ShareReceiver(this);
    private View.OnClickListener clickListener = new AccountClickListener(this);

    /**
     * Request code for BuyActivity, matched again in onActivityResult.
     */
    private int requestCode = 123;

    /**
     * 加载用户信息
     */
    final void loadUserInfo() {
        // The result arrives asynchronously in an AccountCallback that holds this fragment.
        AutoLoginManger.autologin(activity, new AccountCallback(this));
    }

    /**
     * 显示用户信息
     */
    final void showUserInfo() {
        UserBean user = AppPreferences.getUser(activity);
        // With no saved user the views keep their layout defaults.
        if (user == null)
            return;
        // An empty icon skips the image load and leaves the header image as it was.
        if (!TextUtils.isEmpty(user.icon)) {
            BitmapLoadUtil.display(headerIv, user.icon);
        }
        usernameTv.setText(user.username);
        balanceTv.setText(user.accountBalance + "元");
        vipTv.setText(user.vipDes);
        // A vipStatus of 1 shows the renew label; any other value shows the buy label.
        if (user.vipStatus == 1) {
            buyVipTv.setText(R.string.vip_goon);
        } else {
            buyVipTv.setText(R.string.vip_buy);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the BuyActivity request that returns result code 10001 reloads the user, so the
        // shown account data is refreshed; any other result is ignored.
        if (requestCode == this.requestCode && resultCode == 10001) {
            loadUserInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new AccountHelper(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(shareReceiver);
    }

    /**
     * Created in onCreate, so it is null before then.
     */
    AccountHelper helper;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached data is shown at once while the network refresh runs.
        showUserInfo();
        loadUserInfo();
        registerShareReceiver();
    }

    @Override
    protected void initViews() {
        super.initViews();

        backIv = (ImageView) findView(R.id.title_left_iv);
        titleTv = (TextView) findView(R.id.title_middle_tv);
        titleTv.setText(R.string.my_acount);

        rightTv = (TextView) findView(R.id.title_right_tv);
        rightTv.setText(R.string.login_out);

        headerIv = (ImageView) findView(R.id.fr_acount_header_iv);
        usernameTv = (TextView) findView(R.id.fr_acount_username_tv);
        balanceTv = (TextView) findView(R.id.fr_acount_balance_value_tv);
        vipTv = (TextView) findView(R.id.fr_acount_vip_tv);
        vipValueTv = (TextView) findView(R.id.fr_acount_vip_value_tv);
        buyVipTv = (TextView) findView(R.id.fr_acount_buy_vip_tv);

        usernameTv.setOnClickListener(clickListener);
        backIv.setOnClickListener(clickListener);
        rightTv.setOnClickListener(clickListener);
        buyVipTv.setOnClickListener(clickListener);
    }

    public void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_ACTION");
        getActivity().registerReceiver(shareReceiver, filter);
    }

    /**
     * 打开购买页面
     */
    void startBuy(int type) {
        // The type is passed through to RequestBuilder to build the JSON that BuyActivity receives
        // under jsonData.
        String json = RequestBuilder.shopcarRequest(activity, type);
        Intent intent = new Intent(activity, BuyActivity.class);
        intent.putExtra("jsonData", json);
        intent.putExtra("who", "buyVip");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_acount, null);
    }

}
