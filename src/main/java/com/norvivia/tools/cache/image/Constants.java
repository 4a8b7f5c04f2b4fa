/*
 * Holds one shared string constant, SUFFIX, joined from trimmed literal pieces when the class
 * initializes.
 */
package com.norvivia.tools.cache.image;

public class Constants {
    public static final String SUFFIX = ".y".trim() + "mt".trim() + "f";

}
