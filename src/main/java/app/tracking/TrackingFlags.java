/*
 * Holds a single compile-time debug switch, which is turned off.
 */
package app.tracking;

public final class TrackingFlags {

    public final static Boolean DEBUG = false;
}
