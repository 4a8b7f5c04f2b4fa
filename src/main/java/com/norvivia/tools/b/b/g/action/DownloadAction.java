/*
 * Base for the download phases. Each subclass passes a fixed numeric code to the constructor and
 * overrides execute. The base execute does nothing, so the super calls in subclasses have no
 * effect.
 */
package com.norvivia.tools.b.b.g.action;

import android.content.Context;

import com.norvivia.tools.core.common.download.engine.DownloadController;
import com.norvivia.tools.b.b.g.listener.TaskEventListener;
import com.norvivia.tools.core.common.download.task.DownloadTask;

/**
 * 描述：下载抽象状态抽象接口
 */
public abstract class DownloadAction {

    protected final String tag;
    protected final boolean enabled = true;

    protected int code;

    DownloadAction(int code) {
        // The tag uses the runtime subclass, so InitAction gets the tag download_InitAction.
        this.tag = "download_" + getClass().getSimpleName();
        this.code = code;
    }

    public void execute(Context context, DownloadController controller, DownloadTask task, TaskEventListener listener) {
    }

}
