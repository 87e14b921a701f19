/*
 * MRect(10, 20, 50, 60) is 40 wide and 40 high. The empty constructor leaves all edges at zero.
 */
package evmetia.veutils;

/**
 * Integer rectangle given by its edges; right and bottom are exclusive, so the width is right -
 * left.
 */
public class MRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public MRect() {
	}

	public MRect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
