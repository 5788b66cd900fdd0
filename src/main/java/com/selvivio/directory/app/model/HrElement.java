/*
 * Mutable holder with no logic of its own: each field stays at Java's default (null for text and
 * dates, 0 for numbers) until its setter runs, so an unset id reads back as 0 and an unset date as
 * null.
 */
package com.selvivio.directory.app.model;

/**
 * One element (symptom or disease) of a member's health record, as JsonReader.readPHRElementData
 * reads it.
 */
public class HrElement {

    private String hrElementType;
    private String note;
    private String name;
    private int termId;
    private int recordId;
    /**
     * The setters keep the given Date object itself, so changing that Date afterwards changes this
     * element's dates too.
     */
    private Date dateFrom;
    private Date dateTo;
    /**
     * Kept as an int, not a boolean; nothing in this class limits its value.
     */
    private int current;

    public String getHrElementType() {
        return hrElementType;
    }

    public void setHrElementType(String hrElementType) {
        this.hrElementType = hrElementType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTermId() {
        return termId;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
