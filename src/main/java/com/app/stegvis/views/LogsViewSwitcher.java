/*
 * Switches between two child views on horizontal flings. Touches from the list, and later from
 * whichever child is showing, go to a GestureDetector whose onFling picks the slide direction and
 * calls showNext or showPrevious. Each of the four slide animations carries a listener that moves
 * the touch listener to the current view when the animation ends. initListViewTouch must be called
 * once the children exist to start this cycle.
 */
package com.app.stegvis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import com.app.stegvis.R;
import com.app.stegvis.helpers.Logger;

public class LogsViewSwitcher extends ViewSwitcher implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private Context context;
    private GestureDetector gestureDetector;
    private final int TOLERENCE = 100;
    private Animation slide_in_left, slide_out_right, slide_in_right, slide_out_left;

    public LogsViewSwitcher(Context context) {
        super(context);
        intit(context);
    }

    public LogsViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        intit(context);
    }

    private void intit(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(this.context, this);
        slide_in_left = AnimationUtils.loadAnimation(this.context, android.R.anim.slide_in_left);
        slide_out_right = AnimationUtils.loadAnimation(this.context, android.R.anim.slide_out_right);
        // The right-in and left-out animations come from app resources; the other pair are
        // platform animations.
        slide_in_right = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_right);
        slide_out_left = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_left);

        slide_in_right.setAnimationListener(new AnimationListner());
        slide_out_left.setAnimationListener(new AnimationListner());
        slide_in_left.setAnimationListener(new AnimationListner());
        slide_out_right.setAnimationListener(new AnimationListner());
    }

    public void initListViewTouch() {
        // The list is treated as the content for slide switching
        View logsListView = this.findViewById(R.id.logsList);
        // findViewById returns null if no descendant has this id, so this call only works after
        // the children are inflated.
        logsListView.setOnTouchListener(this);
    }

    private class AnimationListner implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs at the end of every switch, so the view that just slid in also forwards its
            // touches to the detector.
            LogsViewSwitcher.this.getCurrentView().setOnTouchListener(LogsViewSwitcher.this);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Logger.i("Main", "onDown");
        // Returning true makes onTouch consume the down event, so the touched view's own handling
        // of that event is skipped.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.i("Main", "onFling");
        // Used both as a speed in px per second and as a distance in px. For example, a fling from
        // x 400 to x 250 at velocityX -900 passes both checks (900 and 150 exceed 100) and calls
        // showNext.
        final int SWIPE_MIN_DISTANCE = 100;
        boolean dragged = false;

        Logger.i("Main", "onScroll-velocityX: " + velocityX);
        if (Math.abs(velocityX) > SWIPE_MIN_DISTANCE) {
            // If fling from right to left
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                Log.i("Main>", "onScroll-X1: " + e1.getX() + " X2: " + e2.getX());
                // setting the custom animations to be called during the switch
                this.setInAnimation(slide_in_right);
                this.setOutAnimation(slide_out_left);
                this.showNext();
            }
            // e2.getX - e1.getX is opposite from above.
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                Log.i("Main<", "onScroll-X1: " + e1.getX() + " X2: " + e2.getX());
                this.setInAnimation(slide_in_left);
                this.setOutAnimation(slide_out_right);
                this.showPrevious();
            }
        }

        // Any vertical speed above 100 makes onTouch return false, so the touched view handles the
        // up event itself, even right after a switch.
        if (Math.abs(velocityY) > SWIPE_MIN_DISTANCE)
            dragged = true;

        return !dragged;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Logger.i("Main", "onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Returning false leaves scroll moves to the touched view, so the list still scrolls
        // vertically.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Logger.i("Main", "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Logger.i("Main", "onSingleTapUp");
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
