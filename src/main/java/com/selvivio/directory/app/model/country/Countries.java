package com.selvivio.directory.app.model.country;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Countries")
public class Countries {
    /**
     * inline = true keeps Country elements directly under the Countries root, as in Categories.
     */
    @ElementList(inline = true)
    private ArrayList<Country> Countries = new ArrayList<Country>();

    public ArrayList<Country> getCountries() {
        return Countries;
    }

    public void setCountries(ArrayList<Country> Countries) {
        this.Countries = Countries;
    }
}
