// Part of the backend stand-in (stubs.backend.Backend): the small place list behind the Foursquare and
// Mapbox answers and the small event list behind the Eventbrite answer (made-up entries around one
// point in San Francisco; event dates are relative to today).
package stubs.backend;

public final class SocialData {

    /** The point the places and events lie around (a device placed here sees them all in range). */
    public static final double CENTER_LAT = 37.7880;
    public static final double CENTER_LNG = -122.4075;

    public static final String CITY = "San Francisco";
    public static final String STATE = "CA";
    public static final String COUNTRY = "United States";
    public static final String CC = "US";
    public static final String POSTAL_CODE = "94108";

    /** One venue: Foursquare-style id, name, address, position and its category. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final double lat;
        public final double lng;
        public final String categoryId;
        public final String categoryName;
        public final String categoryPlural;
        public final String iconPrefix;

        Place(String id, String name, String address, double lat, double lng, String categoryId,
              String categoryName, String categoryPlural, String iconPrefix) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.categoryPlural = categoryPlural;
            this.iconPrefix = iconPrefix;
        }

        /** The icon URL the app builds from a category (prefix + "88" + suffix). */
        public String icon() {
            return iconPrefix + "88.png";
        }
    }

    /** One event: it starts dayOffset days from today at hourUtc, at one of the places. */
    public static final class Event {
        public final String id;
        public final String name;
        public final String summary;
        public final int dayOffset;
        public final int hourUtc;
        public final int hours;
        public final boolean free;
        public final Place venue;

        Event(String id, String name, String summary, int dayOffset, int hourUtc, int hours, boolean free, Place venue) {
            this.id = id;
            this.name = name;
            this.summary = summary;
            this.dayOffset = dayOffset;
            this.hourUtc = hourUtc;
            this.hours = hours;
            this.free = free;
            this.venue = venue;
        }
    }

    private static final String ICONS = "https://ss3.4sqi.net/img/categories_v2/";

    /**
     * Foursquare and Mapbox answer from their own worldwide place data. In this stub, every venue
     * answer comes from these fourteen entries near the center point. A Foursquare search whose ll
     * is farther than the radius from all of them finds no venue.
     */
    public static final Place[] PLACES = {
            new Place("5f1a0c0e4b2d1a0001a0b001", "Corner Espresso Bar", "120 Stockton St", 37.7885, -122.4080,
                    "4bf58dd8d48988d1e0931735", "Coffee Shop", "Coffee Shops", ICONS + "food/coffeeshop_"),
            new Place("5f1a0c0e4b2d1a0001a0b002", "Market Street Cafe", "870 Market St", 37.7868, -122.4050,
                    "4bf58dd8d48988d16d941735", "Café", "Cafés", ICONS + "food/cafe_"),
            new Place("5f1a0c0e4b2d1a0001a0b003", "The Lantern Pub", "455 Powell St", 37.7895, -122.4102,
                    "4bf58dd8d48988d116941735", "Bar", "Bars", ICONS + "nightlife/pub_"),
            new Place("5f1a0c0e4b2d1a0001a0b004", "Skyline Lounge", "335 Powell St", 37.7872, -122.4098,
                    "4bf58dd8d48988d121941735", "Lounge", "Lounges", ICONS + "nightlife/default_"),
            new Place("5f1a0c0e4b2d1a0001a0b005", "Velvet Nightclub", "55 Cyril Magnin St", 37.7841, -122.4069,
                    "4bf58dd8d48988d11f941735", "Nightclub", "Nightclubs", ICONS + "nightlife/nightclub_"),
            new Place("5f1a0c0e4b2d1a0001a0b006", "Union Gym", "250 Kearny St", 37.7903, -122.4061,
                    "4bf58dd8d48988d175941735", "Gym", "Gyms", ICONS + "building/gym_"),
            new Place("5f1a0c0e4b2d1a0001a0b007", "Grand Cinema", "101 Ellis St", 37.7858, -122.4089,
                    "4bf58dd8d48988d17f941735", "Movie Theater", "Movie Theaters", ICONS + "arts_entertainment/movietheater_"),
            new Place("5f1a0c0e4b2d1a0001a0b008", "Laugh Track Comedy Club", "600 Bush St", 37.7917, -122.4088,
                    "4bf58dd8d48988d18e941735", "Comedy Club", "Comedy Clubs", ICONS + "arts_entertainment/comedyclub_"),
            new Place("5f1a0c0e4b2d1a0001a0b009", "Harbor Brewery", "1 Ferry Plaza", 37.7955, -122.3937,
                    "50327c8591d4c4b30a586d5d", "Brewery", "Breweries", ICONS + "food/brewery_"),
            new Place("5f1a0c0e4b2d1a0001a0b010", "Bayview Park", "1200 Montgomery St", 37.8024, -122.4058,
                    "4bf58dd8d48988d163941735", "Park", "Parks", ICONS + "parks_outdoors/park_"),
            new Place("5f1a0c0e4b2d1a0001a0b011", "Lucky Lanes Bowling", "1600 Mission St", 37.7700, -122.4140,
                    "4bf58dd8d48988d1e4931735", "Bowling Alley", "Bowling Alleys", ICONS + "arts_entertainment/bowling_"),
            new Place("5f1a0c0e4b2d1a0001a0b012", "Pier Seven Wine Bar", "7 Embarcadero", 37.8000, -122.3985,
                    "4bf58dd8d48988d116941735", "Bar", "Bars", ICONS + "nightlife/pub_"),
            new Place("5f1a0c0e4b2d1a0001a0b013", "Stockton Court Apartments", "800 Stockton St", 37.7912, -122.4072,
                    "4d954b06a243a5684965b473", "Residential Building (Apartment / Condo)", "Residential Buildings (Apartments / Condos)", ICONS + "building/apartment_"),
            new Place("5f1a0c0e4b2d1a0001a0b014", "Mason Street Lofts", "640 Mason St", 37.7889, -122.4101,
                    "4d954b06a243a5684965b473", "Residential Building (Apartment / Condo)", "Residential Buildings (Apartments / Condos)", ICONS + "building/apartment_"),
    };

    /**
     * Eventbrite searches its live listings. In this stub, the only events are these twelve, each
     * placed dayOffset days after the current UTC day at hourUtc, so every day yields the same
     * names at shifted dates.
     */
    public static final Event[] EVENTS = {
            new Event("700000000001", "Singles Coffee Morning", "Meet new people over coffee.", 0, 17, 2, true, PLACES[0]),
            new Event("700000000002", "Comedy Open Mic", "Local comics try new material.", 0, 3, 3, false, PLACES[7]),
            new Event("700000000003", "Rooftop Jazz Night", "Live jazz with a view of the city.", 1, 2, 3, false, PLACES[3]),
            new Event("700000000004", "Board Game Social", "Bring a friend or make one.", 2, 1, 3, true, PLACES[1]),
            new Event("700000000005", "Salsa for Beginners", "No partner needed, free first class.", 3, 2, 2, true, PLACES[4]),
            new Event("700000000006", "Craft Beer Tasting", "Six local brews and snacks.", 4, 0, 3, false, PLACES[8]),
            new Event("700000000007", "Sunset Yoga in the Park", "Bring your own mat.", 5, 1, 1, true, PLACES[9]),
            new Event("700000000008", "Speed Dating Night", "Singles 25 to 40, ten dates in one night.", 6, 3, 2, false, PLACES[2]),
            new Event("700000000009", "Classic Movie Marathon", "Three classics back to back.", 9, 20, 6, false, PLACES[6]),
            new Event("700000000010", "Bowling League Mixer", "Teams formed on the night.", 12, 2, 3, true, PLACES[10]),
            new Event("700000000011", "Wine and Paint", "A painting class with a glass of wine.", 20, 2, 3, false, PLACES[11]),
            new Event("700000000012", "Fitness Bootcamp Free Trial", "An hour of training, free for new members.", 35, 15, 1, true, PLACES[5]),
    };

    private SocialData() {
    }

    /** The place with this id, or null. */
    public static Place place(String id) {
        for (Place place : PLACES) {
            if (place.id.equals(id)) {
                return place;
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
