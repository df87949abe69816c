package com.android.volley;

/**
 * The app's own callback for the engines' requests: start, finish, success and error, each
 * named by the action that was asked for.
 */
public interface HttpActionHandle {

	void handleActionStart(String actionName, Object object);

	void handleActionFinish(String actionName, Object object);

	void handleActionError(String actionName, Object... args);

	void handleActionSuccess(String actionName, Object... args);
}
