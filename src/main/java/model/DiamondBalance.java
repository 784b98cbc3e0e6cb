/*
 * Diamond count the server returns from ApiRequests.getDiamondBalance.
 */
package model;

public class DiamondBalance {
    public int count;
}
