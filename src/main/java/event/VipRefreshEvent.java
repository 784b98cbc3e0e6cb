/*
 * Holds no data; VipActivity hands out a new instance from paidEvent.
 */
package event;

public class VipRefreshEvent {
}
