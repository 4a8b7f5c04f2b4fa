/*
 * Holds the details of one link, and every string setter passes its value through
 * StringUtils.normalize. setTitle differs by keeping the current title when normalization yields
 * null. hasUrl reports a URL only when it is non-null and non-empty.
 */
package com.norvivia.tools.config.model;

import com.norvivia.tools.core.util.text.StringUtils;

public class LinkInfo {
    /**
     * Default title, kept until setTitle receives a value that normalizes to non-null.
     */
    private String title = "网页快捷方式";
    private String url;
    private String icon;
    private String description;
    private String tag;
    private String source;
    private String category;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // If normalize throws, the catch falls through and the argument is stored as passed.
        try {
            title = StringUtils.normalize(title);
            if (title == null)
                return;
        } catch (Throwable e) {
        }
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = StringUtils.normalize(url);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = StringUtils.normalize(icon);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = StringUtils.normalize(description);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = StringUtils.normalize(tag);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = StringUtils.normalize(source);
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = StringUtils.normalize(category);
    }

    public boolean hasUrl() {
        if (this.url == null)
            return false;
        // An empty string counts the same as no URL.
        return this.url.length() > 0;
    }
}
