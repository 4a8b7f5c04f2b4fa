package com.norvivia.tools.task.model;

/**
 * Optional marker handed to the pull-to-refresh web view.
 */
public interface Tag {
}
