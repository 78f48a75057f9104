/*
 * Each create call returns a new HttpRequest, which callers open before setting headers or
 * sending.
 */
package common.io.http;

/**
 * Creates HTTP requests.
 */
public class HttpClientFactory {

    public static HttpRequest create() {
        return new HttpRequest();
    }
}
