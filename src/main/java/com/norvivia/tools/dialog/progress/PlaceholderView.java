/*
 * An empty package-private class with no fields or methods.
 */
package com.norvivia.tools.dialog.progress;

class PlaceholderView {
}
