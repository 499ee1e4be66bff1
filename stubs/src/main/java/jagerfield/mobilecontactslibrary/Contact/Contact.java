// Stand-in for jagerfield MobileContactsLibrary (not served here): one address-book contact.
package jagerfield.mobilecontactslibrary.Contact;

import java.util.LinkedList;

import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

/** A contact's display name (never null), its numbers and its photo Uri (null if none). */
public class Contact {

    private final String displayName;
    private final LinkedList<NumberContainer> numbers = new LinkedList<>();
    private final String photoUri;

    public Contact(String displayName, String photoUri) {
        this.displayName = displayName != null ? displayName : "";
        this.photoUri = photoUri;
    }

    public String getDisplaydName() {
        return displayName;
    }

    public LinkedList<NumberContainer> getNumbers() {
        return numbers;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
