package com.valvatra.open.view.gif;

/**
 * 
 * Define gif frame action
 * 
 */
public interface GifAction {
	/**
	 * parse frame over
	 * 
	 * @param parseStatus
	 *            whether parse successfully
	 */
	void parseOk(boolean parseStatus, int frameIndex);
}
