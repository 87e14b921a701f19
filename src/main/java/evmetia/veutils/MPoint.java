/*
 * Mutable public fields, both zero until set.
 */
package evmetia.veutils;

/**
 * Integer point, or a width and height pair such as a maximum resolution.
 */
public class MPoint {
	public int x;
	public int y;
}
