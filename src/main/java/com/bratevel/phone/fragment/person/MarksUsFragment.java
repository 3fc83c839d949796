/*
 * Shows the rating screen inflated from fragment_marksus, under a header titled from a string
 * resource. The only interaction is the back icon, which this fragment handles itself by calling
 * notifyStarted.
 */
package com.bratevel.phone.fragment.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;

public class MarksUsFragment extends BaseFragment implements View.OnClickListener {
    private ImageView backIcon;
    private TextView titleText;

    @Override
    public View createContentView() {
        return this.inflater.inflate(R.layout.fragment_marksus, null);
    }

    @Override
    public void onClick(View view) {
        // initViews registers this listener only on title_left_iv, so no other id arrives here.
        switch (view.getId()) {
            case R.id.title_left_iv:
                notifyStarted();
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        backIcon = (ImageView) findView(R.id.title_left_iv);
        titleText = (TextView) findView(R.id.title_middle_tv);
        titleText.setText(R.string.pingfen);
        backIcon.setOnClickListener(this);
    }
}
