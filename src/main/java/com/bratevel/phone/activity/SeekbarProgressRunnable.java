/*
 * BookshelfAdapter subclass for FolderActivity. On each event it runs the base behaviour first,
 * then closes the activity once a move finishes and refreshes the list whenever items change.
 */
package com.bratevel.phone.activity;

import android.content.Context;

import com.bratevel.phone.view.BookselfGridView;
import app.offline.adapter.BookshelfAdapter;

class SeekbarProgressRunnable extends BookshelfAdapter {
    final FolderActivity activity;

    SeekbarProgressRunnable(final FolderActivity activity, final Context context, final BookselfGridView grid, final boolean state,
                            final boolean supported, final boolean warning) {
        super(context, grid, state, supported, warning);
        this.activity = activity;
    }

    @Override
    public void onMoveFinished() {
        super.onMoveFinished();
        this.activity.finish();
    }

    @Override
    public void onItemsChanged() {
        super.onItemsChanged();
        activity.refreshList();
    }
}
