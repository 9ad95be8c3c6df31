/*
 * A named category of DefaultUrls. With no annotations, Gson maps keys to the field names as
 * written; isChecked starts true and isExpanded false.
 */
package com.welvador.passivesdk.serverconfiguration;

import java.util.List;

public class DefaultUrlCategories {

    private boolean isChecked = true;
    private String name;

    private List<DefaultUrls> url;

    private boolean isExpanded = false;

    @Override
    public String toString() {
        return "DefaultUrlCategories{" +
                "isChecked=" + isChecked +
                ", name='" + name + '\'' +
                ", url=" + url +
                '}';
    }
}
