/*
 * Base header view that keeps the current and previous refresh state and maps each state change to
 * one of four abstract hooks that subclasses implement.
 */
package com.norvivia.tools.refresh;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseLoadingLayout extends RelativeLayout implements
		LoadingLayoutInterface {

	private RefreshState state = RefreshState.RESET;

	private RefreshState previousState = RefreshState.RESET;

	public BaseLoadingLayout(Context context) {
		super(context);
	}

	/**
	 * Only a real change records the old state and fires a hook; setting the same state twice
	 * calls nothing. Example: RELEASE_TO_REFRESH then PULL_TO_REFRESH leaves previousState at
	 * RELEASE_TO_REFRESH before onPull runs.
	 */
	public void setState(RefreshState state) {
		if (this.state != state) {
			previousState = this.state;
			this.state = state;
			applyState(state, previousState);
		}
	}

	public RefreshState getState() {
		return state;
	}

	protected RefreshState getPreState() {
		return previousState;
	}

	private void applyState(RefreshState curState, RefreshState preState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPull();
			break;
		case RELEASE_TO_REFRESH:
			onRelease();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		default:
			break;
		}
	}

	protected abstract void onReset();

	protected abstract void onPull();

	protected abstract void onRelease();

	protected abstract void onRefreshing();

}
