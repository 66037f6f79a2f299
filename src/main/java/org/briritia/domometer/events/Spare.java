/*
 * Declares an empty public class; only the implicit default constructor exists.
 */
package org.briritia.domometer.events;

public class Spare {
}
