/*
 * Stand-in for the Umeng feedback SDK, which no registry serves: FeedbackAgent. Feedback is a
 * service that is not rebuilt here, so the feedback screen is not opened and nothing is shown.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	/** There is no feedback service to open a conversation with: does nothing. */
	public void startFeedbackActivity() {
	}
}
