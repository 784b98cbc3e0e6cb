/*
 * Two callbacks, cancel and confirm, for the answer to a confirmation prompt.
 */
package listener;

public interface DeleteConfirmListener {
    void cancel();

    void confirm();
}
