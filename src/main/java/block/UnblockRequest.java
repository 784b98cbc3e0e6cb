/*
 * Wraps the id of the user to unblock, given at construction.
 */
package block;

public class UnblockRequest {
    public String userId;

    public UnblockRequest(String userId) {
        this.userId = userId;
    }
}
