/*
 * Serializable so it can be put whole into an intent extra; it holds two flags and two app URLs
 * and does nothing else.
 */
package com.selvivio.directory.app.model;

import java.io.Serializable;

/**
 * The server's answer to the version check (UpdateDataLoader), handed on in the "updateApp" extra.
 */
public class UpdateApp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Booleans that start false, so an answer that never sets them means no update and not
     * cancelable; setting null instead would make unboxing them throw.
     */
    private Boolean isUpdate = false;
    private Boolean isCancelable = false;
    private String symptomAppUrl;
    private String selvivioAppUrl;

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public Boolean getIsCancelable() {
        return isCancelable;
    }

    public void setIsCancelable(Boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    public String getSymptomAppUrl() {
        return symptomAppUrl;
    }

    public void setSymptomAppUrl(String symptomAppUrl) {
        this.symptomAppUrl = symptomAppUrl;
    }

    public String getSelvivioAppUrl() {
        return selvivioAppUrl;
    }

    public void setSelvivioAppUrl(String selvivioAppUrl) {
        this.selvivioAppUrl = selvivioAppUrl;
    }
}
