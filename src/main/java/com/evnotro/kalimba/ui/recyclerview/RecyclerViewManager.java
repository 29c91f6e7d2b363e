/*
 * Declares a type with no fields or methods.
 */
package com.evnotro.kalimba.ui.recyclerview;

public class RecyclerViewManager {

}
