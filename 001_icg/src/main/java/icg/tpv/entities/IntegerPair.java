/*
 * Holds two public, mutable ints, both set together by the constructor.
 */
package icg.tpv.entities;

public class IntegerPair {

	public int first;
	public int second;

	public IntegerPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
