/*
 * The states of one touch, from touch down to click or drag.
 */
package icg.android.surfaceControls.touch;

public enum TouchAction { NONE, CLICK, DRAG_HORIZONTAL, DRAG_VERTICAL, HANDLED }
