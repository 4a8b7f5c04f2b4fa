package com.norvivia.tools.task.model;

/**
 * The page's processors, handed from the view settings down to the web view.
 */
public interface ProcessorRegistry {
}
