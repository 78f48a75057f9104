package common.io.http;

/**
 * Creates HTTP requests.
 */
public class HttpClientFactory {
}
