package net.solvotia.utility;

/**
 * Lookup categories and lookup codes. A lookup code starts with its category number followed by a
 * running number, e.g. gender 1 → 101..104, religion 20 → 2001..2012.
 */
public class ConstantEnum {

    /**
     * Lookup categories; getId() is appended to lookup_url and compared with
     * profile_code_lookup_category.
     */
    public enum TickledType {
        Gender_Lookup_Category_Code(1),
        ethnicity_Lookup_Code(2),
        What_Tickles_you(3),
        Relationship_Status(4),
        Why_Tickle_Category_Code(5),
        sexualidentity_Lookup_Code(6),
        Education(7),
        Age_Lookup_Category_Code(8),
        Social_Lookup_Category_Code(9),
        religion_Lookup_Code(20),
        my_enticements_Lookup_Code(21),
        my_romantice_expression_Lookup_Code(22);

        private final int id;

        TickledType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Social link codes (category 9), compared with social_url_code_lookup.
     */
    public enum SocialCodeLookUp {
        Instagram("901"),
        Twitter("902"),
        YouTube("903");

        private final String id;

        SocialCodeLookUp(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Gender codes (category 1); the same values as Constant.BT_OTHER/BT_FEMALEL/BT_MALE/BT_ALL.
     */
    public enum genderLookup {
        Other(Constant.BT_OTHER),
        Female(Constant.BT_FEMALEL),
        Male(Constant.BT_MALE),
        All(Constant.BT_ALL);

        private final String id;

        genderLookup(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * RSVP answers (category 11): Green = joining ("115"), Red = can't join ("113"), Gray = no
     * answer yet.
     */
    public enum rsvpCheckInLookup {
        Gray("111"),
        Red("113"),
        Green("115");

        private final String id;

        rsvpCheckInLookup(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
