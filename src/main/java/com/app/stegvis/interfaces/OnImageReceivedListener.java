/*
 * Callback that is handed the path of an image once one has been received.
 */
package com.app.stegvis.interfaces;

public interface OnImageReceivedListener
{
	void OnImageReceived(String imagePath);
}
