/*
 * Callbacks from the looping pager, where move receives the side page index, 0 or 2.
 */
package com.app.stegvis.infinitviewpager;

public interface OnPageMoveListner
{
	public final static int FORWARD = 2;
	public final static int BACKWARD = 0;
	
	public void move(int position);
	public void onRefreshData();
}
