/*
 * Adds display attributes to BaseConfig, with width and height fixed by the constructor and the
 * rest set through plain setters. Only gravity and state carry rules: a gravity of 0 is replaced
 * by center, and isActive treats states 1 through 4 as active.
 */
package com.norvivia.tools.config.model;

import android.view.Gravity;

import com.norvivia.tools.config.StringTable;
import com.norvivia.tools.ui.PageInfo;
import com.norvivia.tools.task.model.ProcessorRegistry;

public class ViewConfig extends BaseConfig {
	/**
	 * Read from StringTable once, when the class loads, and shared by all instances.
	 */
	public static final String DEFAULT_NAME = StringTable.getDefaultName();

    private PageInfo pageInfo;
    private String title;
    private int state = 0;
    private int count = 0;
    private int width = 0;
    private int height = 100;
    private int index;
    
    private ProcessorRegistry renderer;
    
    private int gravity = Gravity.CENTER;

    public ViewConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
    
    /**
     * The default state 0 is inactive, as is any value outside 1 to 4, such as 5 or -1.
     */
    public boolean isActive(){
    	return this.state == 2 || this.state == 1 || 
    			this.state == 4 || this.state == 3;
    }

    public String getTitle() {
        return this.title;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
    
    public void setGravity(int gravity){
    	// 0 equals Gravity.NO_GRAVITY, so an unset gravity falls back to centered placement.
    	if(gravity == 0) gravity = Gravity.CENTER;
    	this.gravity = gravity;
    }
    
    public int getGravity(){
    	return this.gravity;
    }

	public ProcessorRegistry getRenderer() {
		return this.renderer;
	}

	public void setRenderer(ProcessorRegistry renderer) {
		this.renderer = renderer;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public PageInfo getPageInfo() {
		return this.pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}    
}
