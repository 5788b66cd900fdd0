package com.selvivio.directory.app.model.country;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One country of assets/country.xml (read by XmlFileController) or of the server's country list.
 */
@Root(name = "Country")
public class Country {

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
