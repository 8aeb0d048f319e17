/*
 * Keeps one process-wide touch flag, true until something sets it false.
 */
package galsavio.pip_camera_editor;

/**
 * Holds the touch setting that PhotoSettings keeps opposite to "stars".
 */
public class SunsetClock {
    public static boolean touchEnabled = true;
}
