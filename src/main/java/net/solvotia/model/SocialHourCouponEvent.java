/*
 * Holds one place read through Gson: an id, a list of Offer and a list of Event, where each Event
 * nests a When range. All fields are private with getters only, so the object is read-only after
 * parsing. Dates and validity values stay raw strings, and nothing here parses them.
 */
package net.solvotia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A partner place from Firebase Retail/Places: its Foursquare venue id, coupons and social-hour
 * events. Dates are UTC "yyyy-MM-dd HH:mm:ss".
 */
public class SocialHourCouponEvent implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Like events, offers has no empty default, so it is null when its key is missing and callers
     * must check before iterating.
     */
    @SerializedName("offers")
    @Expose
    private List<Offer> offers;
    @SerializedName("events")
    @Expose
    private List<Event> events;

    public String getId() {
        return id;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public List<Event> getEvents() {
        return events;
    }

    public static class Offer implements Serializable {
        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("offer_name")
        @Expose
        private String offerName;
        @SerializedName("offer_valid")
        @Expose
        private String offerValid;
        /**
         * Kept as the raw date string, so it must be parsed in that format before any comparison
         * with a time.
         */
        @SerializedName("expiry_date")
        @Expose
        private String expiryDate;

        public String getCode() {
            return code;
        }

        public String getOfferName() {
            return offerName;
        }

        public String getOfferValid() {
            return offerValid;
        }

        public String getExpiryDate() {
            return expiryDate;
        }
    }

    public static class Event implements Serializable {
        @SerializedName("event_title")
        @Expose
        private String eventTitle;
        @SerializedName("event_name")
        @Expose
        private String eventName;
        @SerializedName("event_valid")
        @Expose
        private String eventValid;
        /**
         * A nested object holding the from and to strings, null when the event has no when key.
         */
        @SerializedName("when")
        @Expose
        private When when;

        public String getEventTitle() {
            return eventTitle;
        }

        public String getEventName() {
            return eventName;
        }

        public String getEventValid() {
            return eventValid;
        }

        public When getWhen() {
            return when;
        }
    }

    /**
     * A from–to pair of date strings, both kept unparsed in the format given above.
     */
    public static class When implements Serializable {
        @SerializedName("from")
        @Expose
        private String from;
        @SerializedName("to")
        @Expose
        private String to;

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }
    }
}
