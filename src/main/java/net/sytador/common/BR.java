/*
 * Integer constants numbered 0 through 5, one per name, looked up by identifier.
 */
package net.sytador.common;

public class BR {
    public static final int _all = 0;
    public static final int act = 1;
    public static final int group = 2;
    public static final int holder = 3;
    public static final int item = 4;
    public static final int listener = 5;
}
