/*
 * Callback for two database events: an entry added, or one renamed.
 */
package net.solvotia.utility;

public interface OnDatabaseChangedListener {
    void onNewDatabaseEntryAdded();
    void onDatabaseEntryRenamed();
}
