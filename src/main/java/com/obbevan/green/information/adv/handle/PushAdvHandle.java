/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.obbevan.green.information.adv.handle;

public class PushAdvHandle {}
