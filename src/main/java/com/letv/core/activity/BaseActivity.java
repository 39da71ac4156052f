/*
 * Base activity that reports each lifecycle step to one shared ActivityLifecycleTracker, checks
 * the current skin from SkinManager on every resume, lets subclasses veto back presses, and routes
 * activity results to callbacks keyed by request code. onCreate registers the activity with the
 * tracker, and both finish and onDestroy unregister it.
 */
package com.letv.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.letv.core.skin.SkinManager;
import com.letv.core.skin.SkinTheme;

public class BaseActivity extends Activity {
	/**
	 * A single tracker instance, fetched when the class loads, is shared by every BaseActivity.
	 */
	private static final ActivityLifecycleTracker lifecycleTracker = ActivityLifecycleTracker.getInstance();
	protected SkinTheme skin = null;

	/**
	 * Each callback is keyed by its request code and is removed after it runs once.
	 */
	private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<>();
	private int flags = 0;

	public interface ActivityResultCallback {
		void onResult(int resultCode, Intent data);
	}

	protected void onSkinChanged() { }

	/**
	 * Returns true when the skin must be reapplied. If both skins are null, or the held skin
	 * isSameAs the current one, it returns false. Otherwise it stores the current theme, which may
	 * be null, and returns true.
	 */
	protected boolean refreshSkin() {
		SkinTheme theme = SkinManager.getCurrentSkin();
		if (skin == null && theme == null) {
			return false;
		}
		if (skin != null && skin.isSameAs(theme)) {
			return false;
		}
		skin = theme;
		return true;
	}

	/**@see Activity#onBackPressed() 
	 * @return true: override, false: default process.
	 */
	protected boolean interceptBackPress() {
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		lifecycleTracker.unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with an unmatched request code are dropped, and the superclass is not called.
		ActivityResultCallback callback = resultCallbacks.get(requestCode);
		if (callback != null) {
			callback.onResult(resultCode, data);
			resultCallbacks.remove(requestCode);
		}
	}

	@Override
	public void onBackPressed() {
		if (interceptBackPress()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lifecycleTracker.register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleTracker.unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleTracker.pause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleTracker.resume(this);
		// onSkinChanged runs after the tracker is told about the resume, and only when refreshSkin
		// stored a different theme.
		if (refreshSkin()) {
			onSkinChanged();
		}
	}
}
