/*
 * Keeps horizontal swipes inside the pager by asking its parent not to intercept touches. The
 * exception is a drag outward from the first or last page, where the parent may take the gesture.
 * Every event is still passed to ViewPager and reported as consumed.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    private boolean slidingLeft;
    private boolean slidingRight;
    private float _lastX;

    public GalleryViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);

    }

    public GalleryViewPager(Context context) {
	super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	int action = event.getAction();

	switch (action) {
	case MotionEvent.ACTION_DOWN:

	    this.getParent().requestDisallowInterceptTouchEvent(true);
	    _lastX = event.getX();

	    break;

	case MotionEvent.ACTION_MOVE:
	    // on the first or last page, let the parent take swipes that leave the pager
	    if (this.getCurrentItem() == 0) {
		// On the first page, a leftward drag latches slidingRight, which keeps the parent out for
		// the rest of the gesture even if the finger turns back. A first move to the right
		// releases the parent instead, and the last page mirrors this.
		if (_lastX > event.getX() || slidingRight) {
		    slidingRight = true;
		    _lastX = event.getX();
		    this.getParent().requestDisallowInterceptTouchEvent(true);
		} else {
		    this.getParent().requestDisallowInterceptTouchEvent(false);
		}
	    } else if (this.getCurrentItem() == this.getAdapter().getCount() - 1) {
		if (_lastX < event.getX() || slidingLeft) {
		    slidingLeft = true;
		    _lastX = event.getX();
		    this.getParent().requestDisallowInterceptTouchEvent(true);
		} else {
		    this.getParent().requestDisallowInterceptTouchEvent(false);
		}
	    }

	    break;

	case MotionEvent.ACTION_CANCEL:
	case MotionEvent.ACTION_UP:

	    // Ending the gesture releases the parent and clears both latches for the next touch.
	    this.getParent().requestDisallowInterceptTouchEvent(false);
	    _lastX = event.getX();
	    slidingLeft = false;
	    slidingRight = false;
	    break;

	}

	super.onTouchEvent(event);

	return true;
    }

}
