// Stand-in for jagerfield MobileContactsLibrary (not served here): reads the address book on a background thread.
package jagerfield.mobilecontactslibrary;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

/**
 * Reads every contact's display name, photo Uri and phone numbers from ContactsContract, sorted
 * by name, and passes the list to the callback on the main thread. Without READ_CONTACTS (or on
 * any other failure) the list is empty.
 */
public class ImportContactsAsync {

    /** Receives the imported contacts. */
    public interface Callback {
        void onContacts(ArrayList<Contact> contacts);
    }

    private final Activity activity;
    private final Callback callback;

    public ImportContactsAsync(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void execute() {
        final ContentResolver resolver = activity.getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<Contact> contacts = read(resolver);
            main.post(() -> callback.onContacts(contacts));
        }, "ImportContactsAsync").start();
    }

    private static ArrayList<Contact> read(ContentResolver resolver) {
        Map<Long, Contact> byId = new LinkedHashMap<>();
        try {
            try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                            ContactsContract.Contacts.PHOTO_URI},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " ASC")) {
                while (c != null && c.moveToNext()) {
                    byId.put(c.getLong(0), new Contact(c.getString(1), c.getString(2)));
                }
            }
            try (Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null)) {
                while (c != null && c.moveToNext()) {
                    Contact contact = byId.get(c.getLong(0));
                    if (contact != null && c.getString(1) != null) {
                        contact.getNumbers().add(new NumberContainer(c.getString(1)));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return new ArrayList<>(byId.values());
    }
}
