/*
 * Float counterpart of MRect, with public edges that start at zero.
 */
package evmetia.veutils;

/**
 * Float rectangle given by its edges, filled in place by the engine calls that take one.
 */
public class MRectF {
	public float left;
	public float top;
	public float right;
	public float bottom;
}
