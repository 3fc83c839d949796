/*
 * Queues analytics events in memory and, after each new event, posts the whole queue from a pool
 * thread. Events leave the queue only when the response code is 1, so a failed batch is sent again
 * with the next one.
 */
package app.analytics;

import app.concurrent.ThreadPool;
import app.result.ApiResult;

import com.bratevel.phone.util.AppStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计事件：先放进队列，再在后台线程里批量发给统计接口；发送成功才移出队列，失败的随下一次一起发
 */
public class EventTracker {

	private static EventTracker instance;

	/**
	 * Guarded by its own monitor. New events are only appended at the end, so the first
	 * events.size() entries are still the batch that was just sent.
	 */
	private final List<Map> queue = new ArrayList<Map>();
	private final AnalyticsClient client = new AnalyticsClient();

	public static synchronized EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	public void trackEvent(String name, Map<String, Object> body) {
		// Copies body so the caller's map is left alone. The "event" and "time" keys replace any
		// keys of the same name in body, and a null body throws here.
		Map<String, Object> event = new HashMap<String, Object>(body);
		event.put("event", name);
		event.put("time", AppStorage.getCurrentTimeSeconds());
		synchronized (queue) {
			queue.add(event);
		}
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				send();
			}
		});
	}

	/**
	 * Synchronized so only one batch is posted at a time and the prefix that gets cleared matches
	 * the batch that was sent.
	 */
	private synchronized void send() {
		List<Map> events;
		synchronized (queue) {
			if (queue.isEmpty()) {
				return;
			}
			// Takes a snapshot under the lock so the network call runs without blocking
			// trackEvent.
			events = new ArrayList<Map>(queue);
		}
		ApiResult result = client.parseResponse(client.postEventsWithParams(events, new HashMap()));
		if (result != null && result.getCode() == 1) {
			synchronized (queue) {
				// Removes only the sent prefix. For example, if 3 events were sent while 2 more
				// arrived, the queue of 5 keeps the last 2.
				queue.subList(0, events.size()).clear();
			}
		}
	}
}
