/*
 * Gson binds a JSON reply with pagination, location and events keys to these plain public fields,
 * and each event nests a name, description, start, end, logo with crop data, and venue with an
 * address. Gson matches each field by the string in its @SerializedName, so a Java field can be
 * renamed freely, but changing an annotation string stops the match. No type here has logic or
 * shared state. Every class implements Serializable, so a whole parsed reply can go through Java
 * serialization in one piece.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root of the reply. A key that is absent from the JSON leaves its object field null, so callers
 * must check pagination, location and events before using them.
 */
public class EventbriteModel implements Serializable {
    @SerializedName("pagination")
    public Pagination pagination;
    @SerializedName("location")
    public Location location;
    /**
     * ArrayList is itself Serializable, which keeps the root serializable. An absent or null
     * events key gives null, not an empty list.
     */
    @SerializedName("events")
    public ArrayList<Events> events;

    /**
     * Paging counters are copied as delivered and nothing here computes from them. Because they
     * are primitives, absent keys read as 0 or false, so a missing has_more_items looks the same
     * as an explicit false.
     */
    public static class Pagination implements Serializable {
        @SerializedName("object_count")
        public int object_count;
        @SerializedName("page_number")
        public int page_number;
        @SerializedName("page_size")
        public int page_size;
        @SerializedName("page_count")
        public int page_count;
        @SerializedName("has_more_items")
        public boolean has_more_items;
    }

    /**
     * Coordinates and radius are strings. Gson reads a JSON number into a String field as its
     * text, so a latitude of 51.5 arrives as "51.5" and must be parsed before any arithmetic.
     */
    public static class Location implements Serializable {
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("within")
        public String within;
    }

    /**
     * One event. Its scalar flags are primitives that read false or 0 when absent, while nested
     * blocks such as name, start, end, venue and logo stay null and need a check before they are
     * dereferenced.
     */
    public static class Events implements Serializable {
        @SerializedName("url")
        public String url;
        @SerializedName("changed")
        public String changed;
        @SerializedName("created")
        public String created;
        @SerializedName("published")
        public String published;
        @SerializedName("status")
        public String status;
        @SerializedName("currency")
        public String currency;
        @SerializedName("online_event")
        public boolean online_event;
        @SerializedName("id")
        public String id;
        @SerializedName("summary")
        public String summary;
        @SerializedName("description")
        public Description description;
        @SerializedName("name")
        public Name name;
        @SerializedName("start")
        public Start start;
        @SerializedName("end")
        public End end;
        @SerializedName("organization_id")
        public String organization_id;
        @SerializedName("organizer_id")
        public String organizer_id;
        @SerializedName("listed")
        public boolean listed;
        @SerializedName("shareable")
        public boolean shareable;
        /**
         * tx_time_limit is bound as int, so a fractional or out-of-range number under this key
         * makes Gson throw a JsonSyntaxException for the whole reply, not only for this field.
         */
        @SerializedName("tx_time_limit")
        public int tx_time_limit;
        @SerializedName("hide_start_date")
        public boolean hide_start_date;
        @SerializedName("hide_end_date")
        public boolean hide_end_date;
        @SerializedName("locale")
        public String locale;
        @SerializedName("is_locked")
        public boolean is_locked;
        @SerializedName("privacy_setting")
        public String privacy_setting;
        @SerializedName("is_series")
        public boolean is_series;
        @SerializedName("is_series_parent")
        public boolean is_series_parent;
        @SerializedName("inventory_type")
        public String inventory_type;
        @SerializedName("is_reserved_seating")
        public boolean is_reserved_seating;
        @SerializedName("show_pick_a_seat")
        public boolean show_pick_a_seat;
        @SerializedName("show_seatmap_thumbnail")
        public boolean show_seatmap_thumbnail;
        @SerializedName("show_colors_in_seatmap_thumbnail")
        public boolean show_colors_in_seatmap_thumbnail;
        @SerializedName("source")
        public String source;
        @SerializedName("is_free")
        public boolean is_free;
        @SerializedName("version")
        public String version;
        @SerializedName("logo_id")
        public String logo_id;
        @SerializedName("venue_id")
        public String venue_id;
        @SerializedName("category_id")
        public String category_id;
        @SerializedName("subcategory_id")
        public String subcategory_id;
        @SerializedName("format_id")
        public String format_id;
        @SerializedName("resource_uri")
        public String resource_uri;
        @SerializedName("is_externally_ticketed")
        public boolean is_externally_ticketed;
        /**
         * The full venue object is kept next to venue_id, and nothing here checks that the two
         * agree.
         */
        @SerializedName("venue")
        public Venue venue;
        @SerializedName("series_id")
        public String series_id;
        @SerializedName("logo")
        public Logo logo;

    }

    /**
     * Logo block. crop_mask and original are separate nested objects, each null when its key is
     * absent, and aspect_ratio stays a string rather than a number.
     */
    public static class Logo implements Serializable {
        @SerializedName("crop_mask")
        public Crop_mask crop_mask;
        @SerializedName("original")
        public Original original;
        @SerializedName("id")
        public String id;
        @SerializedName("url")
        public String url;
        @SerializedName("aspect_ratio")
        public String aspect_ratio;
        @SerializedName("edge_color_set")
        public boolean edge_color_set;
    }

    /**
     * Crop rectangle with int width and height. top_left is its own object, so a reply without it
     * still fills the size while the corner stays null.
     */
    public static class Crop_mask implements Serializable {
        @SerializedName("top_left")
        public Top_left top_left;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

    public static class Original implements Serializable {
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

    public static class Top_left implements Serializable {
        @SerializedName("x")
        public int x;
        @SerializedName("y")
        public int y;
    }

    /**
     * Venue coordinates are strings as well. Address repeats latitude and longitude, and nothing
     * ties the two copies together, so each copy needs its own parsing.
     */
    public static class Venue implements Serializable {
        @SerializedName("address")
        public Address address;
        @SerializedName("resource_uri")
        public String resource_uri;
        @SerializedName("id")
        public String id;
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("name")
        public String name;
    }

    public static class Address implements Serializable {
        @SerializedName("address_1")
        public String address_1;
        @SerializedName("address_2")
        public String address_2;
        @SerializedName("city")
        public String city;
        @SerializedName("region")
        public String region;
        @SerializedName("postal_code")
        public String postal_code;
        @SerializedName("country")
        public String country;
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("localized_address_display")
        public String localized_address_display;
        @SerializedName("localized_area_display")
        public String localized_area_display;
        /**
         * Declared as List. Gson's default for a List field is an ArrayList, which keeps the
         * Address instance serializable.
         */
        @SerializedName("localized_multi_line_address_display")
        public List<String> localized_multi_line_address_display;
    }

    /**
     * Start and End have the same three string fields but are distinct types, so one cannot be
     * assigned to the other. None of the strings is parsed into a time value here.
     */
    public static class End implements Serializable {
        @SerializedName("timezone")
        public String timezone;
        @SerializedName("local")
        public String local;
        @SerializedName("utc")
        public String utc;
    }

    public static class Start implements Serializable {
        @SerializedName("timezone")
        public String timezone;
        @SerializedName("local")
        public String local;
        @SerializedName("utc")
        public String utc;
    }

    /**
     * Name and Description share the same text/html shape. The two strings are stored
     * independently, and neither is derived from the other.
     */
    public static class Name implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("html")
        public String html;
    }

    public static class Description implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("html")
        public String html;
    }
}
