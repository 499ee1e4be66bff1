package net.solvotia.model;

import java.io.Serializable;

/**
 * One Eventbrite tag chip (e.g. "#free") and whether it is the selected one.
 */
public class EventFilterModel implements Serializable {

    private String name;
    public boolean isSelected;

    public EventFilterModel(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
