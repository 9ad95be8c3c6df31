package webapi;

public enum HttpMethod {
    GET, POST
}
