/*
 * Abstract action: subclasses put their work in onAction, which receives a Context.
 */
package com.norvivia.tools.core.module.task.alarm.action;

import android.content.Context;

/**
 * 闹钟触发时执行的动作
 */
public abstract class AlarmAction {

    public abstract void onAction(Context context);
}
