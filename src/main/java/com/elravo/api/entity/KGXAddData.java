/*
 * Holds the data for adding one collected item: a name, an int collect type id, a count and an
 * image URL, all read back through getters, with name, type id and count settable.
 */
package com.elravo.api.entity;

public class KGXAddData {
    private String name;
    private int collectTypeId;
    private int num;
    private String imageUrl;

    public int getCollectTypeId() {
        return collectTypeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public void setCollectTypeId(int collectTypeId) {
        this.collectTypeId = collectTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
