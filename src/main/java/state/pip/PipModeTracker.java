/*
 * Keeps the last picture-in-picture state reported through onModeChanged in a static flag that any
 * class can read.
 */
package state.pip;

/**
 * PIP 모드 상태
 */
public class PipModeTracker {
    public static boolean inPictureInPicture;

    public static void onModeChanged(boolean isInPictureInPictureMode) {
        inPictureInPicture = isInPictureInPictureMode;
    }
}
