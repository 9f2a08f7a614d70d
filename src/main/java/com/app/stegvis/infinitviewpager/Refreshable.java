/*
 * A page that can reload its shown content when the pager asks it to.
 */
package com.app.stegvis.infinitviewpager;

public interface Refreshable {
	void onRefresh();
}
