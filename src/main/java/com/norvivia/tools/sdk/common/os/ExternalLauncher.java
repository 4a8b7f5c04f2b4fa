package com.norvivia.tools.sdk.common.os;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's network settings, so the user can fix the connection a page failed on.
 */
public class ExternalLauncher {

	public static void launch(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
