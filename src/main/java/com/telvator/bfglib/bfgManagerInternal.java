package com.telvator.bfglib;

/**
 * The manager's members that only the library's own screens call.
 * @internal
 */
public class bfgManagerInternal extends bfgManager {

	/**
	 * Called when the web browser closes.
	 */
	public void removeWebBrowser() {
		bfgWebBrowser.clearStartPage();
	}
}
