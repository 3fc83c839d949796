/*
 * Wraps a full-screen DismissablePopupWindow whose content is mainLl, and animates an inner panel
 * (mainView) sliding up over a dimmed background view (invalidBg). showPw shows the window with
 * its content hidden, and a Handler message 300 ms later reveals it and starts the slide-in and
 * the optional fade. hidePw runs the reverse animations and dismisses the window only when the
 * last animation it started has ended. An optional ICustomPopuWindow is told when opening starts,
 * when closing starts and after the window is gone. isShowAnim chooses between a fading background
 * and a fixed dim level.
 */
package com.bratevel.common.pw;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import reader.popup.DismissablePopupWindow;

public class CustomPopuWindow {

	/**
	 * Callbacks fired from animation listeners: startSAnim when the slide-in starts, startEanim
	 * when the closing animation starts, EndEanim after dismiss has run.
	 */
	public interface ICustomPopuWindow {
		/**
		 * @@@@@@@@侧拉效果底层灰色透明度@@@@@@@@
		 * @上拉动画开始时
		 */
		void startSAnim();

		/**
		 * @@@@@@@@侧拉效果底层透明度@@@@@@@@
		 * @下拉动画开始时
		 */
		void startEanim();
		/**
		 * @@@@@@@@侧拉效果底层退出@@@@@@@@
		 * @下拉结束时
		 */
		void EndEanim();
	}

	private ICustomPopuWindow icustom;

	public void setICustomPopuWindow(ICustomPopuWindow icustom) {
		this.icustom = icustom;
	}

	private View mainLl;
	private View invalidBg;
	private View mainView;
	private DismissablePopupWindow popw;
	/**
	 * True fades invalidBg in and out; false leaves it static with its drawable alpha set once to
	 * 65. Both constructors assign it before calling setView, which reads it.
	 */
	private boolean isShowAnim = true;

	public CustomPopuWindow(View mainLl, View invalidBg, View mainView,
			boolean isShowAnim) {
		this.isShowAnim = isShowAnim;
		setView(mainLl, invalidBg, mainView, true);
	}

	/**
	 * focusable decides whether a tap on invalidBg or outside the window closes it; the other
	 * constructor always passes true.
	 */
	public CustomPopuWindow(View mainLl, View invalidBg, View mainView,
			boolean focusable, boolean isShowAnim) {
		this.isShowAnim = isShowAnim;
		setView(mainLl, invalidBg, mainView, focusable);
	}

	private void setView(View mainLl, View invalidBg, View mainView,
			boolean focusable) {
		this.mainLl = mainLl;
		this.invalidBg = invalidBg;
		this.mainView = mainView;
		// With focusable, a click on the dim background starts the closing animation, outside
		// touches are enabled and a background drawable is set on the window.
		if (focusable) {
			this.invalidBg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePw();
				}
			});
		}
		// consume clicks on the content so they don't reach the background
		this.mainView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		if (popw == null) {
			// The window fills its parent and is created focusable whatever the flag is; any
			// dismissal reported by DismissablePopupWindow is routed through hidePw.
			popw = new DismissablePopupWindow(mainLl, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popw.setOutsideTouchable(focusable);
			if (focusable) {
				popw.setBackgroundDrawable(new BitmapDrawable(mainLl
						.getResources()));
			}
			popw.setDismissListener(new DismissablePopupWindow.DismissListener() {
				@Override
				public void onDismiss() {
					hidePw();
				}
			});
		}
		if (!isShowAnim) {
			// 65 is on the 0–255 drawable alpha scale, about 25% opacity, and replaces the fade.
			invalidBg.getBackground().setAlpha(65);
		}
	}

	/**
	 * Does nothing while the window is already showing. mainLl is hidden first, and the delayed
	 * message reveals it and calls startAnim, so the slide distance is read from mainLl after the
	 * window has been shown.
	 */
	public void showPw() {
		if (!popw.isShowing()) {
			mainLl.setVisibility(View.INVISIBLE);
			popw.showAtLocation(mainLl, Gravity.CENTER, 0, 0);
			myHanlder.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Acts only while mainView is VISIBLE; dismiss sets it INVISIBLE, so a call after the window
	 * has closed is ignored.
	 */
	public void hidePw() {
		if (mainView.getVisibility() == View.VISIBLE) {
			hideAnim(mainView, invalidBg);
		}
	}

	private void dismiss() {
		if (popw.isShowing()) {
			popw.dismissNow();
		}
		// Clearing the animations drops their fill-after state, and both views are left INVISIBLE
		// so the next startAnim can show them from onAnimationStart.
		mainView.clearAnimation();
		invalidBg.clearAnimation();
		mainView.setVisibility(View.INVISIBLE);
		invalidBg.setVisibility(View.INVISIBLE);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this object; the message code is not read.
	 */
	private Handler myHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mainLl.setVisibility(View.VISIBLE);
			startAnim(mainView, invalidBg);
		};
	};

	private void startAnim(final View mainRL, final View bg) {
		// Slides the panel from mainLl's full measured height up to 0 in 300 ms, e.g. from 800 px
		// below its resting place.
		Animation anim = getTranslate(mainLl.getMeasuredHeight(), 0);
		mainRL.startAnimation(anim);
		// The listener is on the slide, so both views become visible and startSAnim fires when the
		// slide starts.
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mainRL.setVisibility(View.VISIBLE);
				bg.setVisibility(View.VISIBLE);
				if (icustom != null) {
					icustom.startSAnim();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		if (isShowAnim) {
			// The 400 ms fade to 0.61 outlasts the 300 ms slide, and fill-after keeps the dim
			// level.
			anim = getAlpha(0f, 0.61f);
			bg.startAnimation(anim);
		}
	}

	private void hideAnim(View mainRL, View bg) {
		Animation anim = getTranslate(0, mainLl.getMeasuredHeight());
		mainRL.startAnimation(anim);
		if (isShowAnim) {
			anim = getAlpha(0.59f, 0f);
			bg.startAnimation(anim);
		}
		// anim is the 400 ms fade when isShowAnim is true and the 300 ms slide otherwise, so
		// dismiss waits for the last animation to finish.
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (icustom != null) {
					icustom.startEanim();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// dismiss runs before EndEanim, so the listener sees the window already closed.
				dismiss();
				if (icustom != null) {
					icustom.EndEanim();
				}
			}
		});
	}

	private Animation getAlpha(float startAlpha, float endAlpha) {
		AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
		anim.setDuration(400);
		// Fill-after keeps the final alpha or offset once the animation ends instead of snapping
		// back.
		anim.setFillAfter(true);
		return anim;
	}

	private Animation getTranslate(int fromY, int toY) {
		Animation anim = new TranslateAnimation(0, 0, fromY, toY);
		anim.setDuration(300);
		anim.setFillAfter(true);
		return anim;
	}
}
