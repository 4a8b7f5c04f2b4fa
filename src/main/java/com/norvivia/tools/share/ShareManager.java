/*
 * A process-wide singleton that finishes shares waiting on an image load. It keeps three sparse
 * maps keyed by String.hashCode: share configs and progress dialogs by image key, and channel
 * codes by title. When ImageCache calls put, it looks up the config and code, shares the image or
 * shows a failure tip, then cancels the dialog. The dialog's CancelListener clears all three
 * entries. setContext must run before put, since put uses the stored context.
 */
package com.norvivia.tools.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norvivia.tools.b.b.g.listener.ImageCallback;
import com.norvivia.tools.sdk.core.res.Strings;
import com.norvivia.tools.core.util.text.StringUtils;

/**
 * 分享管理器
 * 
 */
public class ShareManager implements ImageCallback {

	private static ShareManager instance = null;
	
	/**
	 * Keys are hashes, not the strings themselves, so two different keys with the same hashCode
	 * share one slot.
	 */
	SparseArray requests;
	SparseArray progressDialogs;
	SparseIntArray requestCodes;
	
	private Context context;
	
	private ShareManager() {
		requests = new SparseArray();
		progressDialogs = new SparseArray();
		requestCodes = new SparseIntArray();
	}
	
	/**
	 * 取得实例
	 *
	 */
	public static synchronized ShareManager getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}
	
	public void setContext(Context context) {
		// Only the application context is stored, so the singleton does not hold on to the
		// caller's Activity.
		this.context = context.getApplicationContext();
	}
	
	public void putRequest(String imageKey, ShareContent config) {
		if (StringUtils.isEmpty(imageKey) || config == null) {
			return;
		}
		requests.put(imageKey.hashCode(), config);
	}
	
	public void putRequestCode(String imageKey, int requestCode) {
		if (StringUtils.isEmpty(imageKey)) {
			return;
		}
		requestCodes.put(imageKey.hashCode(), requestCode);
	}
	
	public void showProgress(Activity activity, String imageKey, String title) {
		if (activity == null || StringUtils.isEmpty(imageKey) || StringUtils.isEmpty(title)) {
			return;
		}
		try {
			int hashKey = imageKey.hashCode();
			// This is the title's hash, the same key putRequestCode uses; CancelListener receives
			// it to delete the channel code.
			int requestCode = title.hashCode();
			ProgressDialog dialog = (ProgressDialog) progressDialogs.get(hashKey);
			// A repeated request for the same image key reshows the existing dialog instead of
			// stacking a second one.
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
				return;
			}
			dialog = new ProgressDialog(activity);
			dialog.setIndeterminate(true);
			dialog.setMessage(Strings.getLoadingText());
			dialog.setIcon(android.R.drawable.progress_indeterminate_horizontal);
			dialog.setOnCancelListener(new CancelListener(this, hashKey, requestCode));
			dialog.show();
			progressDialogs.put(hashKey, dialog);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void put(String imageKey, Bitmap bitmap) {
		int hashKey = imageKey.hashCode();
		ShareContent config = (ShareContent) requests.get(hashKey);
		if (config == null) {
			return;
		}
		// A missing code, after a cancel for example, returns the default of -1 and ends handling
		// with no tip.
		int requestCode = requestCodes.get(config.title.hashCode(), -1);
		if (requestCode == -1) {
			return;
		}
		if (bitmap == null || bitmap.isRecycled()) {
			ShareTips.showCenterTip(context, "当前分享失败，请稍后重试");
		} else {
			// Only modes 0 and 1 wait on an image; any other mode gets no share here, but its
			// dialog is still cancelled below.
			switch (config.mode) {
			case 0:
				ShareHelper.shareWebPage(context, requestCode, config, bitmap);
				break;
			case 1:
				ShareHelper.shareBitmap(context, requestCode, config, bitmap);
				break;
			}
		}
		ProgressDialog dialog = (ProgressDialog) progressDialogs.get(hashKey);
		if (dialog != null) {
			// cancel, unlike dismiss, fires the CancelListener, which clears this key's entries,
			// so a second callback for the same key does nothing.
			dialog.cancel();
		}
	}

	@Override
	public void remove(String key) {
		// Both remove and contains are handled as a failed load: put with a null bitmap shows the
		// failure tip and cancels the dialog.
		put(key, null);
	}

	@Override
	public void contains(String key) {
		put(key, null);
	}

}
