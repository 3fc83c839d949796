/*
 * Robolectric test of ConfirmDialog inside a plain Activity. It checks the prompt and button
 * texts, then clicks each button and records which ConfirmListener method fired. The results show
 * the mapping: in show, ok calls onConfirm and cancel calls onNeutral; in showNotice, the notice
 * button calls onCancel. The dialog closes after the ok and notice clicks.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

	/**
	 * Keeps only the last callback, so each click is checked right after it happens.
	 */
	static class Answers extends ConfirmDialog.ConfirmListener {
		String answer;

		@Override
		public void onConfirm() {
			answer = "confirm";
		}

		@Override
		public void onCancel() {
			answer = "cancel";
		}

		@Override
		public void onNeutral() {
			answer = "neutral";
		}
	}

	@Test
	public void confirmDialogShowsPromptAndReportsEachButton() {
		// Checks that Robolectric runs the app's own application class rather than a default one.
		assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Answers answers = new Answers();
		new ConfirmDialog(activity).show("确定删除吗？", "确定", "取消", answers);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.prompt_text)).getText().toString());
		assertEquals("确定", ((TextView) dialog.findViewById(R.id.ok_button)).getText().toString());
		dialog.findViewById(R.id.ok_button).performClick();
		assertEquals("confirm", answers.answer);
		assertFalse(dialog.isShowing());

		new ConfirmDialog(activity).show("继续？", "是", "否", answers);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancel_button).performClick();
		assertEquals("neutral", answers.answer);

		new ConfirmDialog(activity).showNotice(answers);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.notice_button).performClick();
		assertEquals("cancel", answers.answer);
		assertFalse(dialog.isShowing());
	}
}
