package net.solvotia.settings.invite;

import java.util.LinkedList;

import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

/**
 * One address-book contact as listed on the invite screen; sortLetters is the A–Z (or "#") group
 * it is filed under.
 */
public class ContactData {

    private String name;
    private LinkedList<NumberContainer> number;
    private String url;
    private String sortLetters;

    public ContactData(String name, LinkedList<NumberContainer> number, String url, String sortLetters) {
        this.name = name;
        this.number = number;
        this.url = url;
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return name;
    }

    public LinkedList<NumberContainer> getNumber() {
        return number;
    }

    /**
     * Photo URI of the contact, or null.
     */
    public String getUrl() {
        return url;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
