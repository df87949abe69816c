/*
 * Observer that publishes a dynamic once a location result arrives. On its first notification it
 * unregisters itself, then hands the stored view and the notified data, cast to LocationBean, to
 * the matching activity's publishDynamic.
 */
package com.velvanix.lejiong.observer;

import android.app.Activity;
import android.view.View;

import com.velvanix.lejiong.activity.carme.MediaPreviewActivity;
import com.velvanix.lejiong.beans.LocationBean;
import com.velvanix.lejiong.dynamic.DynamicImgLaunchUI;
import com.velvanix.lejiong.dynamic.DynamicTextLaunchUI;

import java.util.Observable;
import java.util.Observer;

public class PublishDynamicObserver implements Observer {
	private Activity activity;
	private View v;

	public PublishDynamicObserver(Activity activity, View v) {
		this.activity = activity;
		this.v = v;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Removing itself first makes the observer one-shot, so a later notification from the same
		// observable cannot publish twice.
		observable.deleteObserver(this);
		// If the activity is none of the three types, nothing is published, but the observer has
		// still unregistered.
		if (activity instanceof DynamicTextLaunchUI) {
			((DynamicTextLaunchUI) activity).publishDynamic(v, (LocationBean) data);
		} else if (activity instanceof DynamicImgLaunchUI) {
			((DynamicImgLaunchUI) activity).publishDynamic(v, (LocationBean) data);
		}else if (activity instanceof MediaPreviewActivity) {
			((MediaPreviewActivity) activity).publishDynamic(v, (LocationBean) data);
		}
	}
}
