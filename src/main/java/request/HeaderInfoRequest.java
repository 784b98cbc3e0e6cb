/*
 * Empty body for ApiClient.getHeaderInfo; Gson serializes it to an empty JSON object.
 */
package request;

public class HeaderInfoRequest {
}
