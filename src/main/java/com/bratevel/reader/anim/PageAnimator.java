/*
 * Builds horizontal slide animations for the reader menu.
 */
package com.bratevel.reader.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 阅读器菜单的滑动动画
 */
public class PageAnimator {

	/**
	 * 水平平移：从 fromX 移到 toX，时长按移动距离 distance 算
	 */
	public static Animation createTranslate(int fromX, int toX, int distance) {
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		// Duration is half the distance in ms, with a floor of 100: distance 600 gives 300 ms, and
		// 150 gives 100 ms.
		animation.setDuration(Math.max(100, Math.abs(distance) / 2));
		return animation;
	}
}
