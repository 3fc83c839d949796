/*
 * Builds the update prompt. show fills in the message, wires the two buttons, creates a downloader
 * once, and returns the dialog for the caller to display. The update button stores the link and
 * calls startUpdate. startUpdate installs a file already fetched for the same URL when the saved
 * id allows it, and otherwise starts a new download. cancelUpdate unregisters the downloader's
 * receiver.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.download2.ApkDownloader;
import com.bratevel.mobilefordooland.reader.R;

public class UpdateDialog {

	private TextView messageText;
	private Button confirmButton, cancelButton;
	private Context context;
	private View view;
	Dialog dialog;
	/** Download address */
	String downloadUrl = null;
	/** Saved file name */
	private String fileName = null;
	/** Saved file path */
	private String filePath = null;
	private String fileMd5;
	public ApkDownloader updater;

	public UpdateDialog(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		messageText = (TextView) view.findViewById(R.id.dialog_message);
		// confirmButton is bound to the dismiss view and cancelButton to the update view, and
		// createView gives each the listener that matches its view.
		confirmButton = (Button) view.findViewById(R.id.dialog_dismiss);
		cancelButton = (Button) view.findViewById(R.id.dialog_update);
		dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
	}
	public View createView(String description, String link, String filePath , String fileName ,String fileMd5) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileMd5 = fileMd5;
		this.messageText.setText(description);
		this.confirmButton.setOnClickListener(new DismissClickListener(this));
		this.cancelButton.setOnClickListener(new UpdateClickListener(this , link));
		// The downloader and its receiver are created only on the first call, so repeated shows
		// share one registration.
		if (updater == null) {
			updater = new ApkDownloader(context);
			updater.registerReceiver(context);
		}
		return view;
	}
	
	public void cancelUpdate() {
		try {
			if (updater != null) {
				updater.unregisterReceiver(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void startUpdate() {
		if (isDownloading()) {
			return;
		}
		String[] downloadedInfo = DownloadPrefs.getSavedInfo(context);
		if (downloadedInfo == null) {
			updater.download(downloadUrl, fileMd5, filePath, fileName);
		} else {
			try {
				boolean isNeedDownload = true;
				// A saved URL of null never matches, which leads to a download. A saved id that
				// isn't numeric throws here, and the catch below then skips the download.
				if (downloadUrl.equals(downloadedInfo[0])) {
					int version = Integer.valueOf(downloadedInfo[1]);
					isNeedDownload = !updater.installIfDownloaded(context, version);
				}
				if (isNeedDownload) {
					updater.download(downloadUrl, fileMd5, filePath, fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Dialog show(String description, String link, String filePath , String fileName, String fileMd5) {
		View view = createView(description, link, filePath , fileName ,fileMd5);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.horizontalMargin = 40;
		// The returned dialog is not shown yet; the caller must call show on it.
		return dialog;
	}

	public boolean isDownloading() {
		if (updater == null) {
			return false;
		} else {
			return updater.isDownloading();
		}
	}

}
