/*
 * Converts between date-time strings, epoch seconds and Date objects for display. Every formatter
 * is created locally inside a call, so no formatter state is shared between calls or threads. The
 * helpers that take a server string read it as UTC and render it in the device's default time
 * zone. The epoch helpers multiply seconds by 1000 to get the milliseconds Date expects. Parse
 * failures print a stack trace and return null or an empty string instead of throwing.
 */
package net.solvotia.utility;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.solvotia.R;

public class DateTimeUtil {

    /**
     * Pattern strings for SimpleDateFormat, each paired with a numeric ID that runs from 1 to 7 in
     * declaration order, unlike ordinal(), which starts at 0.
     */
    public enum DateFormats {
        YYYY(1, "yyyy"),
        EEE(2, "EEE"),
        MMMDDYYYY(3, "MMMM dd, yyyy"),
        HHMMA(4, "hh:mm a"),
        /**
         * Builds its label from the two constants declared above it, giving "MMMM dd, yyyy hh:mm
         * a". It must stay below them, because a constant that is not yet initialized reads as
         * null here and class initialization would fail.
         */
        MMMDDYYYYHHMMA(5, DateFormats.MMMDDYYYY.getLabel() + " " + DateFormats.HHMMA.getLabel()),
        YYYYMMDD(6, "yyyy-MM-dd"),
        MMMDD(7, "MMMM dd");

        private String label;

        private int mTypeID;

        DateFormats(int id, String data) {
            this.mTypeID = id;
            this.label = data;
        }

        public String getLabel() {
            return this.label;
        }

        public int getID() {
            return this.mTypeID;
        }
    }

    /**
     * Parses with Locale.US, so month and day names must be in English, and uses the default time
     * zone. It returns null when either argument is empty or the text does not match the pattern.
     */
    public static Date formatDateTime(String dateTime, String format) {
        if (TextUtils.isEmpty(dateTime) || TextUtils.isEmpty(format))
            return null;

        Date date = null;
        // create SimpleDateFormat object and set the parseFormat
        // to parse given string
        SimpleDateFormat parseFormat = new SimpleDateFormat(format, Locale.US);

        // parse method parses the string and creates
        // Date object from it
        try {
            date = parseFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * The epoch seconds become milliseconds, and the result is formatted in the default time zone
     * with US names. An empty pattern gives an empty string.
     */
    public static String formatDateTime(Context context, long seconds, String requiredFormat) {
        if (TextUtils.isEmpty(requiredFormat))
            return "";

        Date dateValue = new Date(seconds * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat(requiredFormat, Locale.US);

        return formatter.format(dateValue);
    }

    // converts seconds (EPOCH time) to a Date,
    // truncated to the precision of the given format
    public static Date formatDateTime(long seconds, String requiredFormat) {
        if (TextUtils.isEmpty(requiredFormat))
            return null;

        Date dateValue = new Date(seconds * 1000);
        SimpleDateFormat format = new SimpleDateFormat(requiredFormat, Locale.US);
        // Formatting and then parsing back with the same pattern drops every field the pattern
        // lacks. For example, "yyyy-MM-dd" yields local midnight of that day.
        String date = format.format(dateValue);
        Date formattedDate = null;
        try {
            formattedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    // converts seconds (EPOCH time) to a Date
    public static Date formatDateTimeFull(long seconds) {
        return new Date(seconds * 1000);
    }

    /**
     * The format must produce only digits, or parseInt throws NumberFormatException. For example,
     * "MM" gives "03", which becomes 3, but "MMM" gives a month name and fails.
     */
    public static int getMonthAsInt(Date dateTime, String format) {
        String aMonth = (String) DateFormat.format(format, dateTime);
        return Integer.parseInt(aMonth);
    }

    public static String getMonthAsString(Date dateTime, String format) {
        return String.valueOf(DateFormat.format(format, dateTime));
    }

    /**
     * Returns a relative label such as an "ago" phrase built from the largest non-zero unit among
     * hours, minutes and seconds. A gap of at least one day shows only the clock time.
     */
    public static String getFormattedLastSeenTiming(Context context, Date dateTime) {
        if (dateTime == null)
            return "";
        long currSystemTime = System.currentTimeMillis();

        // Each unit below comes from integer division of the same millisecond gap. For example,
        // 90000 ms gives seconds 90 and minutes 1 with hours 0, so the minutes branch produces the
        // singular minute string. A gap under 1000 ms, or a time in the future, leaves every unit
        // at zero or below and falls through to just_now.
        long duration = currSystemTime - dateTime.getTime();
        long seconds = duration / 1000;
        long minutes = duration / (60 * 1000);
        long hours = duration / (60 * 60 * 1000);
        long days = duration / (24 * 60 * 60 * 1000);
        // The L suffix forces long arithmetic here. The week, month and year spans exceed the int
        // range in milliseconds, but the day span still fits.
        long weeks = duration / (7 * 24 * 60 * 60 * 1000L);
        long month = duration / (30 * 24 * 60 * 60 * 1000L);
        long year = duration / (360 * 24 * 60 * 60 * 1000L);

        String value = "";
        if (days > 0) {
            String dateInMillisec = String.valueOf(dateTime.getTime());
            // No locale is given, so the AM/PM marker follows the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            value = sdf.format(new Date(Long.parseLong(dateInMillisec)));
        } else if (hours > 0) {
            if (hours == 1) {
                value = 1 + " " + context.getString(R.string.diff_hour);
            } else {
                value = hours + " " + context.getString(R.string.diff_hours);
            }
            value = String.format(context.getString(R.string.ago), value);
        } else if (minutes > 0) {
            if (minutes == 1) {
                value = 1 + " " + context.getString(R.string.diff_minute);
            } else {
                value = minutes + " " + context.getString(R.string.diff_minutes);
            }
            value = String.format(context.getString(R.string.ago), value);
        } else if (seconds > 0) {
            if (seconds == 1) {
                value = 1 + " " + context.getString(R.string.diff_second);
            } else {
                value = seconds + " " + context.getString(R.string.diff_seconds);
            }
            value = String.format(context.getString(R.string.ago), value);
        } else {
            value = context.getString(R.string.just_now);
        }
        return value;
    }
    public static String getTodayDate() {
        // Produces eight digits with no separators in the default zone and locale. Such strings
        // sort in date order when compared as text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    // formats as "EEE, MMM, dd, yyyy | hh:mm a" in local time
    public static String getDateTimeString(String isostring) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            // The input carries no offset, so the UTC zone must be set before parse. The output
            // formatters below are separate objects and keep the default zone, which converts the
            // time to local.
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateFormatter.parse(isostring);
            dateFormatter.setTimeZone(TimeZone.getDefault());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }
        final String NEW_FORMAT = "hh:mm a";
        final String HEADER_FORMAT = "MMM, dd, yyyy";
        SimpleDateFormat newDateFormat = new SimpleDateFormat(NEW_FORMAT, Locale.ENGLISH);
        SimpleDateFormat headerDateFormat = new SimpleDateFormat(HEADER_FORMAT, Locale.ENGLISH);

        // The day name comes from Android's DateFormat and follows the device locale, while the
        // rest of the string uses English.
        return (String) DateFormat.format("EEE", date) + ", " + headerDateFormat.format(date) + " | " + newDateFormat.format(date);
    }

    public static String getDateString(String isostring) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateFormatter.parse(isostring);
            dateFormatter.setTimeZone(TimeZone.getDefault());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        final String NEW_FORMATDATE = "MM/dd/yyyy";
        SimpleDateFormat newDateFormat = new SimpleDateFormat(NEW_FORMATDATE, Locale.ENGLISH);
        return newDateFormat.format(date);
    }

    public static String getTimeString(String isostring) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateFormatter.parse(isostring);
            dateFormatter.setTimeZone(TimeZone.getDefault());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        final String NEW_FORMATTIME = "hh:mm a";
        SimpleDateFormat newDateFormat = new SimpleDateFormat(NEW_FORMATTIME, Locale.ENGLISH);
        return newDateFormat.format(date);
    }

    /**
     * Reads a bare "hh:mm a" clock time as UTC and returns the same clock time in the default
     * zone. For example, "12:30 PM" in a zone at UTC+2 becomes "02:30 PM".
     */
    public static String getTimeStringFromTime(String isostring) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Date date = null;
        try {
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateFormatter.parse(isostring);
            dateFormatter.setTimeZone(TimeZone.getDefault());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        final String NEW_FORMATTIME = "hh:mm a";
        SimpleDateFormat newDateFormat = new SimpleDateFormat(NEW_FORMATTIME, Locale.ENGLISH);
        return newDateFormat.format(date);
    }


    public static String setTimeString(String isostring) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateFormatter.parse(isostring);
            dateFormatter.setTimeZone(TimeZone.getDefault());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // The 24-hour pattern keeps seconds, unlike the 12-hour displays above.
        final String NEW_FORMATTIME = "HH:mm:ss";
        SimpleDateFormat newDateFormat = new SimpleDateFormat(NEW_FORMATTIME, Locale.ENGLISH);
        return newDateFormat.format(date);
    }

    public static String setDateString(String isostring) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateFormatter.parse(isostring);
            dateFormatter.setTimeZone(TimeZone.getDefault());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        final String NEW_FORMATDATE = "yyyy-MM-dd";
        SimpleDateFormat newDateFormat = new SimpleDateFormat(NEW_FORMATDATE, Locale.ENGLISH);
        return newDateFormat.format(date);
    }

    /**
     * Works the other way round from the methods above. It parses in the default zone and then
     * switches the same formatter to UTC before formatting, so the local clock time comes back as
     * UTC.
     */
    public static String setLocalToUTCTime(String isostring) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(isostring);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return sdf.format(date);
    }

    public static String setUtcToLocalDateTimeString(String event_date) {
        // The 'T' and 'Z' are quoted literals, so the trailing Z is matched as text rather than
        // read as a zone. That is why UTC must be set explicitly.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        Date date = null;
        try {
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateFormatter.parse(event_date);
            dateFormatter.setTimeZone(TimeZone.getDefault());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        final String NEW_FORMAT = "hh:mm a";
        // This header has no comma after the month, unlike the one in getDateTimeString.
        final String HEADER_FORMAT = "MMM dd, yyyy";
        SimpleDateFormat newDateFormat = new SimpleDateFormat(NEW_FORMAT, Locale.ENGLISH);
        SimpleDateFormat headerDateFormat = new SimpleDateFormat(HEADER_FORMAT, Locale.ENGLISH);

        return (String) DateFormat.format("EEE", date) + ", " + headerDateFormat.format(date) + " | " + newDateFormat.format(date);
    }


}
