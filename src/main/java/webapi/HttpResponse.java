package webapi;

/**
 * The body as text (null when the server sent none) and the HTTP status code.
 */
public class HttpResponse {
    public String body;
    public int statusCode;

    public HttpResponse(String body, int statusCode) {
        this.body = body;
        this.statusCode = statusCode;
    }
}
