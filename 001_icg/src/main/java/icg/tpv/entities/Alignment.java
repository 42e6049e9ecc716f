/*
 * Three alignment values: left, center and right.
 */
package icg.tpv.entities;

public enum Alignment {
	LEFT, CENTER, RIGHT
}
