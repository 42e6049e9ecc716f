/*
 * Holds a string key with a value of any type; both are public and mutable.
 */
package icg.tpv.entities;

public class KeyValuePair<T> {

	public String key;
	public T value;

	public KeyValuePair(String key, T value) {
		this.key = key;
		this.value = value;
	}
}
