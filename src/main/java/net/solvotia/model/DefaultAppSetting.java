/*
 * Holds the app-wide settings: labels, numeric limits and distances, and feature toggles. Each
 * field has its own getter and setter, with no checks and no links between fields. Some fields
 * take fixed defaults from their initializers. The rest start at Java defaults, so strings are
 * null, flags false and counts 0 until set. An instance built with new is therefore usable at once
 * with those defaults, and because it is Serializable it can be stored or passed whole.
 */
package net.solvotia.model;

import java.io.Serializable;

public class DefaultAppSetting implements Serializable {

    /**
     * A text field with an initializer starts with that fixed label, while the rest start null
     * until a setter assigns them.
     */
    private String events = "Go Out";
    /**
     * Starts at 90 and, like every int here, accepts any value, including zero or negatives.
     */
    private int audioSecond = 90;
    /**
     * Starts at 500 and sits next to placeRadius, which starts at 1000, so by default the check-in
     * distance is half the place radius.
     */
    private int checkinDistance = 500;
    /**
     * Starts at 5, but no setter enforces it, so any limit is applied only by whatever reads it.
     */
    private int communitiesLimit = 5;
    private String discover;
    private String discoverCommunitiesTitle;
    /**
     * Both call-button flags read false until a setter turns them on.
     */
    private boolean displayVideoCallButton;
    private boolean displayVoiceCallButton;
    private String experts;
    private String extendedProfile;
    private String favoritActivies = "What Tickles you?";
    private boolean instabugOnOff;
    /**
     * The is prefix belongs to the field name: isApplySearchSetting() reads it and
     * setApplySearchSetting writes it. isPlaceTopIcon and isQButton follow the same pattern.
     */
    private boolean isApplySearchSetting;
    /**
     * Explicitly false, which is also the Java default, so removing the initializer changes
     * nothing.
     */
    private boolean isPlaceTopIcon = false;
    private boolean isQButton;
    private String matches;
    /**
     * Has no initializer, so it stays 0 until set, and anything that treats it as a size cap must
     * handle 0.
     */
    private int maxImageSize;
    /**
     * Starts at 1, while travelPass, videoCall and voiceCall below start at 0.
     */
    private int noOfCheckIn = 1;
    private int placeRadius = 1000;
    private String places = "Meet";
    /**
     * The only flag that starts true; every other boolean here starts false.
     */
    private boolean showExtendedProfile = true;
    private boolean showFeedBackCount;
    private boolean showMatchStamp;
    /**
     * Null until set, so any code that parses it as a colour has to check for null first.
     */
    private String themeColorHex;
    private String touchdown;
    private int travelPass;
    private int videoCall;
    private int videoCallSecond;
    private int voiceCall;
    private int voiceCallSecond;
    /**
     * Null until set, so code that opens the link must check it first.
     */
    private String welcomeYoutubeLink;
    /**
     * The check-in limits default to 30 for checkInMaxDay and 15 for checkInTimeInterval. The
     * class keeps them independent and never checks one against the other.
     */
    private int checkInMaxDay = 30;
    private int checkInTimeInterval = 15;

    public int getAudioSecond() {
        return audioSecond;
    }

    public void setAudioSecond(int audioSecond) {
        this.audioSecond = audioSecond;
    }

    public int getCheckinDistance() {
        return checkinDistance;
    }

    public void setCheckinDistance(int checkinDistance) {
        this.checkinDistance = checkinDistance;
    }

    public int getCommunitiesLimit() {
        return communitiesLimit;
    }

    public void setCommunitiesLimit(int communitiesLimit) {
        this.communitiesLimit = communitiesLimit;
    }

    public String getDiscover() {
        return discover;
    }

    public void setDiscover(String discover) {
        this.discover = discover;
    }

    public String getDiscoverCommunitiesTitle() {
        return discoverCommunitiesTitle;
    }

    public void setDiscoverCommunitiesTitle(String discoverCommunitiesTitle) {
        this.discoverCommunitiesTitle = discoverCommunitiesTitle;
    }

    public boolean isDisplayVideoCallButton() {
        return displayVideoCallButton;
    }

    public void setDisplayVideoCallButton(boolean displayVideoCallButton) {
        this.displayVideoCallButton = displayVideoCallButton;
    }

    public boolean isDisplayVoiceCallButton() {
        return displayVoiceCallButton;
    }

    public void setDisplayVoiceCallButton(boolean displayVoiceCallButton) {
        this.displayVoiceCallButton = displayVoiceCallButton;
    }

    public String getExperts() {
        return experts;
    }

    public void setExperts(String experts) {
        this.experts = experts;
    }

    public String getExtendedProfile() {
        return extendedProfile;
    }

    public void setExtendedProfile(String extendedProfile) {
        this.extendedProfile = extendedProfile;
    }

    public String getFavoritActivies() {
        return favoritActivies;
    }

    public void setFavoritActivies(String favoritActivies) {
        this.favoritActivies = favoritActivies;
    }

    public boolean isInstabugOnOff() {
        return instabugOnOff;
    }

    public void setInstabugOnOff(boolean instabugOnOff) {
        this.instabugOnOff = instabugOnOff;
    }

    public boolean isApplySearchSetting() {
        return isApplySearchSetting;
    }

    public void setApplySearchSetting(boolean applySearchSetting) {
        isApplySearchSetting = applySearchSetting;
    }

    public boolean isPlaceTopIcon() {
        return isPlaceTopIcon;
    }

    public void setPlaceTopIcon(boolean placeTopIcon) {
        isPlaceTopIcon = placeTopIcon;
    }

    public boolean isQButton() {
        return isQButton;
    }

    public void setQButton(boolean QButton) {
        isQButton = QButton;
    }

    public String getMatches() {
        return matches;
    }

    public void setMatches(String matches) {
        this.matches = matches;
    }

    public int getMaxImageSize() {
        return maxImageSize;
    }

    public void setMaxImageSize(int maxImageSize) {
        this.maxImageSize = maxImageSize;
    }

    public int getNoOfCheckIn() {
        return noOfCheckIn;
    }

    public void setNoOfCheckIn(int noOfCheckIn) {
        this.noOfCheckIn = noOfCheckIn;
    }

    public int getPlaceRadius() {
        return placeRadius;
    }

    public void setPlaceRadius(int placeRadius) {
        this.placeRadius = placeRadius;
    }

    public String getPlaces() {
        return places;
    }

    public void setPlaces(String places) {
        this.places = places;
    }

    public boolean isShowExtendedProfile() {
        return showExtendedProfile;
    }

    public void setShowExtendedProfile(boolean showExtendedProfile) {
        this.showExtendedProfile = showExtendedProfile;
    }

    public boolean isShowFeedBackCount() {
        return showFeedBackCount;
    }

    public void setShowFeedBackCount(boolean showFeedBackCount) {
        this.showFeedBackCount = showFeedBackCount;
    }

    public boolean isShowMatchStamp() {
        return showMatchStamp;
    }

    public void setShowMatchStamp(boolean showMatchStamp) {
        this.showMatchStamp = showMatchStamp;
    }

    public String getThemeColorHex() {
        return themeColorHex;
    }

    public void setThemeColorHex(String themeColorHex) {
        this.themeColorHex = themeColorHex;
    }

    public String getTouchdown() {
        return touchdown;
    }

    public void setTouchdown(String touchdown) {
        this.touchdown = touchdown;
    }

    public int getTravelPass() {
        return travelPass;
    }

    public void setTravelPass(int travelPass) {
        this.travelPass = travelPass;
    }

    public int getVideoCall() {
        return videoCall;
    }

    public void setVideoCall(int videoCall) {
        this.videoCall = videoCall;
    }

    public int getVideoCallSecond() {
        return videoCallSecond;
    }

    public void setVideoCallSecond(int videoCallSecond) {
        this.videoCallSecond = videoCallSecond;
    }

    public int getVoiceCall() {
        return voiceCall;
    }

    public void setVoiceCall(int voiceCall) {
        this.voiceCall = voiceCall;
    }

    public int getVoiceCallSecond() {
        return voiceCallSecond;
    }

    public void setVoiceCallSecond(int voiceCallSecond) {
        this.voiceCallSecond = voiceCallSecond;
    }

    public String getWelcomeYoutubeLink() {
        return welcomeYoutubeLink;
    }

    public void setWelcomeYoutubeLink(String welcomeYoutubeLink) {
        this.welcomeYoutubeLink = welcomeYoutubeLink;
    }


    public int getCheckInMaxDay() {
        return checkInMaxDay;
    }

    public void setCheckInMaxDay(int checkInMaxDay) {
        this.checkInMaxDay = checkInMaxDay;
    }

    public int getCheckInTimeInterval() {
        return checkInTimeInterval;
    }

    public void setCheckInTimeInterval(int checkInTimeInterval) {
        this.checkInTimeInterval = checkInTimeInterval;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }


}
