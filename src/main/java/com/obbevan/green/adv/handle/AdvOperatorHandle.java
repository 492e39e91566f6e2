/*
 * Declares an empty class with no fields or methods.
 */
package com.obbevan.green.adv.handle;

public class AdvOperatorHandle {
}
