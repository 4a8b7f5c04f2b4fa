/*
 * Callbacks for showing or hiding a menu, and opening, closing and selecting content.
 */
package com.norvivia.tools.ui;

public interface ContentActions {
	public void onShowMenu();
	public void onHideMenu();

	public void onOpen();
	public void onClose();

	public void onSelect();
}
