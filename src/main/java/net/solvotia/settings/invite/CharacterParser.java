package net.solvotia.settings.invite;

/**
 * Gives the spelling used to file a contact name under a letter. No pinyin table ships with the
 * app, so names come back unchanged: Latin names sort by their first letter, others under "#".
 */
public class CharacterParser {

    private static CharacterParser characterParser;

    public static CharacterParser getInstance() {
        if (characterParser == null)
            characterParser = new CharacterParser();
        return characterParser;
    }

    public String getSelling(String chs) {
        return chs;
    }
}
