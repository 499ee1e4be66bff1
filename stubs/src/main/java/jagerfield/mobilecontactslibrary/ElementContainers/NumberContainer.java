// Stand-in for jagerfield MobileContactsLibrary (not served here): one phone number of a contact.
package jagerfield.mobilecontactslibrary.ElementContainers;

public class NumberContainer {

    private final String number;

    public NumberContainer(String number) {
        this.number = number;
    }

    /** The number as stored in the address book. */
    public String elementValue() {
        return number;
    }
}
