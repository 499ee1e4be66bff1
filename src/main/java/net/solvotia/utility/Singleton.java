/*
 * Keeps one lazily created, process-wide object holding the app setting object and a profile draft
 * made of name, profession, age, gender, home country, introduction and four lists of
 * TickledType.Data. Callers reach it only through getInstance, so every screen that writes the
 * draft writes into the same object. getDefaultAppSetting never returns null: until
 * setDefaultAppSetting supplies a value it builds and keeps a default one.
 */
package net.solvotia.utility;

import java.util.ArrayList;

import net.solvotia.model.DefaultAppSetting;
import net.solvotia.model.TickledType;

/**
 * Process-wide holder of the remote app settings and of the profile draft being edited.
 */
public class Singleton {

    /**
     * Created by the first getInstance call and then kept for the life of the process.
     */
    private static Singleton mInstance;

    /**
     * Null until setDefaultAppSetting stores a value or the first getDefaultAppSetting call builds
     * a default.
     */
    private DefaultAppSetting defaultAppSetting;

    /**
     * Each draft field stays null until its setter runs. Age is kept as text, not as a number.
     */
    private String firstName;
    private String lastName;
    private String profession;
    private String age;
    private String gender;
    private String homeCountry;
    private String yourIntroduction;
    /**
     * The setters store the caller's list reference, so later changes the caller makes to that
     * list also show here.
     */
    private ArrayList<TickledType.Data> mRelation;
    private ArrayList<TickledType.Data> mEducation;
    private ArrayList<TickledType.Data> whyTickelArrayList;
    private ArrayList<TickledType.Data> whatTickelArrayList;

    public static Singleton getInstance() {
        if (mInstance == null)
            mInstance = new Singleton();
        return mInstance;
    }

    /**
     * Until the settings are loaded, a DefaultAppSetting with its built-in defaults is returned.
     */
    public DefaultAppSetting getDefaultAppSetting() {
        // The default built here is stored, so later calls return the same object until
        // setDefaultAppSetting replaces it. Setting null makes the next call build a fresh
        // default.
        if (defaultAppSetting == null)
            defaultAppSetting = new DefaultAppSetting();
        return defaultAppSetting;
    }

    public void setDefaultAppSetting(DefaultAppSetting defaultAppSetting) {
        this.defaultAppSetting = defaultAppSetting;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }

    public void setYourIntroduction(String yourIntroduction) {
        this.yourIntroduction = yourIntroduction;
    }

    public void setmRelation(ArrayList<TickledType.Data> mRelation) {
        this.mRelation = mRelation;
    }

    public void setmEducation(ArrayList<TickledType.Data> mEducation) {
        this.mEducation = mEducation;
    }

    public void setWhyTickelArrayList(ArrayList<TickledType.Data> whyTickelArrayList) {
        this.whyTickelArrayList = whyTickelArrayList;
    }

    public void setWhatTickelArrayList(ArrayList<TickledType.Data> whatTickelArrayList) {
        this.whatTickelArrayList = whatTickelArrayList;
    }
}
