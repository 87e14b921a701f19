/*
 * Public fields that start null until the caller or the engine sets them.
 */
package evmetia.veenginev4.basicstruct;

import evmetia.veutils.MRect;

/**
 * One source slot of a scene: its region and, for a text slot, its text settings.
 */
public class MSceneSourceInfo {
	public MRect mRegion = null;
	public MTextInfo mTextInfo = null;
}
