/*
 * Serializable category of a place, holding its id and display name, so it can travel inside
 * Place's parcelled category list.
 */
package app.talverix.model;

import java.io.Serializable;

public class Category implements Serializable {
    public int cat_id;
    public String name;

    public Category() {
    }

    public Category(int cat_id, String name) {
        this.cat_id = cat_id;
        this.name = name;
    }
}
