/*
 * Orders contacts by sort letter with String.compareTo, except that "#" goes after every other
 * letter, e.g. "A" against "#" returns -1.
 */
package net.solvotia.settings.invite;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactData> {

    @Override
    public int compare(ContactData o1, ContactData o2) {
        if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
