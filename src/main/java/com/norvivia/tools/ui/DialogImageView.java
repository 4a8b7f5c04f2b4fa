package com.norvivia.tools.ui;

import android.content.Context;

import com.norvivia.tools.lib.browser.res.ImageProvider;
import com.norvivia.tools.view.FallbackImageView;

public class DialogImageView extends FallbackImageView {

	public DialogImageView(Context context) {
		// The system's close icon stands in when the dialog image cannot be read.
		super(context, ImageProvider.getDialogImage(), android.R.drawable.ic_menu_close_clear_cancel);
	}
}
