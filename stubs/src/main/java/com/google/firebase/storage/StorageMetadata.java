// Stand-in for Firebase Storage (not served here): metadata of an uploaded file.
package com.google.firebase.storage;

/** Only the reference of the file it describes. */
public class StorageMetadata {

    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference getReference() {
        return reference;
    }
}
