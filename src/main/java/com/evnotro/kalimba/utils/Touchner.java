/*
 * Extends View.OnTouchListener, so implementers supply both onTouch and the added
 * OnTouchListener(View).
 */
package com.evnotro.kalimba.utils;

import android.view.View;

public interface Touchner extends View.OnTouchListener {
    void OnTouchListener(View v);
}
