/*
 * Declares no constants, so the only value a variable of this type can hold is null.
 */
package icg.tpv.entities.cashdro;

public enum ECashdroDeviceState {
}
