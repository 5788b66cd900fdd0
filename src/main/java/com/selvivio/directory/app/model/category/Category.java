/*
 * Simple XML maps each Category element's id and name children onto these fields; @Element is
 * required by default, so a category missing either one fails the read.
 */
package com.selvivio.directory.app.model.category;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One category of assets/categories.xml, held by Categories.
 */
@Root(name = "Category")
public class Category {

    @Element
    private int id;
    @Element
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
