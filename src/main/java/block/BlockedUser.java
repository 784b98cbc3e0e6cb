/*
 * A blocked user's id, name and avatar, held in public fields.
 */
package block;

public class BlockedUser {
    public String userId;
    public String name;
    public String avatar;
}
