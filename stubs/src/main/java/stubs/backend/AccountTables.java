// Part of the backend stand-in (stubs.backend.Backend): the fixed tables it ships with (allowed
// countries, lookup values per category, subscription plans).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AccountTables {

    private AccountTables() {
    }

    /** Allowed countries: iso code, dialling code, name, currency. */
    static final String[][] COUNTRIES = {
            {"US", "+1", "United States", "USD"},
            {"CA", "+1", "Canada", "CAD"},
            {"GB", "+44", "United Kingdom", "GBP"},
            {"IN", "+91", "India", "INR"},
            {"AU", "+61", "Australia", "AUD"},
            {"DE", "+49", "Germany", "EUR"},
            {"FR", "+33", "France", "EUR"},
            {"ES", "+34", "Spain", "EUR"},
            {"IT", "+39", "Italy", "EUR"},
            {"NL", "+31", "Netherlands", "EUR"},
            {"IE", "+353", "Ireland", "EUR"},
            {"NZ", "+64", "New Zealand", "NZD"},
    };

    /**
     * Lookup values per category (ConstantEnum.TickledType ids): {category, code, description}. The
     * codes of categories 1-7 and 20 are the ones CompleteProfileSingleton's option tables use.
     */
    static final Object[][] LOOKUPS = {
            {1, "101", "Other"}, {1, "102", "Female"}, {1, "103", "Male"},
            {2, "201", "East European"}, {2, "202", "West European"}, {2, "203", "White/Caucasian"},
            {2, "204", "Hispanic/Latino"}, {2, "205", "Black/African"}, {2, "206", "Arab"}, {2, "207", "Indian"},
            {2, "208", "Chinese"}, {2, "209", "Korean"}, {2, "210", "Japanese"}, {2, "212", "Other"},
            {3, "301", "Travel"}, {3, "302", "Outdoor Activites"}, {3, "303", "Outside Recreation"},
            {3, "304", "Fitness"}, {3, "305", "Sports"}, {3, "306", "Music"}, {3, "307", "Dance"}, {3, "308", "Art"},
            {3, "309", "Visual Arts"}, {3, "310", "Live Entertainment"}, {3, "311", "Relaxation Activites"},
            {3, "312", "Self Enrichment"}, {3, "313", "Indoor Activites"}, {3, "314", "Social Activities"},
            {3, "315", "Pets and Animals"}, {3, "316", "Social Service"}, {3, "317", "General Entertainment"},
            {4, "401", "Single"}, {4, "402", "Not Single"},
            {5, "501", "Makes New Friends"}, {5, "502", "Dating"}, {5, "503", "Travel Connections"},
            {5, "504", "Expand Professional Network"}, {5, "505", "Join Hobby Groups"}, {5, "506", "Just Curious"},
            {6, "601", "Dont want to say"}, {6, "602", "Straight"}, {6, "603", "Lesbian/ Gay"}, {6, "604", "Bi"},
            {6, "605", "Other"}, {6, "606", "Asexual"},
            {7, "701", "High School"}, {7, "702", "College"}, {7, "703", "Bachelor"}, {7, "704", "Master"},
            {7, "705", "PhD"}, {7, "706", "Lifelong Learner"},
            {9, "901", "Instagram"}, {9, "902", "Twitter"}, {9, "903", "YouTube"},
            {20, "2001", "Atheist"}, {20, "2002", "Agnostic"}, {20, "2003", "Spiritual"}, {20, "2004", "Unsure"},
            {20, "2005", "Christian"}, {20, "2006", "Hindu"}, {20, "2007", "Muslim"}, {20, "2008", "Catholic Christian"},
            {20, "2009", "Jewish"}, {20, "2010", "Buddhist"}, {20, "2011", "Sikh"}, {20, "2012", "Other"},
            {21, "2101", "Good Conversation"}, {21, "2102", "Sense of Humor"}, {21, "2103", "Kindness"},
            {21, "2104", "Confidence"}, {21, "2105", "Intelligence"}, {21, "2106", "Ambition"},
            {21, "2107", "Adventure"}, {21, "2108", "Style"},
            {22, "2201", "Words of Affirmation"}, {22, "2202", "Quality Time"}, {22, "2203", "Thoughtful Gifts"},
            {22, "2204", "Acts of Service"}, {22, "2205", "Physical Touch"}, {22, "2206", "Candlelit Dinners"},
    };

    /** Play subscription products: sku, plan lookup code (Constant.BT_SUBSCRIPTION_TYPE_*), period. */
    static final String[][] PLANS = {
            {"net.solvotia.1.week", "1402", "P7D"},
            {"net.solvotia.3.months", "1403", "P3M"},
            {"net.solvotia.12.month", "1404", "P12M"},
    };

    static String[] country(String iso) {
        for (String[] c : COUNTRIES) {
            // The iso code is matched ignoring case, so "gb" finds the United Kingdom row.
            if (c[0].equalsIgnoreCase(iso)) {
                return c;
            }
        }
        return null;
    }

    static String[] countryByCode(String code) {
        for (String[] c : COUNTRIES) {
            // "+1" belongs to both US and CA; the scan stops at the first match, so US is
            // returned.
            if (c[1].equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The values of a category in the TickledType.Data shape; empty for an unknown category. */
    static JsonArray lookups(int category) {
        JsonArray list = new JsonArray();
        for (Object[] l : LOOKUPS) {
            // lookups(9) gives three objects with codes 901 to 903, while a category with no rows,
            // such as 8, gives an empty array.
            if ((Integer) l[0] == category) {
                JsonObject o = new JsonObject();
                o.addProperty("code_lookup", (String) l[1]);
                o.addProperty("code_lookup_category", category);
                o.addProperty("desc_lookup", (String) l[2]);
                o.addProperty("active", true);
                list.add(o);
            }
        }
        return list;
    }

    /** The description of a code, or null when the category has no such code. */
    static String describe(int category, String code) {
        for (Object[] l : LOOKUPS) {
            if ((Integer) l[0] == category && l[1].equals(code)) {
                return (String) l[2];
            }
        }
        return null;
    }

    static String[] plan(String sku) {
        for (String[] p : PLANS) {
            if (p[0].equals(sku)) {
                return p;
            }
        }
        return null;
    }
}
