/*
 * Body for ApiClient.getPrivatePhotoConfig: whose private photo price to fetch.
 */
package request;

public class PrivatePhotoConfigRequest {
    public String userStringId;

    public PrivatePhotoConfigRequest(String userStringId) {
        this.userStringId = userStringId;
    }
}
