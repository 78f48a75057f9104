package common.io.http;

/**
 * An HTTP request and its response.
 */
public class HttpRequest {
}
