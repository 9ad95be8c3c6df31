/*
 * Describes one URL entry with its timings and result. With no annotations, Gson uses field names
 * as keys, and status starts as "Pass" until a parsed value replaces it.
 */
package com.welvador.passivesdk.serverconfiguration;

public class DefaultUrls {

    private Integer sNo;
    private Integer id;
    private String urlType;
    private String urlName;
    private Double firstByteTime;
    private Double totalPageLoadTime;
    private String status = "Pass";
    private boolean isDeleted;
    private Long dnsResolveTime;
    private boolean isSearch;

    @Override
    public String toString() {
        // urlType and isSearch are not printed.
        return "DefaultUrls{" +
                "sNo=" + sNo +
                ", id=" + id +
                ", urlName='" + urlName + '\'' +
                ", firstByteTime=" + firstByteTime +
                ", totalPageLoadTime=" + totalPageLoadTime +
                ", status='" + status + '\'' +
                ", isDeleted=" + isDeleted +
                ", dnsResolveTime=" + dnsResolveTime +
                '}';
    }
}
