package net.solvotia.model;

import java.io.Serializable;

/**
 * One open-source library shown on the licences screen, with its project page.
 */
public class LicensesDetail implements Serializable {

    private String name;
    private String url;

    public LicensesDetail(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
