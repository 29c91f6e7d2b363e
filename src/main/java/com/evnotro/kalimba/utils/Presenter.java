/*
 * Narrows View.OnClickListener to a named type whose one abstract method is onClick.
 */
package com.evnotro.kalimba.utils;

import android.view.View;

public interface Presenter extends View.OnClickListener {
    @Override
    void onClick(View v);
}
