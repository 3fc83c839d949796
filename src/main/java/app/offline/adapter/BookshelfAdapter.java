/*
 * Shows the offline bookshelf as a grid with three kinds of cell: a downloadable file, a folder
 * showing up to four thumbnails, and an "add folder" cell. Tapping a file cell pauses or queues
 * its download, or opens the file in a reader once it is finished. A long press turns on edit
 * mode, where delete icons appear, and when reordering is allowed it also starts a drag in the
 * grid; the drop comes back through moveItem. Download state is kept in step in three places: the
 * bean's state fields, the database through OfflineMagDao, and the visible views found by tags
 * "<id>pre" and "<id>date", where a "tw" prefix marks the picture-and-text edition. Queue
 * callbacks are posted through the adapter's Handler, and onDestroy must be called to unregister
 * them.
 */
package app.offline.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.LoadingDialog;
import com.bratevel.phone.util.Navigator;
import com.bratevel.phone.view.BookselfGridView;
import com.bratevel.phone.view.DownloadImageView;

import app.offline.db.OfflineMagDao;
import app.download.DownloadQueue;
import app.fileutil.FileHelper;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.reader.ReaderFacade;
import app.util.ConfirmDialog;
import app.util2.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 书架适配器类 可拖拽
 */
public class BookshelfAdapter extends BaseItemAdapter<OfflineMagSubBean> {
    /**
     * 是否可排序
     */
    private boolean reorderable;
    /**
     * 是否可多选
     */
    private boolean multiSelect;

    /**
     * 是否显示更新提示
     */
    private boolean showUpdateBadge;
    /**
     * Holds the BookselfGridView passed to the constructor. Long-press code casts it back to start
     * drags and to switch scroll callbacks. Download callbacks search it with findViewWithTag so
     * they can patch a visible cell without a full rebind.
     */
    GridView gridView;
    /**
     * 编辑模式
     */
    private boolean editMode;
    /**
     * 正在被拖拽的条目
     */
    private OfflineMagSubBean selectedItem;
    /**
     * The cell hidden during a drag. It stays null until the first long press on a file cell of a
     * reorderable adapter, so restoreSelectedView may only be called after such a drag has
     * started.
     */
    private View selectedView;
    /**
     * Shared DAO instance. Every persistent change made here goes through it: download state,
     * folder membership, read and create times, notify flags and deletion.
     */
    OfflineMagDao database;

    LoadingDialog preferences;
    /**
     * Created together with the adapter, so it is bound to the looper of the thread that
     * constructed it. The DownloadCallback methods post their view updates through it so that they
     * run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Singleton download queue. Normal-edition tasks are keyed by fileId and picture-and-text
     * tasks by "tw" + fileId, and every call below chooses the key on that basis.
     */
    private DownloadQueue downloadManager;
    /**
     * ConfirmDialog needs an Activity, so the constructor casts the context. Passing any other
     * Context type throws ClassCastException.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Deletes downloaded files and directories recursively when an item is removed in deleteItem.
     */
    private FileHelper fileCleaner = new FileHelper();
    /**
     * A single listener instance, so the object added to the queue in the constructor is the same
     * one onDestroy removes.
     */
    private DownloadCallback downloadCallback = new DownloadCallback();

    /**
     * reorderable allows a long press to start a drag, multiSelect is passed on to startDrag, and
     * showUpdateBadge controls both the update dots and whether an open or folder entry uses the
     * newest issue id.
     */
    public BookshelfAdapter(Context context, BookselfGridView gridView, boolean reorderable, boolean multiSelect,
                            boolean showUpdateBadge) {
        super(context);
        this.reorderable = reorderable;
        this.multiSelect = multiSelect;
        this.showUpdateBadge = showUpdateBadge;
        this.gridView = gridView;
        // Both the DAO and the queue are process-wide singletons. Several adapters therefore share
        // their data and task state.
        database = OfflineMagDao.getInstance(context);
        downloadManager = DownloadQueue.getInstance();
        preferences = new LoadingDialog(context);
        confirmDialog = new ConfirmDialog((Activity) context);
        // Registering is the last step, once every field the callbacks touch has been set. The
        // queue keeps a reference to this listener until onDestroy removes it.
        downloadManager.addListener(downloadCallback);
    }

    /**
     * 页面销毁时不再收下载进度
     */
    public void onDestroy() {
        // Must be paired with the constructor's addListener. Without this call the singleton queue
        // keeps the listener, and through it the adapter, and keeps posting view updates.
        downloadManager.removeListener(downloadCallback);
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own viewType selects the layout: 0 is a file cell, 1 a folder cell, 2 the
        // add-folder cell.
        return getItem(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three viewType values 0 to 2. AdapterView recycling requires every
        // getItemViewType result to lie in [0, getViewTypeCount()).
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder that matches viewType is non-null after the branch below; the other two
        // stay null and are never read.
        View view = null;
        int viewType = getItemViewType(position);
        ItemHolder itemHolder = null;
        FolderHolder folderHolder = null;
        FolderAddHolder folderAddHolder = null;

        // A fresh view is inflated and its holder is stored in the view tag, so later recycling
        // skips the findViewById lookups.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    view = getInflater().inflate(R.layout.item_bookself, null);
                    itemHolder = new ItemHolder();
                    itemHolder.parentLayout = (RelativeLayout) view.findViewById(R.id.item_parant_rl0);
                    itemHolder.thumbIv = (ImageView) view.findViewById(R.id.item_iv);
                    itemHolder.deleteIv = (ImageView) view.findViewById(R.id.item_delete_iv);
                    itemHolder.pointIv = (ImageView) view.findViewById(R.id.item_point_iv);
                    itemHolder.progressView = (DownloadImageView) view.findViewById(R.id.item_progress_v);
                    itemHolder.titleTv = (TextView) view.findViewById(R.id.item_title_tv);
                    itemHolder.dateTv = (TextView) view.findViewById(R.id.item_date_tv);
                    itemHolder.readTv = (TextView) view.findViewById(R.id.item_read_tv);
                    view.setTag(itemHolder);
                    break;
                case 1:
                    view = getInflater().inflate(R.layout.item_bookself_folder, null);
                    folderHolder = new FolderHolder();
                    folderHolder.parentLayout = (RelativeLayout) view.findViewById(R.id.item_parant_rl1);
                    folderHolder.deleteIv = (ImageView) view.findViewById(R.id.item_delete_iv);
                    folderHolder.pointIv = (ImageView) view.findViewById(R.id.item_point_iv);
                    folderHolder.folderIvs[0] = (ImageView) view.findViewById(R.id.item_infolder_iv0);
                    folderHolder.folderIvs[1] = (ImageView) view.findViewById(R.id.item_infolder_iv1);
                    folderHolder.folderIvs[2] = (ImageView) view.findViewById(R.id.item_infolder_iv2);
                    folderHolder.folderIvs[3] = (ImageView) view.findViewById(R.id.item_infolder_iv3);
                    folderHolder.titleTv = (TextView) view.findViewById(R.id.item_title_tv);
                    folderHolder.dateTv = (TextView) view.findViewById(R.id.item_date_tv);
                    folderHolder.readTv = (TextView) view.findViewById(R.id.item_read_tv);
                    view.setTag(folderHolder);
                    break;
                case 2:
                    view = getInflater().inflate(R.layout.item_bookself_folder_add, null);
                    folderAddHolder = new FolderAddHolder();
                    folderAddHolder.parentLayout = (RelativeLayout) view.findViewById(R.id.item_parant_rl2);
                    folderAddHolder.iconIv = (ImageView) view.findViewById(R.id.item_iv);
                    folderAddHolder.titleTv = (TextView) view.findViewById(R.id.item_title_tv);
                    view.setTag(folderAddHolder);
                    break;
            }
        } else {
            // A recycled view only comes from the same view type, because getItemViewType
            // partitions the recycler. The tag therefore always holds the matching holder class.
            view = convertView;
            switch (viewType) {
                case 0:
                    itemHolder = (ItemHolder) convertView.getTag();
                    break;
                case 1:
                    folderHolder = (FolderHolder) convertView.getTag();
                    break;
                case 2:
                    folderAddHolder = (FolderAddHolder) convertView.getTag();
                    break;
            }
        }

        OfflineMagSubBean item = getItem(position);
        switch (viewType) {
            case 0:
                // Each field of the recycled cell is reset on every bind. The progress view is
                // shown and the delete icon and dot are hidden here, then switched back on only
                // where the item calls for it.
                BitmapLoadUtil.display(itemHolder.thumbIv, item.thumbnailURL);
                itemHolder.titleTv.setText(item.title);
                itemHolder.dateTv.setText(item.issue);
                itemHolder.progressView.setVisibility(View.VISIBLE);
                itemHolder.deleteIv.setVisibility(View.INVISIBLE);
                itemHolder.pointIv.setVisibility(View.INVISIBLE);
                // The update dot is shown only for fileType 1 items whose newest issue id differs
                // from their own, with notifyUpdate == 1 and subscription == 0. It is the same
                // condition the click handler uses as updateNotify.
                if (showUpdateBadge && item.fileType == 1) {
                    // 显示更新状态
                    // 最新的杂志不是当前杂志，且允许提示更新，且没有订阅该杂志，才显示此小圆点
                    if (!item.fileId.equals(item.newestMagId) && item.notifyUpdate == 1
                            && item.subscription == 0) {
                        itemHolder.pointIv.setVisibility(View.VISIBLE);
                    }
                }
                // twRead == 1 means the item has a picture-and-text edition. state_tuwen == -1
                // means that edition has not been started, so the normal edition's state and tags
                // are shown instead.
                if (item.twRead == 1) {
                    // 此条目支持图文阅读
                    if (item.state_tuwen != -1) {
                        // 图文版的下载状态
                        itemHolder.progressView.setTag("tw" + item.fileId + "pre");
                        itemHolder.readTv.setTag("tw" + item.fileId + "date");
                        // The percent comes from the bytes already on disk at path_tuwen compared
                        // with filesize_tuwen, computed afresh on every bind.
                        int percent = getDownloadProgress(item.path_tuwen, item.filesize_tuwen);
                        itemHolder.progressView.setProgress(percent);
                        // State codes as used in this file: 1 is downloading and shows the
                        // percent, 0 is paused, 3 is waiting. Any other value is treated as
                        // finished: it shows read progress and removes the progress view. The
                        // status callback uses 2 for finished.
                        switch (item.state_tuwen) {
                            case 1:
                                itemHolder.readTv.setText(getContext().getResources()
                                        .getString(R.string.down_ing, percent));
                                break;
                            case 0:
                                itemHolder.readTv.setText(getContext().getResources().getString(
                                        R.string.down_pasue));
                                break;
                            case 3:
                                itemHolder.readTv.setText(getContext().getResources().getString(
                                        R.string.down_wait));
                                break;
                            default:
                                // For this edition the read percent comes from the bean field
                                // readProgress_tuwen. The normal edition asks
                                // ReaderFacade.getPageScale instead.
                                itemHolder.readTv.setText(getContext().getResources().getString(
                                        R.string.has_read)
                                        + ":" + item.readProgress_tuwen + "%");
                                itemHolder.progressView.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        // 普通版的下载状态
                        int percent = getDownloadProgress(item.path, item.fileSize);
                        itemHolder.progressView.setProgress(percent);
                        itemHolder.progressView.setTag(item.fileId + "pre");
                        itemHolder.readTv.setTag(item.fileId + "date");
                        switch (item.state) {
                            // When nothing has been downloaded yet (-1), the tags switch to the
                            // "tw" form. A tap on this cell in that state queues "tw" + fileId, so
                            // that task's callbacks must find these views.
                            case -1:
                                itemHolder.progressView.setTag("tw" + item.fileId + "pre");
                                itemHolder.readTv.setTag("tw" + item.fileId + "date");
                                itemHolder.readTv.setText(getContext().getResources().getString(R.string.down_no));
                                break;
                            case 1:
                                itemHolder.readTv.setText(getContext().getResources()
                                        .getString(R.string.down_ing, percent));
                                break;
                            case 0:
                                itemHolder.readTv.setText(getContext().getResources().getString(
                                        R.string.down_pasue));
                                break;
                            case 3:
                                itemHolder.readTv.setText(getContext().getResources().getString(
                                        R.string.down_wait));
                                break;
                            default:
                                // The download is finished, so the progress view is removed and
                                // the read percent from ReaderFacade takes the place of the status
                                // text.
                                itemHolder.progressView.setVisibility(View.GONE);
                                itemHolder.readTv.setText(getContext().getResources().getString(
                                        R.string.has_read)
                                        + ":" + ReaderFacade.getPageScale(getContext(), item.fileId)
                                        + "%");
                                break;
                        }
                    }
                } else {
                    // Items without a picture-and-text edition always use the plain fileId for
                    // tags, queue ids and the state field.
                    int percent = getDownloadProgress(item.path, item.fileSize);
                    itemHolder.progressView.setProgress(percent);
                    itemHolder.progressView.setTag(item.fileId + "pre");
                    itemHolder.readTv.setTag(item.fileId + "date");
                    switch (item.state) {
                        case -1:
                            itemHolder.readTv.setText(getContext().getResources().getString(R.string.down_no));
                            break;
                        case 1:
                            itemHolder.readTv.setText(getContext().getResources()
                                    .getString(R.string.down_ing, percent));
                            break;
                        case 0:
                            itemHolder.readTv.setText(getContext().getResources().getString(
                                    R.string.down_pasue));
                            break;
                        case 3:
                            itemHolder.readTv.setText(getContext().getResources().getString(
                                    R.string.down_wait));
                            break;
                        default:
                            // Same finished-state handling as the normal edition above: hide the
                            // progress view and show the page-scale read percent.
                            itemHolder.progressView.setVisibility(View.GONE);
                            itemHolder.readTv.setText(getContext().getResources().getString(
                                    R.string.has_read)
                                    + ":" + ReaderFacade.getPageScale(getContext(), item.fileId)
                                    + "%");
                            break;
                    }
                }

                // In edit mode only the delete icon reacts to a tap and the cell itself does not;
                // outside edit mode it is the reverse. The delete listener gets a null status view
                // because deletion never writes status text.
                if (editMode) {
                    itemHolder.deleteIv.setVisibility(View.VISIBLE);
                    // ItemClickListener switches on the id of the clicked view, so one class
                    // serves both delete and open. The id tells it which action applies.
                    itemHolder.deleteIv.setOnClickListener(new ItemClickListener(null, item));
                    itemHolder.parentLayout.setOnClickListener(null);
                } else {
                    itemHolder.deleteIv.setOnClickListener(null);
                    itemHolder.parentLayout.setOnClickListener(new ItemClickListener(itemHolder.readTv, item));
                }

                // Set in both modes so a drag can still begin after edit mode is already on. The
                // position is captured for startDrag.
                itemHolder.parentLayout.setOnLongClickListener(new ItemLongClickListener(item, position));
                break;
            case 1:
                // The count is read from the database, not from this adapter's list, so it
                // reflects folder contents that the grid does not display.
                int count = database.countMagsInFolder(item.folderId);
                // All four thumbnail slots are hidden first and only the ones with data are shown
                // again, because a recycled folder cell may still show an earlier folder's images.
                folderHolder.folderIvs[0].setVisibility(View.GONE);
                folderHolder.folderIvs[1].setVisibility(View.GONE);
                folderHolder.folderIvs[2].setVisibility(View.GONE);
                folderHolder.folderIvs[3].setVisibility(View.GONE);
                folderHolder.deleteIv.setVisibility(View.INVISIBLE);
                folderHolder.pointIv.setVisibility(View.INVISIBLE);
                folderHolder.titleTv.setText(item.folderName);
                folderHolder.dateTv.setText("");
                folderHolder.readTv.setText("");
                if (count >= 1) {
                    // The request asks for 3 entries and the loop is capped at 4. The cap keeps j
                    // inside the four-element folderIvs array whatever the DAO returns.
                    List<OfflineMagSubBean> mags = database.getFolderMagsNonEmpty(item.folderId, 3);
                    int nMag = Math.min(mags.size(), 4);
                    for (int j = 0; j < nMag; j++) {
                        folderHolder.folderIvs[j].setVisibility(View.VISIBLE);
                        BitmapLoadUtil.display(folderHolder.folderIvs[j], mags.get(j).thumbnailURL);
                    }
                    // folderType 1 folders show count minus one as the number of books, so a count
                    // of 5 displays 4. Other folder types show the full count as issues.
                    if (item.folderType == 1) {
                        folderHolder.dateTv.setText("共" + (count - 1) + "本");
                    } else {
                        folderHolder.dateTv.setText("共" + count + "期");
                        // The first returned magazine decides both the update dot and the
                        // subscription time for the whole folder. This relies on the DAO returning
                        // at least one entry whenever count >= 1.
                        OfflineMagSubBean firstItem = mags.get(0);
                        if (showUpdateBadge) {
                            // 按文件夹中第一本杂志决定是否显示更新提示
                            if (!firstItem.fileId.equals(firstItem.newestMagId)
                                    && firstItem.notifyUpdate == 1 && firstItem.subscription == 0) {
                                folderHolder.pointIv.setVisibility(View.VISIBLE);
                            }
                        }
                        // The subscription time is written into readTv only for subscribed
                        // folders; otherwise the reset empty text from above remains.
                        if (firstItem.subscription == 1) {
                            folderHolder.readTv.setText(firstItem.subscriptionTime);
                        }
                    }
                }
                // Edit mode is handled as for files. Outside edit mode a tap on the cell opens the
                // folder, and stateTv is null since folder cells have no status text to update.
                if (editMode) {
                    folderHolder.deleteIv.setVisibility(View.VISIBLE);
                    folderHolder.deleteIv.setOnClickListener(new ItemClickListener(null, item));
                    folderHolder.parentLayout.setOnClickListener(null);
                } else {
                    folderHolder.deleteIv.setOnClickListener(null);
                    folderHolder.parentLayout.setOnClickListener(new ItemClickListener(null, item));
                }
                folderHolder.parentLayout.setOnLongClickListener(new ItemLongClickListener(item, position));
                break;
            case 2:
                // The add-folder cell gets a listener with a null item. Only the item_parant_rl2
                // branch can run for it, and that branch never reads item. No long-press listener
                // is set on this cell.
                folderAddHolder.parentLayout.setOnClickListener(new ItemClickListener(null, null));
                break;
        }

        return view;
    }

    /**
     * stateTv is the status text of the file cell it was created for; it is null for delete,
     * folder and add listeners. Only the item_parant_rl0 branch writes to it, and only the
     * file-cell listener reaches that branch.
     */
    class ItemClickListener implements View.OnClickListener {
        TextView stateTv;
        OfflineMagSubBean item;

        public ItemClickListener(TextView stateTv, OfflineMagSubBean item) {
            this.stateTv = stateTv;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // View ids decide the action. item_delete_iv exists in both the file and folder
            // layouts, so this one case handles deleting either kind.
            switch (view.getId()) {
                case R.id.item_delete_iv:
                    // 删除
                    String message = "";
                    // Both messages are built from folderName. Items whose viewType is not 0 get
                    // the wording that also mentions the folder's contents.
                    if (item.viewType == 0) {
                        // 普通文件
                        message = "确定要删除" + item.folderName + "吗？";
                    } else {
                        // 文件夹
                        message = "确定要删除" + item.folderName + "及里面的所有文件吗？";
                    }
                    // Nothing is deleted here. Deletion happens only if the user confirms, through
                    // DeleteConfirmCallback, which reads the item back from this listener.
                    confirmDialog.show(message, "确定", "取消", new DeleteConfirmCallback(this));
                    break;
                case R.id.item_parant_rl0:
                    // 下载或打开
                    int tw0;
                    // New state for a resumed download: 1 (downloading) when the queue has a free
                    // slot, otherwise 3 (waiting). Bean and database get the same value before the
                    // queue is told to resume.
                    int canDownload = downloadManager.hasFreeSlot() ? 1 : 3;

                    if (item.twRead == 1) {
                        // 支持图文阅读
                        if (item.state_tuwen != -1) {
                            // Picture-and-text toggle. States 1 and 3 pause: the running "tw" task
                            // is stopped, state 0 is stored with isTW true, and "paused" is shown.
                            // State 0 resumes the task with canDownload. Any other value opens the
                            // reader.
                            switch (item.state_tuwen) {
                                case 1:
                                case 3:
                                    tw0 = 0;
                                    downloadManager.stopRunningTask("tw" + item.fileId);
                                    database.updateMagState(item.fileId, tw0, true);
                                    updateState(item.fileId, tw0, true);
                                    stateTv.setText(getContext().getResources().getString(
                                            R.string.down_pasue));
                                    break;
                                case 0:
                                    updateState(item.fileId, canDownload, true);
                                    database.updateMagState(item.fileId, canDownload, true);
                                    downloadManager.resumeTask("tw" + item.fileId);
                                    stateTv.setText(getContext().getResources().getString(
                                            R.string.down_wait));
                                    break;
                                default:
                                    // Same condition as the update dot in getView. When it holds,
                                    // the reader gets the newest issue id and the title, and the
                                    // notify flag for superId is cleared so the dot disappears on
                                    // the next bind.
                                    boolean updateNotify = (showUpdateBadge
                                            && item.fileType == 1
                                            && !item.fileId.equals(item.newestMagId)
                                            && item.notifyUpdate == 1 && item.subscription == 0);
                                    if (updateNotify) {
                                        Navigator.openNewReader(getContext(), item.fileId, item.newestMagId,
                                                item.title, item.folderId);
                                        database.setNotifyUpdate(item.superId, false);
                                    } else {
                                        Navigator.openNewReader(getContext(), item.fileId, "", "",
                                                item.folderId);
                                    }
                                    // 改变阅读时间
                                    database.setFolderReadTime(item.folderId, ""
                                            + System.currentTimeMillis());
                                    // 改变下载时间
                                    database.setCreateDate(item.fileId, ""
                                            + System.currentTimeMillis());
                                    break;
                            }
                        } else {
                            switch (item.state) {
                                // Normal edition not started, in an item that has a
                                // picture-and-text edition: the tap queues the "tw" task and sets
                                // state_tuwen rather than state. From then on getView shows this
                                // item through the picture-and-text branch.
                                case -1:
                                    updateState(item.fileId, canDownload, true);
                                    database.updateMagState(item.fileId, canDownload, true);
                                    downloadManager.resumeTask("tw" + item.fileId);
                                    stateTv.setText(getContext().getResources().getString(
                                            R.string.down_wait));
                                    break;
                                case 1:
                                case 3:
                                    tw0 = 0;
                                    // Pausing the normal edition stops the plain-id task. Bean and
                                    // database both get state 0 with isTW false.
                                    downloadManager.stopRunningTask(item.fileId);
                                    updateState(item.fileId, tw0, false);
                                    database.updateMagState(item.fileId, tw0, false);
                                    stateTv.setText(getContext().getResources().getString(
                                            R.string.down_pasue));
                                    break;
                                case 0:
                                    updateState(item.fileId, canDownload, false);
                                    database.updateMagState(item.fileId, canDownload, false);
                                    downloadManager.resumeTask(item.fileId);
                                    stateTv.setText(getContext().getResources().getString(
                                            R.string.down_wait));
                                    break;
                                default:
                                    boolean updateNotify = (showUpdateBadge
                                            && item.fileType == 1
                                            && !item.fileId.equals(item.newestMagId)
                                            && item.notifyUpdate == 1 && item.subscription == 0);
                                    // A finished normal edition is opened from item.path through
                                    // ReaderFacade.openMuPdf. The current user id and whether
                                    // twRead is 1 are passed along, and the newest issue id is
                                    // passed only when updateNotify holds.
                                    if (updateNotify) {
                                        ReaderFacade.openMuPdf(getContext(),
                                                item.fileId, item.title, item.path, true,
                                                item.newestMagId, item.twRead == 1, item.superId,
                                                AppPreferences.getUserId(getContext()));
                                        database.setNotifyUpdate(item.superId, false);
                                    } else {
                                        ReaderFacade.openMuPdf(getContext(),
                                                item.fileId, item.title, item.path, true, "", item.twRead == 1,
                                                item.superId, AppPreferences.getUserId(getContext()));
                                    }
                                    // 改变阅读时间
                                    database.setFolderReadTime(item.folderId, ""
                                            + System.currentTimeMillis());
                                    // 改变下载时间
                                    database.setCreateDate(item.fileId, ""
                                            + System.currentTimeMillis());
                                    break;
                            }
                        }
                    } else {
                        // Items without picture-and-text use the same pause, resume and open cycle
                        // on the plain fileId and the state field.
                        switch (item.state) {
                            case -1:
                                updateState(item.fileId, canDownload, false);
                                database.updateMagState(item.fileId, canDownload, false);
                                downloadManager.resumeTask(item.fileId);
                                stateTv.setText(getContext().getResources().getString(
                                        R.string.down_wait));
                                break;
                            case 1:
                            case 3:
                                tw0 = 0;
                                downloadManager.stopRunningTask(item.fileId);
                                updateState(item.fileId, tw0, false);
                                database.updateMagState(item.fileId, tw0, false);
                                stateTv.setText(getContext().getResources().getString(
                                        R.string.down_pasue));
                                break;
                            case 0:
                                updateState(item.fileId, canDownload, false);
                                database.updateMagState(item.fileId, canDownload, false);
                                downloadManager.resumeTask(item.fileId);
                                stateTv.setText(getContext().getResources().getString(
                                        R.string.down_wait));
                                break;
                            default:
                                boolean updateNotify = (showUpdateBadge
                                        && item.fileType == 1
                                        && !item.fileId.equals(item.newestMagId) && item.notifyUpdate == 1
                                        && item.subscription == 0);
                                if (updateNotify) {
                                    ReaderFacade.openMuPdf(getContext(), item.fileId,
                                            item.title, item.path, true, item.newestMagId, item.twRead == 1,
                                            item.superId, AppPreferences.getUserId(getContext()));
                                    database.setNotifyUpdate(item.superId, false);
                                } else {
                                    ReaderFacade.openMuPdf(getContext(), item.fileId,
                                            item.title, item.path, true, "", item.twRead == 1,
                                            item.superId, AppPreferences.getUserId(getContext()));
                                }
                                // 改变阅读时间
                                database.setFolderReadTime(item.folderId, ""
                                        + System.currentTimeMillis());
                                // 改变下载时间
                                database.setCreateDate(item.fileId, "" + System.currentTimeMillis());
                                break;
                        }
                    }
                    break;
                case R.id.item_parant_rl1:
                    // 进入文件夹
                    List<OfflineMagSubBean> mags = database.getFolderMagsNonEmpty(item.folderId, 3);
                    String newestMagId = null;
                    if (!mags.isEmpty()) {
                        OfflineMagSubBean first = mags.get(0);
                        if (showUpdateBadge && item.folderType == 0) {
                            if (!first.fileId.equals(first.newestMagId)
                                    && first.notifyUpdate == 1
                                    && first.subscription == 0) {
                                newestMagId = first.newestMagId;
                            }
                        }
                    }
                    // TextUtils.isEmpty treats null and "" alike, so the notify flag is cleared
                    // only when an actual newest issue id was found.
                    if (!TextUtils.isEmpty(newestMagId)) {
                        database.setNotifyUpdate(item.superId, false);
                    }
                    Navigator.openFolder(getContext(), item, newestMagId);
                    break;
                case R.id.item_parant_rl2:
                    // 添加文件夹
                    OfflineMagSubBean folder = new OfflineMagSubBean();
                    folder.folderName = "未命名";
                    folder.folderId = "" + System.currentTimeMillis();
                    folder.readTime = "" + -System.currentTimeMillis();
                    folder.folderType = 1;
                    database.saveMag(folder);
                    onItemsChanged();
                    break;
            }
        }
    }

    /**
     * Runs the delete only on confirm; onNeutral does nothing. It keeps the listener rather than
     * the item itself and reads clickListener.item when the user confirms.
     */
    class DeleteConfirmCallback extends ConfirmDialog.ConfirmListener {
        final ItemClickListener clickListener;

        DeleteConfirmCallback(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onNeutral() {
        }

        @Override
        public void onConfirm() {
            BookshelfAdapter.this.deleteItemAsync(clickListener.item);
        }
    }

    class ItemLongClickListener implements View.OnLongClickListener {
        OfflineMagSubBean item;
        int position;

        public ItemLongClickListener(OfflineMagSubBean item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.item_parant_rl0:
                    // Edit mode is entered only on the first long press. Non-reorderable adapters
                    // also switch off the grid's scroll callback at that point.
                    if (!editMode) {
                        setEditMode(true);
                        onEditModeChanged(true);
                        if (!reorderable) {
                            ((BookselfGridView) gridView).setScrollCallbackEnabled(false);
                        }
                    }
                    // Remembers the bean and cell for moveItem and restoreSelectedView, then hides
                    // the cell so the grid's drag image stands in for it while dragging.
                    if (reorderable) {
                        selectedItem = item;
                        selectedView = view;
                        view.setVisibility(View.INVISIBLE);
                        ((BookselfGridView) gridView).startDrag(position, multiSelect);
                    }
                    break;
                case R.id.item_parant_rl1:
                    if (!editMode) {
                        setEditMode(true);
                        onEditModeChanged(true);
                        ((BookselfGridView) gridView).setScrollCallbackEnabled(false);
                    }
                    break;
            }
            // Returning false reports the long click as not consumed.
            return false;
        }
    }

    /**
     * The guard ensures setEditMode and the hook run only when edit mode actually changes, so
     * repeated calls do nothing.
     */
    public void exitEditMode() {
        if (editMode) {
            setEditMode(false);
            onEditModeChanged(false);
        }
    }

    /**
     * 重新显示被拖拽的视图
     */
    public void restoreSelectedView() {
        // Shows the hidden dragged cell again. Requires selectedView to have been set by a
        // drag-starting long press.
        selectedView.setVisibility(View.VISIBLE);
    }

    private void deleteItemAsync(OfflineMagSubBean item) {
        // Hands the item to a new FolderLoadTask built with this adapter and starts it with
        // execute().
        new FolderLoadTask(this, item).execute();
    }

    /**
     * 删除文件夹，或删除文件及其下载任务和本地文件
     */
    void deleteItem(OfflineMagSubBean item) {
        // An empty fileId marks a folder. deleteFolder runs and the method returns early, so a
        // folder never reaches deleteMag at the end.
        if (TextUtils.isEmpty(item.fileId)) {
            // 文件夹
            database.deleteFolder(item.folderId);
            return;
        } else {
            // 文件
            switch (item.fileType) {
                // fileType 1 may also have a picture-and-text copy to remove. fileType 2 removes a
                // single path. Any other fileType removes no files but still deletes the database
                // record.
                case 1:
                    // State 2 is the finished state. Any other state may still have a task, so it
                    // is both removed from the queue and stopped.
                    if (item.state != 2) {
                        // 未完成
                        downloadManager.removeTaskById(item.fileId);
                        downloadManager.stopRunningTask(item.fileId);
                    }
                    // The reading record is cleared only when the downloaded path existed.
                    File file = new File(item.path);
                    if (file.exists()) {
                        fileCleaner.deleteRecursive(file.getPath());
                        ReaderFacade.clearReadRecord(getContext(), item.fileId);
                    }
                    if (item.twRead == 1) {
                        // 删除图文
                        if (item.state_tuwen != 2) {
                            downloadManager.removeTaskById("tw" + item.fileId);
                            downloadManager.stopRunningTask("tw" + item.fileId);
                        }
                        // Picture-and-text data lives under AppStorage.getArticleDataPath("tw" +
                        // fileId), not under item.path, so it is removed separately.
                        File file2 = new File(AppStorage.getArticleDataPath("tw" + item.fileId));
                        if (file2.exists()) {
                            fileCleaner.deleteRecursive(file2.getPath());
                        }
                    }
                    break;
                case 2:
                    if (item.state != 2) {
                        downloadManager.removeTaskById(item.fileId);
                        downloadManager.stopRunningTask(item.fileId);
                    }
                    File epub = new File(item.path);
                    if (epub.exists()) {
                        fileCleaner.deleteRecursive(epub.getPath());
                        ReaderFacade.clearReadRecord(getContext(), item.fileId);
                    }
                    break;
            }
        }
        // The database record is removed last for every file item, whether or not any files were
        // found on disk.
        database.deleteMag(item.fileId);
    }

    /**
     * 获取下载百分比进度
     */
    private int getDownloadProgress(String path, long fileSize) {
        // Combines the current on-disk size of path with the expected fileSize through
        // FileUtils.usagePercent. getView shows the result directly as the percent.
        return FileUtils.usagePercent(FileUtils.getFileSize(path), fileSize);
    }

    public void setEditMode(boolean visible) {
        editMode = visible;
        // notifyDataSetChanged rebinds every visible cell, which shows or hides the delete icons
        // and swaps the click listeners to match the new mode.
        notifyDataSetChanged();
    }

    /**
     * 将文件拖放到文件夹中
     *
     * @param fromPos      :被拖拽条目的位置
     * @param toPos        :目标位置
     * @param tryInFolder: 为true时重新设置被拖拽条目所属的文件夹，此时toPos参数无意义
     */
    public void moveItem(int fromPos, int toPos, boolean tryInFolder) {
        // With tryInFolder set, both positions are ignored and the item from the last drag is
        // used. fileType 1 files are grouped under their superId and other files under a new
        // timestamp id, each with the title as folder name and folderType 0.
        if (tryInFolder) {
            OfflineMagSubBean selected = this.selectedItem;
            if (selected.fileType == 1) {
                database.updateFolderByFile(selected.fileId, selected.title, selected.superId, 0);
            } else {
                database.updateFolderByFile(selected.fileId, selected.title, "" + System.currentTimeMillis(), 0);
            }
            // 重新设置readtime
            database.setReadTime(this.selectedItem.fileId, "" + System.currentTimeMillis());
            onMoveFinished();
        } else {
            // A drop position outside 0 to getCount() - 1 is ignored without changes.
            if (toPos < 0 || toPos >= getCount()) {
                return;
            }
            // 移动到新文件夹
            OfflineMagSubBean toItem = getItem(toPos);
            // Targets with folderType 0 are rejected. Any other value is accepted, and the dragged
            // item takes that folder's name, id and type.
            if (toItem.folderType == 0) {
                return;
            }
            OfflineMagSubBean item = getItem(fromPos);
            database.updateFolderByFile(item.fileId, toItem.folderName, toItem.folderId, toItem.folderType);
            // 重新设置readtime
            database.setReadTime(item.fileId, toItem.readTime);
            onItemsChanged();
        }
    }

    /**
     * 更改杂志状态
     */
    public void updateState(String fileId, int state, boolean isTW) {
        // Changes only the in-memory beans and does not notify the adapter. Callers persist to the
        // database and patch visible views themselves. A null list is ignored.
        if (getItems() == null) {
            return;
        }
        // Every bean with a matching non-empty fileId is updated, so duplicates stay in step. isTW
        // picks state_tuwen instead of state.
        for (OfflineMagSubBean item : getItems()) {
            if (!TextUtils.isEmpty(item.fileId) && item.fileId.equals(fileId)) {
                if (isTW) {
                    item.state_tuwen = state;
                } else {
                    item.state = state;
                }
            }
        }
    }

    /**
     * Empty hooks for subclasses: called on edit-mode changes, after an into-folder drop, and
     * after items are added or moved.
     */
    public void onEditModeChanged(boolean editMode) {
        // do change actions
    }

    public void onMoveFinished() {
        // do change actions
    }

    public void onItemsChanged() {
        // do change actions
    }

    /**
     * 下载监听器
     */
    private class DownloadCallback implements DownloadQueue.QueueListener {

        @Override
        public void onStatusChanged(String id, int updatedState) {
            // Every queue callback is turned into a Runnable that captures its arguments, so the
            // view work runs later through the Handler.
            handler.post(new ToolbarClickListener(this, id, updatedState));
        }

        @Override
        public void onProgress(String id, int percent, String speed) {
            handler.post(new PushActivityAction(this, id, percent));
        }

        @Override
        public void onError(String id, String errorMsg) {
            handler.post(new ShowLoginAction(this, id));
        }
    }

    /**
     * 下载状态改变：更新条目和状态文字
     */
    class ToolbarClickListener implements Runnable {
        final DownloadCallback callback;
        final String id;
        final int state;

        ToolbarClickListener(DownloadCallback callback, String id, int state) {
            this.callback = callback;
            this.id = id;
            this.state = state;
        }

        @Override
        public void run() {
            // A "tw" prefix selects state_tuwen; removing it gives the fileId used by the beans.
            // For example, "tw42" updates state_tuwen of the item with fileId "42".
            boolean isTw = id.startsWith("tw");
            updateState(isTw ? id.replace("tw", "") : id, state, isTw);
            // The lookup uses the full id, so it matches the tags set in getView. A null result
            // means no cell with that tag is on screen; the bean update above is then shown at the
            // next bind.
            TextView stateTv = (TextView) gridView.findViewWithTag(id + "date");
            if (stateTv != null) {
                // States 1 and 3 both show "waiting"; the percent text only arrives with the next
                // progress callback.
                if (state == 1 || state == 3) {
                    stateTv.setText(getContext().getResources().getString(R.string.down_wait));
                } else if (state == 0) {
                    stateTv.setText(getContext().getResources().getString(R.string.down_pasue));
                } else if (state == 2) {
                    // State 2 marks the download finished: 0% read is shown and the progress view
                    // is removed. Any other state only updates the bean.
                    stateTv.setText(getContext().getResources().getString(R.string.has_read) + ":0%");
                    View progressView = gridView.findViewWithTag(id + "pre");
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 下载进度
     */
    class PushActivityAction implements Runnable {
        final DownloadCallback callback;
        final String id;
        final int percent;

        PushActivityAction(DownloadCallback callback, String id, int percent) {
            this.callback = callback;
            this.id = id;
            this.percent = percent;
        }

        @Override
        public void run() {
            // Progress updates touch only the views, never the bean or database. The next bind
            // recomputes the percent from the file size on disk.
            DownloadImageView progressView = (DownloadImageView) gridView.findViewWithTag(id + "pre");
            if (progressView != null) {
                progressView.setProgress(percent);
            }
            TextView stateTv = (TextView) gridView.findViewWithTag(id + "date");
            if (stateTv != null) {
                stateTv.setText(getContext().getResources().getString(R.string.down_ing, percent));
            }
        }
    }

    /**
     * 下载出错：改为暂停
     */
    class ShowLoginAction implements Runnable {
        final DownloadCallback callback;
        final String id;

        ShowLoginAction(DownloadCallback callback, String id) {
            this.callback = callback;
            this.id = id;
        }

        @Override
        public void run() {
            boolean isTw = id.startsWith("tw");
            // On an error the item is set to paused (0) in memory only; the database state is not
            // changed here.
            updateState(isTw ? id.replace("tw", "") : id, 0, isTw);
            TextView stateTv = (TextView) gridView.findViewWithTag(id + "date");
            if (stateTv != null) {
                stateTv.setText(getContext().getResources().getString(R.string.down_pasue));
            }
        }
    }

    /**
     * Views of a file cell, stored in the view's tag so that rebinding needs no lookups.
     */
    class ItemHolder {
        /**
         * 父容器
         */
        RelativeLayout parentLayout;
        /**
         * 缩略图
         */
        ImageView thumbIv;
        /**
         * 删除按钮
         */
        ImageView deleteIv;
        /**
         * 更新提示
         */
        ImageView pointIv;
        /**
         * 下载进度
         */
        DownloadImageView progressView;
        /**
         * 标题
         */
        TextView titleTv;
        /**
         * 卷期
         */
        TextView dateTv;
        /**
         * 下载状态
         */
        TextView readTv;
    }

    /**
     * The four thumbnail slots are fixed; getView never fills more than folderIvs.length of them.
     */
    class FolderHolder {
        /**
         * 父容器
         */
        RelativeLayout parentLayout;
        /**
         * 删除按钮
         */
        ImageView deleteIv;
        /**
         * 更新提示
         */
        ImageView pointIv;
        /**
         * 每个小图
         */
        ImageView[] folderIvs = new ImageView[4];
        /**
         * 标题
         */
        TextView titleTv;
        /**
         * 数量
         */
        TextView dateTv;
        /**
         * 订阅时间
         */
        TextView readTv;
    }

    /**
     * iconIv and titleTv are looked up at inflate, but getView only sets the click listener on
     * parentLayout.
     */
    class FolderAddHolder {
        /**
         * 父容器
         */
        RelativeLayout parentLayout;
        /**
         * 图标
         */
        ImageView iconIv;
        /**
         * 标题
         */
        TextView titleTv;

    }
}
