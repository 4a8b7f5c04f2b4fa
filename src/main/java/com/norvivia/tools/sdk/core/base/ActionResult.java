package com.norvivia.tools.sdk.core.base;

/**
 * Outcome of a page action.
 */
public enum ActionResult {
	Success, Exception
}
