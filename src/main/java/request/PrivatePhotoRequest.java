/*
 * Body for ApiClient.buyPrivatePhoto; Gson omits null strings and sends an unset photoId as 0.
 */
package request;

public class PrivatePhotoRequest {
    public long photoId;
    public String account;
    public String messageUuid;
}
