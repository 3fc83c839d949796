/*
 * Auto-scrolls the bookshelf grid while a dragged item sits past the top or bottom edge. It
 * scrolls 20 px per step and reposts moveDragRunnable every 20 ms until the pointer leaves the
 * edge zone.
 */
package com.bratevel.phone.view;

class BookselfEdgeScroller implements Runnable {

	final BookselfGridView gridView;

	BookselfEdgeScroller(BookselfGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void run() {
		int scrollOffset = 0;
		if (!gridView.dropEnabled) {
			return;
		}
		if (gridView.lastY > gridView.bottomEdge) {
			scrollOffset = 20;
			gridView.handler.postDelayed(gridView.moveDragRunnable, 20);
		} else if (gridView.lastY < gridView.topEdge) {
			scrollOffset = -20;
			gridView.handler.postDelayed(gridView.moveDragRunnable, 20);
		} else {
			gridView.handler.removeCallbacks(gridView.moveDragRunnable);
		}
		gridView.smoothScrollBy(scrollOffset, 20);
	}

}
