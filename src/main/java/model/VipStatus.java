/*
 * Parsed answer of ApiClient.getVipStatus: whether the user is VIP.
 */
package model;

public class VipStatus {
    public boolean vip;
}
