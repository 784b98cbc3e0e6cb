/*
 * Public static switches for voice recording and audio playback, both on by default.
 */
package chatkit;

public class AppFeatureFlags {
    public static boolean canRecordVoice = true;
    public static boolean audioPlayEnabled = true;
}
