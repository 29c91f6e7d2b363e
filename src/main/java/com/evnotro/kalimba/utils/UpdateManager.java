/*
 * Declares an empty class with no fields or methods.
 */
package com.evnotro.kalimba.utils;

public class UpdateManager {
}
