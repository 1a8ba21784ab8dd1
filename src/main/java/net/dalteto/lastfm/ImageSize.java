/*
 * Declares eight image size constants, from SMALL up to ORIGINAL.
 */
package net.dalteto.lastfm;

public enum ImageSize {
    SMALL, MEDIUM, LARGE, LARGESQUARE, HUGE, EXTRALARGE, MEGA, ORIGINAL
}
