package com.welvador.activetest.holder;

/**
 * One page load: URL, HTTP status and seconds to the first byte.
 */
public class BrowseHolder {

    private String url;
    private Integer statusCode;
    private Double responseTime;

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseTime(Double responseTime) {
        this.responseTime = responseTime;
    }
}
