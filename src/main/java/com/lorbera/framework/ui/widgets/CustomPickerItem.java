package com.lorbera.framework.ui.widgets;

/**
 * One choice of a CustomPickers list: an id and the name shown.
 */
public class CustomPickerItem {

    private final String id;
    private final String name;

    public CustomPickerItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
