package com.calriza.client.model;

import java.util.LinkedList;

/**
 * A top-level resource category with its child categories.
 */
public class AllMenuModel {

    private LinkedList<MenuModel> cList;

    public LinkedList<MenuModel> getcList() {
        return cList;
    }
}
