/*
 * Shows the magazines inside one bookshelf folder, lets the user rename the folder, and offers the
 * newest issue when the launching intent names one. onCreate reads the folder id, folder name,
 * drag flag and newest issue id from the intent, wires the listeners, builds the grid adapter and
 * fills it through refreshList. confirmRename writes the trimmed name through OfflineMagDao and
 * swaps the edit field back to the name label. The adapter is created in onCreate and torn down in
 * onDestroy, so it lives exactly as long as the screen.
 */
package com.bratevel.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseActivity;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.InputMethodUtils;
import com.bratevel.phone.view.BookselfGridView;

import app.offline.adapter.BookshelfAdapter;
import app.offline.db.OfflineMagDao;
import app.util.ConfirmDialog;

import java.util.List;

/**
 * 书架上的文件夹：文件夹里的杂志，改名，拖出文件夹
 */
public class FolderActivity extends BaseActivity {
    Context context;
    View editLayout;
    TextView nameText;
    EditText nameEdit;
    private BookshelfAdapter adapter;
    private OfflineMagDao database;
    /**
     * Key for both the rename and the list query; getStringExtra leaves it null when the launcher
     * put no "folderId" extra.
     */
    private String folderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_folder);
        database = OfflineMagDao.getInstance(context);
        Intent intent = getIntent();
        // 自建文件夹里的杂志可以拖出去
        boolean canDrag = intent.getBooleanExtra("canDrag", false);
        folderId = intent.getStringExtra("folderId");
        String newestMagId = intent.getStringExtra("newestMagId");

        editLayout = findViewById(R.id.at_folder_edit_layout);
        nameText = (TextView) findViewById(R.id.at_folder_name_tv);
        nameEdit = (EditText) findViewById(R.id.at_folder_name_et);
        nameText.setText(intent.getStringExtra("folderName"));
        // One listener instance serves the top layout, the ensure button and the name label, so
        // all three clicks go through the same handler.
        CoreCloseThread clickListener = new CoreCloseThread(this);
        findViewById(R.id.at_folder_top_layout).setOnClickListener(clickListener);
        findViewById(R.id.at_ensure_btn).setOnClickListener(clickListener);
        nameText.setOnClickListener(clickListener);
        nameEdit.setOnEditorActionListener(new ShowProgressRunnable(this));

        BookselfGridView gridView = (BookselfGridView) findViewById(R.id.at_folder_gv);
        // The same canDrag flag fills two constructor arguments, and the adapter is attached
        // before refreshList runs so the first load has somewhere to go.
        adapter = new SeekbarProgressRunnable(this, context, gridView, canDrag, canDrag, true);
        gridView.setAdapter(adapter);
        refreshList();

        // 有新的一期时提示去看
        if (!TextUtils.isEmpty(newestMagId)) {
            // Shown only when a non-empty newest issue id came in; the dialog's listener gets the
            // folder id rather than the issue id.
            new ConfirmDialog(this).show(getString(R.string.folder_newest_prompt), getString(R.string.folder_newest_ok),
                    getString(R.string.folder_newest_cancel), new PreviewClickListener(this, folderId));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The folder test checks that, once this runs, DownloadQueue's listener count is back to
        // what it was before the screen opened.
        adapter.onDestroy();
    }

    /**
     * 保存新的文件夹名
     */
    void confirmRename() {
        // Trimming makes a whitespace-only entry count as empty, so the old name stays; "  旅行 " is
        // saved as "旅行".
        String name = nameEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            database.renameFolder(folderId, name);
            nameText.setText(name);
        }
        // The edit field closes and the keyboard hides whether or not a name was saved.
        editLayout.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        InputMethodUtils.hideSoftInput(context, nameEdit);
    }

    /**
     * 重新读取文件夹里的杂志
     */
    void refreshList() {
        // The query is ordered by the home ranking read from AppPreferences, so the folder lists
        // its issues in the same order as the shelf.
        List<OfflineMagSubBean> list = database.getFolderMagsNonEmpty(folderId, AppPreferences.getHomeRank(context));
        for (OfflineMagSubBean item : list) {
            // Every item gets view type 0 before it reaches the adapter, whatever value the
            // database row carried.
            item.viewType = 0;
        }
        adapter.setItems(list);
    }
}
