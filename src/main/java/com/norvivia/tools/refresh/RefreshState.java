/*
 * Header phases in drag order: idle, pulling, past threshold, refreshing.
 */
package com.norvivia.tools.refresh;

public enum RefreshState {
	
	RESET, 
	PULL_TO_REFRESH, 
	RELEASE_TO_REFRESH, 
	REFRESHING;

}
