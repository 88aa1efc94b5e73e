package com.velnorel.win9008.view;

/**
 * A view that animates a number to a destination; the setters return the view so calls can be
 * chained.
 */
public interface RiseNumberBase {
    /**
     * set destination number
     * @param position start/end position
     * @return builder
     */
    RiseNumberTextView withNumber(float position);

    /**
     * set destination number
     * @param position start/end position
     * @return builder
     */
    RiseNumberTextView withNumber(int position);
    
    /**
     * set animation duration
     * @param duration animation duration
     * @return builder
     */
    RiseNumberTextView setDuration(long duration);

    /**
     * set listener for rise finish
     * @param endListener listener for end
     */
    void setOnEnd(RiseNumberTextView.EndListener endListener);

    /**
     * do start
     */
    void start();
}
