/*
 * Starts a drag after a long press: it flags dragging, vibrates for 50 ms and builds the drag view
 * at the press point.
 */
package com.bratevel.phone.view;

class BookselfLongPressTask implements Runnable {

	final BookselfGridView gridView;

	BookselfLongPressTask(BookselfGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void run() {
		gridView.dragging = true;
		gridView.vibrator.vibrate(50);
		gridView.createDragView(gridView.dragBitmap, gridView.downX,
				gridView.downY);
	}

}
