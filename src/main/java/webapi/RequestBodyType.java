package webapi;

public enum RequestBodyType {
    JSON, FILE, FORM_BODY
}
