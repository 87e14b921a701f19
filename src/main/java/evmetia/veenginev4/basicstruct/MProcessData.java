/*
 * Plain holder for status, current time, duration and error code, all starting at 0.
 */
package evmetia.veenginev4.basicstruct;

public class MProcessData {
	public int mStatus    = 0;
	public int mCurTime   = 0;
	public int mDuration  = 0;
	public int mErrorCode = 0;
}
