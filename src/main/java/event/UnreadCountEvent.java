/*
 * Event carrying a single int count; the constructor accepts any value, negatives included.
 */
package event;

public class UnreadCountEvent {

    public int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
