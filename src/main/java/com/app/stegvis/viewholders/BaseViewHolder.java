/*
 * Keeps the given root View so subclasses can look up child views within it.
 */
package com.app.stegvis.viewholders;

import android.view.View;

public class BaseViewHolder {
    
    private View mainView;
    public BaseViewHolder(View mainView) {
        this.mainView = mainView;
    }
    
    public View getMainView() {
        return mainView;
    }

}
