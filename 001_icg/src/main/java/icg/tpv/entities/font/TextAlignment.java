/*
 * Names the three horizontal placements text can take.
 */
package icg.tpv.entities.font;

public enum TextAlignment {
	LEFT, CENTER, RIGHT
}
