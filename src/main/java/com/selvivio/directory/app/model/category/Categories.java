/*
 * Simple XML binding for a Categories root element, holding its Category children in one
 * replaceable list.
 */
package com.selvivio.directory.app.model.category;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Categories")
public class Categories {
    /**
     * Inline: Category elements sit directly under the root, with no wrapper element.
     */
    @ElementList(inline = true)
    private ArrayList<Category> Categories = new ArrayList<Category>();

    public ArrayList<Category> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<Category> Categories) {
        this.Categories = Categories;
    }
}
