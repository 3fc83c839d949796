/*
 * Manages a stack of pages inside one tab: a root page plus pages opened over it, all added to the
 * same container view. Opening a page hides the current top and adds the new one; closing removes
 * the top and shows the page beneath. The stack is tracked only through itemFgs and mainFragment,
 * so every open and close must go through these methods to keep them matching what the
 * FragmentManager holds. Transactions use commitAllowingStateLoss, so they may run after state is
 * saved.
 */
package com.bratevel.phone.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部每个tab的容器：主页面（根页面）之上依次打开子页面，返回时逐个关闭。
 * 子页面和容器同在activity的FragmentManager里（放进容器布局里id为getContentContainerId()的view），
 * 这样子页面startActivityForResult的结果能回到它们自己
 */
public abstract class BaseMainFragment extends BaseFragment {

	/** 主页面 */
	private Fragment mainFragment;
	/** 主页面之上打开的子页面，最后一个在最上面 */
	protected List<Fragment> itemFgs = new ArrayList<Fragment>();

	/** 子页面容器的id */
	public abstract int getContentContainerId();

	/** 默认的布局：只有一个子页面容器 */
	@Override
	public View createContentView() {
		FrameLayout container = new FrameLayout(activity);
		// The view needs this id so that add(getContentContainerId(), ...) can find the container.
		container.setId(getContentContainerId());
		return container;
	}

	/** 主页面，refresh 为 true 时子类重新创建 */
	public Fragment getContentFragment(boolean refresh) {
		// The base version ignores refresh and returns what showContentFragment last set, which is
		// null before the first call.
		return mainFragment;
	}

	/** 主页面（旧版子类的名字） */
	public Fragment getMainFragment() {
		return getContentFragment(false);
	}

	/** 换一个主页面，之前打开的页面都关掉 */
	public void showContentFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Every open page is removed in the same transaction, so the switch lands in one commit.
		for (Fragment item : itemFgs) {
			ft.remove(item);
		}
		itemFgs.clear();
		// The old root is removed unless it is the one being shown again; passing the current root
		// keeps it and only clears the pages above it.
		if (mainFragment != null && mainFragment != fragment) {
			ft.remove(mainFragment);
		}
		mainFragment = fragment;
		// Adding a fragment that is already added would throw, so an existing root is only shown.
		if (!fragment.isAdded()) {
			ft.add(getContentContainerId(), fragment);
		}
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}

	/** 打开一个页面，盖在当前页面上（第一个打开的就是主页面） */
	public void addFragment(Fragment fragment) {
		// With no root yet, the first page becomes the root rather than an item, so popFragment
		// never closes it.
		if (mainFragment == null) {
			showContentFragment(fragment);
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Hiding rather than removing keeps the page below, with its state, for when the new page
		// closes.
		ft.hide(getCurrentFragment());
		ft.add(getContentContainerId(), fragment);
		ft.commitAllowingStateLoss();
		// Appended after the transaction is built, because getCurrentFragment above must still
		// return the page beneath.
		itemFgs.add(fragment);
	}

	/** 打开一个页面，下面的页面隐藏起来保留 */
	public void addHideFragment(Fragment fragment) {
		addFragment(fragment);
	}

	/** 关掉页面 current（主页面不关），显示 show */
	public void removeFragment(Fragment current, Fragment show) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Only pages in itemFgs are removed; passing the root or an unknown page removes nothing,
		// but show is still shown.
		if (itemFgs.remove(current)) {
			ft.remove(current);
		}
		if (show != null) {
			ft.show(show);
		}
		ft.commitAllowingStateLoss();
	}

	/** 关掉最上面的子页面 */
	public void popFragment() {
		if (!itemFgs.isEmpty()) {
			// Both are read before the removal. With items [A, B], current is B and show is A;
			// with [A], show is the root.
			removeFragment(getCurrentFragment(), getShowFragment());
		}
	}

	/** 当前显示的页面 */
	public Fragment getCurrentFragment() {
		// Null when there is neither a root nor any item.
		return itemFgs.isEmpty() ? mainFragment : itemFgs.get(itemFgs.size() - 1);
	}

	/** 关掉当前子页面后要显示的页面 */
	public Fragment getShowFragment() {
		return itemFgs.size() < 2 ? mainFragment : itemFgs.get(itemFgs.size() - 2);
	}

	/** 主页面之上打开的子页面数 */
	public int getItemFragmentCount() {
		return itemFgs.size();
	}

	/** 关掉所有子页面，回到主页面 */
	public void showMainFragment() {
		while (!itemFgs.isEmpty()) {
			// Each pass removes one item, so the loop ends after itemFgs.size() commits.
			popFragment();
		}
	}

	public void gotoMainFragment() {
		showMainFragment();
	}

	/** 返回键：关掉最上面的子页面，在主页面时什么都不做 */
	public void doBack() {
		popFragment();
	}

	/** 返回键回到了主页面，子类需要时刷新 */
	public void keyDownBackToMain() {
	}

	/** 切换夜间模式 */
	public void changeNight() {
	}
}
