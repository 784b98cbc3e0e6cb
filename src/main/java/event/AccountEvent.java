/*
 * Two values telling whether the account has just logged in or out.
 */
package event;

public enum AccountEvent {
    LOGIN, LOGOUT
}
