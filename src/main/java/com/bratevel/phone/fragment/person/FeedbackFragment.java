/*
 * Collects feedback text and optional contact details and sends them with a FeedbackTask. Back and
 * submit clicks both go to one FeedbackClickListener given this fragment; validateContent is
 * package-private so same-package classes like it can call it.
 */
package com.bratevel.phone.fragment.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.pdfreadlib.utils.ToastUtil;

public class FeedbackFragment extends BaseFragment {

    private TextView titleTv;
    private EditText contentEt;
    private EditText contactEt;
    Button submitBtn;

    private View.OnClickListener clickListener = new FeedbackClickListener(this);


    /**
     * Empty content stops with a toast, while the contact field is sent as typed, even when empty.
     * Each call creates a new task and keeps no reference to it, so it cannot be cancelled from
     * here.
     */
    final void validateContent() {
        String content = contentEt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(activity, "请输入内容");
            return;
        }
        new FeedbackTask(this, content, contactEt.getText().toString()).execute();
    }

    @Override
    protected void initViews() {

        titleTv = (TextView) findView(R.id.title_middle_tv);
        titleTv.setText(R.string.feedback);

        findView(R.id.title_left_iv).setOnClickListener(clickListener);

        contentEt = (EditText) findView(R.id.fr_feedback_content_et);
        contactEt = (EditText) findView(R.id.fr_feedback_contact_et);
        submitBtn = (Button) findView(R.id.fr_feedback_submit_btn);

        submitBtn.setOnClickListener(clickListener);
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_feedback, null);
    }

}
