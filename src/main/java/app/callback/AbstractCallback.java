/*
 * Base class for the notifications a fragment sends to its container. Every method has an empty
 * body, so a container overrides only the notifications it cares about and the rest are silently
 * ignored. The overloads differ only in the strings or resource id they carry.
 */
package app.callback;

/**
 * fragment 通知容器的回调（BaseFragment 的 notify/show 方法转发到这里），默认什么都不做，
 * 容器按需覆写
 */
public abstract class AbstractCallback {

	public void onStart() {
	}

	public void onStop() {
	}

	public void onCancel() {
	}

	public void onFinish() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void onLoad() {
	}

	public void onReady() {
	}

	public void onRefresh() {
	}

	public void onEmpty() {
	}

	public void onRetry() {
	}

	public void onClose() {
	}

	public void onError(String message) {
	}

	public void onWarning(String message) {
	}

	public void onMessage(String message) {
	}

	public void onComplete(String title, String message) {
	}

	public void onSuccess(String title, String message) {
	}

	public void onData(String title, String items) {
	}

	public void onInfo(String title, String message) {
	}

	public void onStatus(int resId) {
	}

	public void onResult(String title, String message, String items) {
	}

	public void onDetail(String title, String message, String hint) {
	}
}
