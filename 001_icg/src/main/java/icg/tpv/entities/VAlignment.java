/*
 * Vertical alignment choices; their ordinals follow the order top, center, bottom.
 */
package icg.tpv.entities;

public enum VAlignment {
	TOP, CENTER, BOTTOM
}
