package com.arcsoft.privarex.videoedit;

/**
 * Interface of the processing state of the feature for editing video
 * entries.
 */
public interface VideoEditListener {
	
	/**
	 * called when the processing is canceled
	 */
	public void onCancelled();
	
	
	/**
	 * called when the saving is completed
	 */
    public void onSaved(String path);
}
