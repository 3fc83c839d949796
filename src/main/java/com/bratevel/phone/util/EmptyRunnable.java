/*
 * A Runnable whose run does nothing. SearchDialog.show posts it on its view 300 ms after showing
 * the dialog.
 */
package com.bratevel.phone.util;

class EmptyRunnable implements Runnable {

    final SearchDialog owner;

    EmptyRunnable(SearchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }

}
