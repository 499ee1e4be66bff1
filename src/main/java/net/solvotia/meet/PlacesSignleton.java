/*
 * Loads the "Retail/Places" node of the Firebase Realtime Database once and turns it into a list
 * of SocialHourCouponEvent objects. It also reads the "App_Setting/touchdown" value into
 * tickinText, and keeps both on one lazily created shared instance for later lookups.
 * callToGetFirebasePlacesData starts both one-shot reads, places first. The results arrive
 * asynchronously, so before onDataChange runs the list is null and tickinText is empty; in that
 * state getIspartner returns false and getSocialHourCouponEvent returns null. Both lookups match
 * an id with equals against each event's getId, and they read the list through getInstance().
 */
package net.solvotia.meet;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import net.solvotia.model.SocialHourCouponEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesSignleton {

    public static PlacesSignleton firePlacesSignleton;
    /**
     * Holds the last result of getSocialHourCouponEvent, or whatever was passed to
     * setSocialHourCouponEvent.
     */
    public SocialHourCouponEvent socialHourCouponEvent;
    public DatabaseReference ref;
    /**
     * Stays empty until the touchdown setting has been read.
     */
    public String tickinText = "";
    /**
     * Null until the first places read that parses without error.
     */
    public ArrayList<SocialHourCouponEvent> socialHourCouponEventArrayList;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PlacesSignleton getInstance() {
        if (firePlacesSignleton == null) {
            firePlacesSignleton = new PlacesSignleton();
        }
        return firePlacesSignleton;
    }

    public ArrayList<SocialHourCouponEvent> getSocialHourCouponEventArrayList() {
        return socialHourCouponEventArrayList;
    }

    public void setSocialHourCouponEventArrayList(ArrayList<SocialHourCouponEvent> socialHourCouponEventArrayList) {
        this.socialHourCouponEventArrayList = socialHourCouponEventArrayList;
    }

    public void callToGetFirebasePlacesData() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                // A single-value listener fires once with the node's current data and then
                // detaches, so a later change on the server is not picked up until this method
                // runs again.
                ref.child("Retail").child("Places").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        try {

                            if (dataSnapshot.exists()) {
                                if (dataSnapshot.getValue() != null) {
                                    if (dataSnapshot.getValue() != null) {
                                        Object document = dataSnapshot.getValue();

                                        Gson gson = new Gson();
                                        // The snapshot value is plain Java maps and lists, and
                                        // Gson turns it back into JSON text. If the node is not a
                                        // list, new JSONArray throws, the catch below logs it, and
                                        // the previously stored list stays in place.
                                        String json_string = gson.toJson(document);
                                        // The list is local and is filled completely before it is
                                        // stored at the setter, so readers never see a half-built
                                        // list, and a parse error part way through stores nothing.
                                        ArrayList<SocialHourCouponEvent> socialHourCouponEventArrayList = new ArrayList<>();
                                        JSONArray jsonArray = new JSONArray(json_string);
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Each element goes back to a string and is mapped by
                                            // Gson onto SocialHourCouponEvent fields. An element
                                            // that is not a JSON object makes getJSONObject throw,
                                            // which aborts the whole load.
                                            socialHourCouponEventArrayList.add(new Gson().fromJson(jsonObject.toString(), SocialHourCouponEvent.class));

                                        }
                                        setSocialHourCouponEventArrayList(socialHourCouponEventArrayList);
                                        Logger.e("s-" + jsonArray);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Logger.e(databaseError.getMessage());
                    }
                });
            }

            // The setting read starts as soon as the places listener is attached, not after its
            // data arrives, so the two callbacks can finish in either order.
            getTickinTextFromAppSetings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first event whose getId equals id, and false for an unloaded or empty
     * list. A null id with a non-empty list throws inside equals, and the catch turns that into
     * false.
     */
    public boolean getIspartner(String id) {
        try {
            if (getInstance() != null && getInstance().getSocialHourCouponEventArrayList() != null && getInstance().getSocialHourCouponEventArrayList().size() != 0) {
                for (SocialHourCouponEvent socialHourCouponEvent : getInstance().getSocialHourCouponEventArrayList()
                ) {
                    if (id.equals(socialHourCouponEvent.getId())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public String getTickinText() {
        return tickinText;
    }

    public void setTickinText(String tickinText) {
        this.tickinText = tickinText;
    }

    public void getTickinTextFromAppSetings() {
        try {
            ref = FirebaseDatabase.getInstance().getReference();
            if (ref != null) {
                // This is the same one-shot read pattern as the places load, here against a single
                // value.
                ref.child("App_Setting").child("touchdown").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        try {

                            if (dataSnapshot.exists()) {
                                if (dataSnapshot.getValue() != null) {
                                    if (dataSnapshot.getValue() != null) {
                                        // toString means a numeric or boolean setting is stored as
                                        // its text form.
                                        String document = dataSnapshot.getValue().toString();

                                        setTickinText(document);
                                        Logger.e("s-" + (Object) null);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Logger.e(databaseError.getMessage());
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns null when no event has the given id
    public SocialHourCouponEvent getSocialHourCouponEvent(String venueid) {
        try {
            // Clearing the field first makes a miss return null instead of an earlier match. If
            // the list was never loaded, the loop throws a NullPointerException and the catch
            // returns null.
            this.socialHourCouponEvent = null;
            for (SocialHourCouponEvent socialHourCouponEvent : getInstance().getSocialHourCouponEventArrayList()) {
                if (venueid.equals(socialHourCouponEvent.getId())) {
                    this.socialHourCouponEvent = socialHourCouponEvent;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return socialHourCouponEvent;
    }

    public void setSocialHourCouponEvent(SocialHourCouponEvent socialHourCouponEvent) {
        this.socialHourCouponEvent = socialHourCouponEvent;
    }
}
