package com.lorbera.micro.lesson.model;

/**
 * How lessons are offered: type 2 means all lessons are free.
 */
public class OperationPrincipleModel {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
