/*
 * Screen where the user names and saves a new folder. onCreate looks up the database helper and
 * the name field, and wires the back arrow to close the screen. onClick routes the cancel and
 * confirm views by their id. Confirming with a non-empty name saves a FolderBean, returns
 * RESULT_OK and finishes. An empty name shows a toast and keeps the screen open.
 */
package com.bratevel.phone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.phone.R;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.util.InputMethodUtils;

public class CreateFolderActivity extends Activity {

	private DBHanlderDao dbDao;
	private EditText folderNameEt;
	
	private View.OnClickListener finishListener = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_folder);
		dbDao = DBHanlderDao.getInstance(this); 
		folderNameEt = (EditText) findViewById(R.id.folder_name);
		findViewById(R.id.back_iv).setOnClickListener(finishListener);
	}

	/**
	 * Takes the clicked view and acts on its id; ids other than the two handled here are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_tv:
			cancle();
			break;
		case R.id.ensure_tv:
			// The confirm view stops taking clicks once a name is entered, so a second tap cannot
			// save the folder twice. With an empty name it stays clickable, so the user can type a
			// name and retry after the toast.
			v.setClickable(TextUtils.isEmpty(folderNameEt.getText()));
			ensure();
			break;
		default:
			break;
		}
	}

	private void cancle() {
		InputMethodUtils.hideSoftInput(this, folderNameEt);
		setResult(RESULT_CANCELED);
		finish();
	}

	private void ensure() {
		String folderName = folderNameEt.getText().toString();
		if (TextUtils.isEmpty(folderName)) {
			ToastUtil.show(this, R.string.folder_null);
		} else {
			creatFolder(folderName);
		}
	}

	/**
	 * The soft keyboard is hidden before finish() so it does not stay on screen after this
	 * activity closes.
	 */
	protected void creatFolder(String folderName) {
		InputMethodUtils.hideSoftInput(this, folderNameEt);
		FolderBean folderBean = new FolderBean();
		folderBean.setName(folderName);
		dbDao.saveFolderBean(folderBean);
		setResult(RESULT_OK);
		finish();
	}

}
