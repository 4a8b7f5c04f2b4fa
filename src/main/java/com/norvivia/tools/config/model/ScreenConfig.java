/*
 * Extends ViewConfig with rules for sizing a screen. When both the width ratio and the height
 * ratio are positive, each dimension is that fraction of the screen's current size. Otherwise the
 * default width and height are used, with the orientation check deciding which default goes to
 * which dimension. Both compute methods return 0 if looking up the screen metrics throws.
 */
package com.norvivia.tools.config.model;

import android.content.Context;

import com.norvivia.tools.sdk.common.util.ScreenInfo;

public class ScreenConfig extends ViewConfig {
	/**
	 * The minimum sizes start at -9999 and are only stored and returned here; computeWidth and
	 * computeHeight never apply them.
	 */
	private int minHeight = -9999;
	private int minWidth = -9999;
	
	private double widthRatio;
	private double heightRatio;
	
	private int defaultHeight = 0;
	private int defaultWidth = 0;
	private boolean fullscreen = false;

	/**
	 * Dialog features: 0x10 title bar, 0x20 reload/pull-to-refresh, 0x40 offline.
	 */
	private int flags;
	
	public ScreenConfig(int width, int height) {
		super(width, height);
	}

	public void setMinWidth(int w){
		this.minWidth = w;
	}
	
	public int getMinWidth(){
		return this.minWidth;
	}
	
	public void setMinHeight(int h){
		this.minHeight = h;
	}
	
	public int getMinHeight(){
		return this.minHeight;
	}
	
	public void setDefaultWidth(int width){
		this.defaultWidth = width;
	}
	
	public int getDefaultWidth(){
		return this.defaultWidth;
	}
	
	public void setDefaultHeight(int height){
		this.defaultHeight = height;
	}
	
	public int getDefaultHeight(){
		return this.defaultHeight;
	}
	
	public int computeWidth(Context context){
		try {
			ScreenInfo info = ScreenInfo.getInstance(context);
			
			// 宽高比例都设置时按屏幕尺寸计算
			if(this.heightRatio > 0 && this.widthRatio > 0) {
				// Example: a 1080-pixel-wide screen with widthRatio 0.5 gives 540; the cast
				// truncates any fraction.
				return (int) (info.getWidth() * this.widthRatio);
			}
			
			// 横屏时交换默认宽高
			if(info.getWidth() > info.getHeight()){
				// Example: defaults of 300 wide by 500 high on a 1920x1080 screen give a width of
				// 500 here and a height of 300 in computeHeight.
				return this.defaultHeight;
			}
			return this.defaultWidth;
		} catch (Throwable e) {
		}
		return 0;
	}
	
	public int computeHeight(Context context){
		try {
			ScreenInfo info = ScreenInfo.getInstance(context);
			
			if(this.heightRatio > 0 && this.widthRatio > 0) {
				return (int) (info.getHeight() * this.heightRatio);
			}
			
			if(info.getWidth() > info.getHeight()){
				return this.defaultWidth;
			}
			return this.defaultHeight;
		} catch (Throwable e) {
		}
		return 0;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isFullscreen() {
		return this.fullscreen;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public double getWidthRatio() {
		return this.widthRatio;
	}

	public void setWidthRatio(double widthRatio) {
		// Clamped to 0..1, so 1.5 becomes 1. A ratio of 0 turns off ratio sizing, because both
		// ratios must be positive.
		if(widthRatio < 0) widthRatio = 0;
		if(widthRatio > 1) widthRatio = 1;
		this.widthRatio = widthRatio;
	}

	public double getHeightRatio() {
		return this.heightRatio;
	}

	public void setHeightRatio(double heightRatio) {
		if(heightRatio < 0) heightRatio = 0;
		if(heightRatio > 1) heightRatio = 1;
		this.heightRatio = heightRatio;
	}
}
