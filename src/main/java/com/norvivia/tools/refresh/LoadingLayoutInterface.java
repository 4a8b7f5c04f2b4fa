/*
 * Empty marker interface with no methods, implemented by BaseLoadingLayout.
 */
package com.norvivia.tools.refresh;

public abstract interface LoadingLayoutInterface {
}
