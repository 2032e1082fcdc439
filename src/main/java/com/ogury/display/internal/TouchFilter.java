/*
 * Declares one method that returns a boolean for each MotionEvent.
 */
package com.ogury.display.internal;

import android.view.MotionEvent;

public interface TouchFilter {

    boolean onTouch(final MotionEvent motionEvent);
}
