package com.calriza.client.model;

/**
 * A resource category: its id and name.
 */
public class MenuModel {

    /**
     * Unlike most holders here, MenuModel has setters, so a category can also be built or changed
     * in code as well as parsed from a reply.
     */
    private String itemCatId;
    private String itemCatName;

    public String getItemCatId() {
        return itemCatId;
    }

    public void setItemCatId(String itemCatId) {
        this.itemCatId = itemCatId;
    }

    public String getItemCatName() {
        return itemCatName;
    }

    public void setItemCatName(String itemCatName) {
        this.itemCatName = itemCatName;
    }
}
