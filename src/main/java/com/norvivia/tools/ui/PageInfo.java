/*
 * Serializable page record; order defaults to -1 and visible to true.
 */
package com.norvivia.tools.ui;

import java.io.Serializable;

public class PageInfo implements Serializable {
	public String title;
	public String path;
	public String url;

	public int index;
	public int order = -1;

	public boolean visible = true;
}
