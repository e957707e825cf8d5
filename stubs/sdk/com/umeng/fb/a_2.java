// Stand-in for the Umeng feedback SDK (not served by any registry here): the feedback agent that
// com.umeng.fb.a_2 names (FeedbackAgent). The feedback service is not rebuilt: the agent keeps
// the feedback texts it is given for as long as the app runs, and a sync has nothing to fetch.
package com.umeng.fb;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	// Shared by every agent, since each screen makes its own.
	private static final List<String> feedbacks = new ArrayList<String>();

	public a_2(Context context) {
	}

	/** Syncs with the feedback service; there are no developer replies to fetch here. */
	public void c() {
	}

	/** Keeps one feedback text. */
	public void addFeedback(String text) {
		synchronized (feedbacks) {
			feedbacks.add(text);
		}
	}

	/** The feedback texts kept so far, oldest first. */
	public List<String> getFeedbacks() {
		synchronized (feedbacks) {
			return new ArrayList<String>(feedbacks);
		}
	}
}
