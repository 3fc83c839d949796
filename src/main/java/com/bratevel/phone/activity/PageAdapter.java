/*
 * Runnable that trims NewReaderActivity's reader params, whose values are millisecond timestamps,
 * once the map grows past 3000 entries.
 */
package com.bratevel.phone.activity;

import java.util.HashMap;
import java.util.Map;

class PageAdapter implements Runnable {
    final NewReaderActivity activity;

    PageAdapter(final NewReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            final Map<String, Long> readerParams = this.activity.getReaderParams();
            // A map with 3000 entries or fewer is left untouched, and nothing is saved.
            if (readerParams.size() > 3000) {
                final long currentTimeMillis = System.currentTimeMillis();
                final HashMap<String, Long> map = new HashMap<String, Long>();
                // keep only entries from the last three days
                for (final String key : readerParams.keySet()) {
                    final Long value = readerParams.get(key);
                    // 259200000 ms is 3 × 86400000. With now at 300000000 the cutoff is 40800000,
                    // so an entry at 30000000 is dropped and one at 50000000 is kept.
                    if (value > currentTimeMillis - 259200000L) {
                        map.put(key, value);
                    }
                }
                this.activity.saveReaderParams(map);
            }
        } catch (Exception ex) {
            // A null value fails to unbox in the comparison. That exception, like any other, is
            // printed and swallowed.
            ex.printStackTrace();
        }
    }
}
