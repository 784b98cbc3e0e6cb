/*
 * Receives progress as a current value against a total length, then a completion position.
 */
package helper;

public interface AudioProgressListener {
    void onProgress(long cur, long length);

    void onComplete(long callbackPosition);
}
