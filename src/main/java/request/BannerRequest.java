/*
 * Banner type posted to banner/list; ApiRequests.getBanners sends type 1.
 */
package request;

public class BannerRequest {
    public int type;

    public BannerRequest(int type) {
        this.type = type;
    }
}
