package net.solvotia.model;

import java.io.Serializable;

/**
 * One day range of the Eventbrite day list (e.g. "Today") and whether it is selected.
 */
public class EventDayModel implements Serializable {

    private String name;
    public boolean isSelected;

    public EventDayModel(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }
}
