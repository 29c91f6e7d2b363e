package com.evnotro.kalimba;

/**
 * Ids of the bindable variables, as the bindings' setVariable reads them.
 */
public class BR {
    public static final int _all = 0;

    public static final int presenter = 1;
}
