/*
 * Holds one body, set once; ApiClient.deliver wraps each successful parsed answer in it.
 */
package http;

public class HttpResponse<T> {
    private final T body;

    public HttpResponse(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
