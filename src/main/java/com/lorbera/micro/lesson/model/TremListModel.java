/*
 * Mutable holder for one term: id, name and an int preselection flag, with a getter and setter for
 * each.
 */
package com.lorbera.micro.lesson.model;

/**
 * A term; ifSeleted 1 marks the term the server preselects.
 */
public class TremListModel {
    private String id;
    private String name;
    /**
     * A primitive int, so an absent flag reads 0 and the term is not treated as preselected.
     */
    private int ifSeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIfSeleted() {
        return ifSeleted;
    }

    public void setIfSeleted(int ifSeleted) {
        this.ifSeleted = ifSeleted;
    }
}
