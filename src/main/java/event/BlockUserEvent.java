/*
 * Event object carrying one user id as a public string field.
 */
package event;

public class BlockUserEvent {

    public String userId;

    public BlockUserEvent(String userId) {
        this.userId = userId;
    }
}
