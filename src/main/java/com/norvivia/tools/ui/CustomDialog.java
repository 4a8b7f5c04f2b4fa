package com.norvivia.tools.ui;

import android.content.Context;

import com.norvivia.tools.lib.browser.res.ImageProvider;
import com.norvivia.tools.view.FallbackImageView;

public class CustomDialog extends FallbackImageView {

	public CustomDialog(Context context) {
		// The integer is handed to FallbackImageView along with the dialog image.
		super(context, ImageProvider.getDialogImage(), 17301560);
	}
}
