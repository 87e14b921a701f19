/*
 * mSource is typed Object, so its class follows from mDataType. All fields start at zero, null or
 * false.
 */
package evmetia.veenginev4.basicstruct;

/**
 * Source of a media source: its data (a file path, or an MTextInfo for text) and its
 * MMediaSrc.DATA_TYPE_ type.
 */
public class MMediaSourceData {
	public int mDataType = 0;
	public Object mSource = null;
	/**
	 * True for a temporary source.
	 */
	public boolean mIsTemSrc = false;
}
