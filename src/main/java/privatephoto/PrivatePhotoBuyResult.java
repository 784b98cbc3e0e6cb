/*
 * Parsed answer of ApiClient.buyPrivatePhoto, read by Gson through its field names.
 */
package privatephoto;

public class PrivatePhotoBuyResult {
    public String privatePhotoUrl;
    public int buyDiamonds;
    public String unlockInfo;
}
