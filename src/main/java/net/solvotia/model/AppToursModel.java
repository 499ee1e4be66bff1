/*
 * Builds the fixed, ordered list of intro-tour slides, each holding a title, a body text and a
 * drawable resource id. The private constructor leaves initAppTours as the only way to create
 * entries. It reads every string through the given Context, so the text follows that Context's
 * configuration at call time and does not update afterwards. Getters and setters then let a caller
 * read or change a slide after the list is built.
 */
package net.solvotia.model;

import android.content.Context;

import java.util.ArrayList;

import net.solvotia.R;

public class AppToursModel {


    /**
     * This is title text already resolved from resources, not a resource id.
     */
    private String title;
    private String displayText;
    /**
     * This is a drawable resource id from R.drawable, not a bitmap, so a view still has to load
     * it, for example through setImageResource.
     */
    private int imageID;

    private AppToursModel(String title, String displayText, int imageID) {
        this.title = title;
        this.displayText = displayText;
        this.imageID = imageID;
    }

    /**
     * Returns a new list with 23 slides in display order on every call. Position n uses
     * slide_textn and ic_intro_(n+1): position 0 pairs slide_text0 with ic_intro_1, and position
     * 22 pairs slide_text22 with ic_intro_23. A null context throws at the first getString call.
     */
    public static ArrayList<AppToursModel> initAppTours(Context context) {
        ArrayList<AppToursModel> appToursModelArrayList = new ArrayList<>();
        // Insertion order is the slide order, so adding or moving a line here shifts every later
        // position.
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_one_title), context.getString(R.string.slide_text0), R.drawable.ic_intro_1));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_two_title), context.getString(R.string.slide_text1), R.drawable.ic_intro_2));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_three_title), context.getString(R.string.slide_text2), R.drawable.ic_intro_3));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_four_title), context.getString(R.string.slide_text3), R.drawable.ic_intro_4));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_five_title), context.getString(R.string.slide_text4), R.drawable.ic_intro_5));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_six_title), context.getString(R.string.slide_text5), R.drawable.ic_intro_6));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_seven_title), context.getString(R.string.slide_text6), R.drawable.ic_intro_7));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_eight_title), context.getString(R.string.slide_text7), R.drawable.ic_intro_8));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text8), R.drawable.ic_intro_9));

        // From this entry to the end, each slide takes its title from slide_nine_title, and only
        // the body text and the image advance.
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text9), R.drawable.ic_intro_10));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text10), R.drawable.ic_intro_11));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text11), R.drawable.ic_intro_12));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text12), R.drawable.ic_intro_13));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text13), R.drawable.ic_intro_14));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text14), R.drawable.ic_intro_15));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text15), R.drawable.ic_intro_16));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text16), R.drawable.ic_intro_17));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text17), R.drawable.ic_intro_18));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text18), R.drawable.ic_intro_19));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text19), R.drawable.ic_intro_20));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text20), R.drawable.ic_intro_21));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text21), R.drawable.ic_intro_22));
        appToursModelArrayList.add(new AppToursModel(context.getString(R.string.slide_nine_title), context.getString(R.string.slide_text22), R.drawable.ic_intro_23));


        // The list is not cached, so each caller owns its copy and can change it without affecting
        // other callers.
        return appToursModelArrayList;


    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }
}
