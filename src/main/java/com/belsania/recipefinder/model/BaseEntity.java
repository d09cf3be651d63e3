package com.belsania.recipefinder.model;

/**
 * What every listed entity has: an id, a name and the URL of its image. Gson fills the fields.
 */
public class BaseEntity {

    private long id;
    private String name;
    private String image;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
