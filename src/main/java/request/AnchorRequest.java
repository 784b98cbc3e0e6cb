/*
 * Page and size posted as JSON by ApiClient.getAnchors; neither is range-checked.
 */
package request;

public class AnchorRequest {
    public int page;
    public int size;

    public AnchorRequest(int page, int size) {
        this.page = page;
        this.size = size;
    }
}
