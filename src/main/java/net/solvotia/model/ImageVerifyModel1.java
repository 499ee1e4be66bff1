/*
 * Reads an image moderation result from JSON through Gson into private fields with getters,
 * setters and chainable with* methods, and adds verdict methods that compare the scores with
 * thresholds held in Utils. isVioleted checks nudity first, then weapon, drugs and alcohol, then
 * scam, then offensive content, and returns true at the first category over its limit. The face
 * helpers all work on the faces list: isFaceDetected and isSingleFace test its size, while isMinor
 * and getGenderType read only its first entry, so callers must confirm the list is non-empty
 * before using them. Every nested type is a non-static inner class, so each instance belongs to an
 * enclosing ImageVerifyModel1.
 */
package net.solvotia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import net.solvotia.view.Utils;

public class ImageVerifyModel1 implements Serializable
{

    /**
     * Pins the Java serialization version so that stored or passed instances stay readable after
     * recompiling; changing it makes earlier serialized forms fail to load.
     */
    private final static long serialVersionUID = 4968651380425120667L;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("request")
    @Expose
    private Request request;
    /**
     * Weapon, alcohol and drugs are boxed Doubles read from top-level keys. isVioleted unboxes
     * them when comparing, so any of them that is reached must be present or a
     * NullPointerException is thrown.
     */
    @SerializedName("weapon")
    @Expose
    private Double weapon;
    @SerializedName("alcohol")
    @Expose
    private Double alcohol;
    @SerializedName("drugs")
    @Expose
    private Double drugs;
    @SerializedName("scam")
    @Expose
    private Scam scam;
    @SerializedName("nudity")
    @Expose
    private Nudity nudity;
    /**
     * The top-level face object holds single and multiple scores. It is separate from the per-face
     * list below, and the face helpers in this class read only that list.
     */
    @SerializedName("face")
    @Expose
    private Face face;
    /**
     * Stays null when the response has no faces key. The size checks and get(0) calls below then
     * throw a NullPointerException, so the key must be present before any face helper is used.
     */
    @SerializedName("faces")
    @Expose
    private List<Face_> faces = null;
    @SerializedName("offensive")
    @Expose
    private Offensive offensive;
    @SerializedName("media")
    @Expose
    private Media media;

    /**
     * Counts the list entries rather than reading the single score in face: one entry gives true,
     * and zero or two entries give false.
     */
    public boolean  isSingleFace()
    {
        return   getFaces().size() == 1;
    }

    /**
     * Reads only the first face. With an empty list get(0) throws IndexOutOfBoundsException, so
     * call isFaceDetected first. With several faces the others are ignored.
     */
    public boolean  isMinor()
    {
        return   getFaces().get(0).getAttributes().isMinor();

    }

    /**
     * True as soon as the list has any entry. The thresholds in Attributes.isFaceDetected are not
     * consulted here.
     */
    public boolean  isFaceDetected()
    {
        return   getFaces().size() > 0;

    }

    /**
     * Like isMinor, this depends on the list being non-empty and reports only the first face's
     * classification.
     */
    public genderType getGenderType()
    {
        genderType type = getFaces().get(0).getAttributes().getGenderType();

        return  type;
    }


    /**
     * Checks the categories in a fixed order and stops at the first violation. For example, if
     * nudity passes but weapon is over its limit, it returns true without reading scam or
     * offensive. Nudity is read on every call and must be non-null. Scam and offensive must be
     * non-null whenever the earlier checks all pass.
     */
    public boolean isVioleted()
    {
        if(getNudity().isVioleted()){
            return true;
        }

        // The || short-circuits left to right: once weapon exceeds its limit, drugs and alcohol
        // are not unboxed. All comparisons are strict, so a score exactly equal to its threshold
        // does not count.
        if(getWeapon() > Utils.weaponViolence || getDrugs() > Utils.drugsViolence || getAlcohol() > Utils.alcoholViolence){
            return true;
        }

        if(getScam().isVioleted()){
            return true;
        }

        if(getOffensive().isVioleted()){
            return true;
        }

        return false;
    }


    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each with* method sets one field and returns this, so several values can be set in one
     * chained expression; set* does the same without returning the object.
     */
    public ImageVerifyModel1 withStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * 
     * @return
     *     The request
     */
    public Request getRequest() {
        return request;
    }

    /**
     * 
     * @param request
     *     The request
     */
    public void setRequest(Request request) {
        this.request = request;
    }

    public ImageVerifyModel1 withRequest(Request request) {
        this.request = request;
        return this;
    }

    /**
     * 
     * @return
     *     The weapon
     */
    public Double getWeapon() {
        return weapon;
    }

    /**
     * 
     * @param weapon
     *     The weapon
     */
    public void setWeapon(Double weapon) {
        this.weapon = weapon;
    }

    public ImageVerifyModel1 withWeapon(Double weapon) {
        this.weapon = weapon;
        return this;
    }

    /**
     * 
     * @return
     *     The alcohol
     */
    public Double getAlcohol() {
        return alcohol;
    }

    /**
     * 
     * @param alcohol
     *     The alcohol
     */
    public void setAlcohol(Double alcohol) {
        this.alcohol = alcohol;
    }

    public ImageVerifyModel1 withAlcohol(Double alcohol) {
        this.alcohol = alcohol;
        return this;
    }

    /**
     * 
     * @return
     *     The drugs
     */
    public Double getDrugs() {
        return drugs;
    }

    /**
     * 
     * @param drugs
     *     The drugs
     */
    public void setDrugs(Double drugs) {
        this.drugs = drugs;
    }

    public ImageVerifyModel1 withDrugs(Double drugs) {
        this.drugs = drugs;
        return this;
    }

    /**
     * 
     * @return
     *     The scam
     */
    public Scam getScam() {
        return scam;
    }

    /**
     * 
     * @param scam
     *     The scam
     */
    public void setScam(Scam scam) {
        this.scam = scam;
    }

    public ImageVerifyModel1 withScam(Scam scam) {
        this.scam = scam;
        return this;
    }

    /**
     * 
     * @return
     *     The nudity
     */
    public Nudity getNudity() {
        return nudity;
    }

    /**
     * 
     * @param nudity
     *     The nudity
     */
    public void setNudity(Nudity nudity) {
        this.nudity = nudity;
    }

    public ImageVerifyModel1 withNudity(Nudity nudity) {
        this.nudity = nudity;
        return this;
    }

    /**
     * 
     * @return
     *     The face
     */
    public Face getFace() {
        return face;
    }

    /**
     * 
     * @param face
     *     The face
     */
    public void setFace(Face face) {
        this.face = face;
    }

    public ImageVerifyModel1 withFace(Face face) {
        this.face = face;
        return this;
    }

    /**
     * 
     * @return
     *     The faces
     */
    public List<Face_> getFaces() {
        return faces;
    }

    /**
     * 
     * @param faces
     *     The faces
     */
    public void setFaces(List<Face_> faces) {
        this.faces = faces;
    }

    public ImageVerifyModel1 withFaces(List<Face_> faces) {
        this.faces = faces;
        return this;
    }

    /**
     * 
     * @return
     *     The offensive
     */
    public Offensive getOffensive() {
        return offensive;
    }

    /**
     * 
     * @param offensive
     *     The offensive
     */
    public void setOffensive(Offensive offensive) {
        this.offensive = offensive;
    }

    public ImageVerifyModel1 withOffensive(Offensive offensive) {
        this.offensive = offensive;
        return this;
    }

    /**
     * 
     * @return
     *     The media
     */
    public Media getMedia() {
        return media;
    }

    /**
     * 
     * @param media
     *     The media
     */
    public void setMedia(Media media) {
        this.media = media;
    }

    public ImageVerifyModel1 withMedia(Media media) {
        this.media = media;
        return this;
    }


    /**
     * The value none is returned whenever no score is both strictly the largest of the three and
     * above its own threshold.
     */
    public enum genderType
    {
        male,female,minor,none
    }


    /**
     * Holds per-face probabilities for female, male, minor and sunglasses as boxed Doubles. The
     * helper methods unbox female, male and minor, so those three must be present when the helpers
     * run.
     */
    public class Attributes implements Serializable
    {

        private final static long serialVersionUID = 8144155523913940312L;
        @SerializedName("female")
        @Expose
        private Double female;
        @SerializedName("male")
        @Expose
        private Double male;
        @SerializedName("minor")
        @Expose
        private Double minor;
        @SerializedName("sunglasses")
        @Expose
        private Double sunglasses;

        /**
         * 
         * @return
         *     The female
         */
        public Double getFemale() {
            return female;
        }

        /**
         * 
         * @param female
         *     The female
         */
        public void setFemale(Double female) {
            this.female = female;
        }

        public Attributes withFemale(Double female) {
            this.female = female;
            return this;
        }

        /**
         * 
         * @return
         *     The male
         */
        public Double getMale() {
            return male;
        }

        /**
         * 
         * @param male
         *     The male
         */
        public void setMale(Double male) {
            this.male = male;
        }

        public Attributes withMale(Double male) {
            this.male = male;
            return this;
        }

        /**
         * 
         * @return
         *     The minor
         */
        public Double getMinor() {
            return minor;
        }

        /**
         * 
         * @param minor
         *     The minor
         */
        public void setMinor(Double minor) {
            this.minor = minor;
        }

        public Attributes withMinor(Double minor) {
            this.minor = minor;
            return this;
        }

        /**
         * 
         * @return
         *     The sunglasses
         */
        public Double getSunglasses() {
            return sunglasses;
        }

        /**
         * 
         * @param sunglasses
         *     The sunglasses
         */
        public void setSunglasses(Double sunglasses) {
            this.sunglasses = sunglasses;
        }

        public Attributes withSunglasses(Double sunglasses) {
            this.sunglasses = sunglasses;
            return this;
        }


        /**
         * The comparison is strict: a minor score equal to Utils.minorConstant gives false.
         */
        public boolean isMinor() {
            return minor > Utils.minorConstant;
        }

        /**
         * A category wins only if its score is strictly greater than both of the others and above
         * its own threshold. For example, with male 0.7, female 0.2 and minor 0.1, the result is
         * male only if 0.7 exceeds Utils.maleConstant; otherwise the female and minor tests fail
         * because those scores are not the largest, and none is returned. With male and female
         * both at 0.45, neither is strictly greatest, so the result is none.
         */
        public genderType getGenderType() {
            if(male > female && male > minor && male > Utils.maleConstant)
            {
                return genderType.male;
            }
            else if(female > male && female > minor &&  female > Utils.femaleConstant)
            {
                return genderType.female;
            }
            // A plain if is used here, but the two branches above both return, so it behaves like
            // an else-if.
            if(minor > male && minor > female && minor > Utils.minorConstant)
            {
                return genderType.minor;
            }
            return genderType.none;
        }


        /**
         * Needs only one score over its own threshold, and that score need not be the largest.
         * With male 0.2, female 0.1 and minor 0.6, this returns true whenever 0.6 exceeds
         * Utils.minorConstant.
         */
        public boolean isFaceDetected() {
            return male > Utils.maleConstant || female > Utils.femaleConstant || minor > Utils.minorConstant ;
        }

    }

    /**
     * Holds two scores from the top-level face key, single and multiple. Nothing in this class
     * compares them with a threshold.
     */
    public class Face implements Serializable
    {

        private final static long serialVersionUID = -3916750635206382596L;
        @SerializedName("single")
        @Expose
        private Double single;
        @SerializedName("multiple")
        @Expose
        private Double multiple;

        /**
         * 
         * @return
         *     The single
         */
        public Double getSingle() {
            return single;
        }

        /**
         * 
         * @param single
         *     The single
         */
        public void setSingle(Double single) {
            this.single = single;
        }

        public Face withSingle(Double single) {
            this.single = single;
            return this;
        }

        /**
         * 
         * @return
         *     The multiple
         */

        public Double getMultiple() {
            return multiple;
        }

        /**
         * 
         * @param multiple
         *     The multiple
         */
        public void setMultiple(Double multiple) {
            this.multiple = multiple;
        }

        public Face withMultiple(Double multiple) {
            this.multiple = multiple;
            return this;
        }

    }



    /**
     * Groups the five landmark points of one detected face; each point has its own class with
     * boxed x and y values.
     */
    public class Features implements Serializable
    {

        private final static long serialVersionUID = 6588167995679681737L;
        @SerializedName("left_eye")
        @Expose
        private LeftEye leftEye;
        @SerializedName("right_eye")
        @Expose
        private RightEye rightEye;
        @SerializedName("nose_tip")
        @Expose
        private NoseTip noseTip;
        @SerializedName("left_mouth_corner")
        @Expose
        private LeftMouthCorner leftMouthCorner;
        @SerializedName("right_mouth_corner")
        @Expose
        private RightMouthCorner rightMouthCorner;

        /**
         * 
         * @return
         *     The leftEye
         */
        public LeftEye getLeftEye() {
            return leftEye;
        }

        /**
         * 
         * @param leftEye
         *     The left_eye
         */
        public void setLeftEye(LeftEye leftEye) {
            this.leftEye = leftEye;
        }

        public Features withLeftEye(LeftEye leftEye) {
            this.leftEye = leftEye;
            return this;
        }

        /**
         * 
         * @return
         *     The rightEye
         */
        public RightEye getRightEye() {
            return rightEye;
        }

        /**
         * 
         * @param rightEye
         *     The right_eye
         */
        public void setRightEye(RightEye rightEye) {
            this.rightEye = rightEye;
        }

        public Features withRightEye(RightEye rightEye) {
            this.rightEye = rightEye;
            return this;
        }

        /**
         * 
         * @return
         *     The noseTip
         */
        public NoseTip getNoseTip() {
            return noseTip;
        }

        /**
         * 
         * @param noseTip
         *     The nose_tip
         */
        public void setNoseTip(NoseTip noseTip) {
            this.noseTip = noseTip;
        }

        public Features withNoseTip(NoseTip noseTip) {
            this.noseTip = noseTip;
            return this;
        }

        /**
         * 
         * @return
         *     The leftMouthCorner
         */
        public LeftMouthCorner getLeftMouthCorner() {
            return leftMouthCorner;
        }

        /**
         * 
         * @param leftMouthCorner
         *     The left_mouth_corner
         */
        public void setLeftMouthCorner(LeftMouthCorner leftMouthCorner) {
            this.leftMouthCorner = leftMouthCorner;
        }

        public Features withLeftMouthCorner(LeftMouthCorner leftMouthCorner) {
            this.leftMouthCorner = leftMouthCorner;
            return this;
        }

        /**
         * 
         * @return
         *     The rightMouthCorner
         */
        public RightMouthCorner getRightMouthCorner() {
            return rightMouthCorner;
        }

        /**
         * 
         * @param rightMouthCorner
         *     The right_mouth_corner
         */
        public void setRightMouthCorner(RightMouthCorner rightMouthCorner) {
            this.rightMouthCorner = rightMouthCorner;
        }

        public Features withRightMouthCorner(RightMouthCorner rightMouthCorner) {
            this.rightMouthCorner = rightMouthCorner;
            return this;
        }

    }

    /**
     * One detected face: a box whose corners are given by x1, y1, x2 and y2, plus its landmarks
     * and its attribute scores. The three helper methods hand off to attributes, so attributes
     * must be non-null when they are called.
     */
    public class Face_ implements Serializable
    {

        private final static long serialVersionUID = -8094814746085732657L;
        @SerializedName("x1")
        @Expose
        private Double x1;
        @SerializedName("x2")
        @Expose
        private Double x2;
        @SerializedName("y1")
        @Expose
        private Double y1;
        @SerializedName("y2")
        @Expose
        private Double y2;
        @SerializedName("features")
        @Expose
        private Features features;
        @SerializedName("attributes")
        @Expose
        private Attributes attributes;

        /**
         * 
         * @return
         *     The x1
         */
        public Double getX1() {
            return x1;
        }

        /**
         * 
         * @param x1
         *     The x1
         */
        public void setX1(Double x1) {
            this.x1 = x1;
        }

        public Face_ withX1(Double x1) {
            this.x1 = x1;
            return this;
        }

        /**
         * 
         * @return
         *     The y1
         */
        public Double getY1() {
            return y1;
        }

        /**
         * 
         * @param y1
         *     The y1
         */
        public void setY1(Double y1) {
            this.y1 = y1;
        }

        public Face_ withY1(Double y1) {
            this.y1 = y1;
            return this;
        }

        /**
         * 
         * @return
         *     The x2
         */
        public Double getX2() {
            return x2;
        }

        /**
         * 
         * @param x2
         *     The x2
         */
        public void setX2(Double x2) {
            this.x2 = x2;
        }

        public Face_ withX2(Double x2) {
            this.x2 = x2;
            return this;
        }

        /**
         * 
         * @return
         *     The y2
         */
        public Double getY2() {
            return y2;
        }

        /**
         * 
         * @param y2
         *     The y2
         */
        public void setY2(Double y2) {
            this.y2 = y2;
        }

        public Face_ withY2(Double y2) {
            this.y2 = y2;
            return this;
        }

        /**
         * 
         * @return
         *     The features
         */
        public Features getFeatures() {
            return features;
        }

        /**
         * 
         * @param features
         *     The features
         */
        public void setFeatures(Features features) {
            this.features = features;
        }

        public Face_ withFeatures(Features features) {
            this.features = features;
            return this;
        }

        /**
         * 
         * @return
         *     The attributes
         */
        public Attributes getAttributes() {
            return attributes;
        }

        /**
         * 
         * @param attributes
         *     The attributes
         */
        public void setAttributes(Attributes attributes) {
            this.attributes = attributes;
        }

        public Face_ withAttributes(Attributes attributes) {
            this.attributes = attributes;
            return this;
        }


        /**
         * Gives the same result as Attributes.isMinor on this face's scores; the outer isMinor
         * reaches the same check through the first face in the list.
         */
        public boolean isMinor() {
            return getAttributes().isMinor();
        }

        public boolean isFaceDetected() {
            return getAttributes().isFaceDetected();
        }

        public genderType getGenderType() {
            return getAttributes().getGenderType();
        }

    }



    /**
     * LeftEye, LeftMouthCorner, NoseTip, RightEye and RightMouthCorner all share this shape: a
     * boxed x and y with getters, setters and with* methods, left null when the key is missing.
     */
    public class LeftEye implements Serializable
    {

        private final static long serialVersionUID = 4382517541426750978L;
        @SerializedName("x")
        @Expose
        private Double x;
        @SerializedName("y")
        @Expose
        private Double y;

        /**
         * 
         * @return
         *     The x
         */
        public Double getX() {
            return x;
        }

        /**
         * 
         * @param x
         *     The x
         */
        public void setX(Double x) {
            this.x = x;
        }

        public LeftEye withX(Double x) {
            this.x = x;
            return this;
        }

        /**
         * 
         * @return
         *     The y
         */
        public Double getY() {
            return y;
        }

        /**
         * 
         * @param y
         *     The y
         */
        public void setY(Double y) {
            this.y = y;
        }

        public LeftEye withY(Double y) {
            this.y = y;
            return this;
        }

    }

    public class LeftMouthCorner implements Serializable
    {

        private final static long serialVersionUID = -3825815353130968358L;
        @SerializedName("x")
        @Expose
        private Double x;
        @SerializedName("y")
        @Expose
        private Double y;

        /**
         * 
         * @return
         *     The x
         */
        public Double getX() {
            return x;
        }

        /**
         * 
         * @param x
         *     The x
         */
        public void setX(Double x) {
            this.x = x;
        }

        public LeftMouthCorner withX(Double x) {
            this.x = x;
            return this;
        }

        /**
         * 
         * @return
         *     The y
         */
        public Double getY() {
            return y;
        }

        /**
         * 
         * @param y
         *     The y
         */
        public void setY(Double y) {
            this.y = y;
        }

        public LeftMouthCorner withY(Double y) {
            this.y = y;
            return this;
        }

    }

    /**
     * Identifies the checked image by the id and uri returned in the response.
     */
    public class Media implements Serializable
    {

        private final static long serialVersionUID = -6744686236065814835L;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("uri")
        @Expose
        private String uri;

        /**
         * 
         * @return
         *     The id
         */
        public String getId() {
            return id;
        }

        /**
         * 
         * @param id
         *     The id
         */
        public void setId(String id) {
            this.id = id;
        }

        public Media withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * 
         * @return
         *     The uri
         */
        public String getUri() {
            return uri;
        }

        /**
         * 
         * @param uri
         *     The uri
         */
        public void setUri(String uri) {
            this.uri = uri;
        }

        public Media withUri(String uri) {
            this.uri = uri;
            return this;
        }

    }


    public class NoseTip implements Serializable
    {

        private final static long serialVersionUID = -1760955829661259645L;
        @SerializedName("x")
        @Expose
        private Double x;
        @SerializedName("y")
        @Expose
        private Double y;

        /**
         * 
         * @return
         *     The x
         */
        public Double getX() {
            return x;
        }

        /**
         * 
         * @param x
         *     The x
         */
        public void setX(Double x) {
            this.x = x;
        }

        public NoseTip withX(Double x) {
            this.x = x;
            return this;
        }

        /**
         * 
         * @return
         *     The y
         */
        public Double getY() {
            return y;
        }

        /**
         * 
         * @param y
         *     The y
         */
        public void setY(Double y) {
            this.y = y;
        }

        public NoseTip withY(Double y) {
            this.y = y;
            return this;
        }

    }


    /**
     * Holds three nudity scores as boxed Doubles: raw, partial and safe. isVioleted unboxes all
     * three, so each must be present.
     */
    public class Nudity implements Serializable
    {

        private final static long serialVersionUID = 8832897613753387975L;
        @SerializedName("raw")
        @Expose
        private Double raw;
        @SerializedName("safe")
        @Expose
        private Double safe;
        @SerializedName("partial")
        @Expose
        private Double partial;

        /**
         * 
         * @return
         *     The raw
         */
        public Double getRaw() {
            return raw;
        }

        /**
         * 
         * @param raw
         *     The raw
         */
        public void setRaw(Double raw) {
            this.raw = raw;
        }

        public Nudity withRaw(Double raw) {
            this.raw = raw;
            return this;
        }

        /**
         * 
         * @return
         *     The safe
         */
        public Double getSafe() {
            return safe;
        }

        /**
         * 
         * @param safe
         *     The safe
         */
        public void setSafe(Double safe) {
            this.safe = safe;
        }

        public Nudity withSafe(Double safe) {
            this.safe = safe;
            return this;
        }

        /**
         * 
         * @return
         *     The partial
         */
        public Double getPartial() {
            return partial;
        }

        /**
         * 
         * @param partial
         *     The partial
         */
        public void setPartial(Double partial) {
            this.partial = partial;
        }

        public Nudity withPartial(Double partial) {
            this.partial = partial;
            return this;
        }


        /**
         * Picks whichever of raw or partial is the strongest signal and applies only that
         * category's threshold. With raw 0.8, partial 0.1 and safe 0.1, the result is 0.8 >
         * Utils.rawNudityViolence. With raw 0.1, partial 0.6 and safe 0.3, the result is 0.6 >
         * Utils.partialNudityViolence. With safe 0.9, it is false.
         */
        public boolean isVioleted()
        {

            // This starting value is overwritten in every branch below, so it only makes the
            // variable definitely assigned.
            boolean retVal = false;

            // Raw must beat both others strictly. If raw equals partial and both exceed safe, this
            // branch is skipped and the partial threshold decides.
            if(raw > partial && raw > safe)
            {
                retVal = raw > Utils.rawNudityViolence;
            }
            else if(partial > safe)
            {
                // This branch is reached when raw is not the strict maximum and partial is above
                // safe.
                retVal = partial > Utils.partialNudityViolence;
            }
            else
            {
                // This is reached when partial is not above safe, which covers safe being the
                // highest score and ties between partial and safe.
                retVal = false;
            }

            return retVal;

        }

    }

    /**
     * Holds a single offensive-content probability; isVioleted unboxes it, so it must be present
     * when reached.
     */
    public class Offensive  implements Serializable
    {

        private final static long serialVersionUID = 1679112009415983751L;
        @SerializedName("prob")
        @Expose
        private Double prob;

        /**
         * 
         * @return
         *     The prob
         */
        public Double getProb() {
            return prob;
        }

        /**
         * 
         * @param prob
         *     The prob
         */
        public void setProb(Double prob) {
            this.prob = prob;
        }

        public Offensive withProb(Double prob) {
            this.prob = prob;
            return this;
        }


        /**
         * The check is strict: a probability exactly equal to Utils.offensiveProbViolence does not
         * count as a violation.
         */
        public boolean isVioleted()
        {
            return prob > Utils.offensiveProbViolence;
        }
    }


    /**
     * Describes the moderation request: its id, a timestamp read as a Double, and an operations
     * count as an Integer; all three are null if their keys are missing.
     */
    public class Request implements Serializable
    {

        private final static long serialVersionUID = -6561600189209297788L;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("timestamp")
        @Expose
        private Double timestamp;
        @SerializedName("operations")
        @Expose
        private Integer operations;

        /**
         * 
         * @return
         *     The id
         */
        public String getId() {
            return id;
        }

        /**
         * 
         * @param id
         *     The id
         */
        public void setId(String id) {
            this.id = id;
        }

        public Request withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * 
         * @return
         *     The timestamp
         */
        public Double getTimestamp() {
            return timestamp;
        }

        /**
         * 
         * @param timestamp
         *     The timestamp
         */
        public void setTimestamp(Double timestamp) {
            this.timestamp = timestamp;
        }

        public Request withTimestamp(Double timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * 
         * @return
         *     The operations
         */
        public Integer getOperations() {
            return operations;
        }

        /**
         * 
         * @param operations
         *     The operations
         */
        public void setOperations(Integer operations) {
            this.operations = operations;
        }

        public Request withOperations(Integer operations) {
            this.operations = operations;
            return this;
        }

    }

    public class RightEye implements Serializable
    {

        private final static long serialVersionUID = -3835582374543927853L;
        @SerializedName("x")
        @Expose
        private Double x;
        @SerializedName("y")
        @Expose
        private Double y;

        /**
         * 
         * @return
         *     The x
         */
        public Double getX() {
            return x;
        }

        /**
         * 
         * @param x
         *     The x
         */
        public void setX(Double x) {
            this.x = x;
        }

        public RightEye withX(Double x) {
            this.x = x;
            return this;
        }

        /**
         * 
         * @return
         *     The y
         */
        public Double getY() {
            return y;
        }

        /**
         * 
         * @param y
         *     The y
         */
        public void setY(Double y) {
            this.y = y;
        }

        public RightEye withY(Double y) {
            this.y = y;
            return this;
        }

    }

    public class RightMouthCorner implements Serializable
    {

        private final static long serialVersionUID = 204336315730724621L;
        @SerializedName("x")
        @Expose
        private Double x;
        @SerializedName("y")
        @Expose
        private Double y;

        /**
         * 
         * @return
         *     The x
         */
        public Double getX() {
            return x;
        }

        /**
         * 
         * @param x
         *     The x
         */
        public void setX(Double x) {
            this.x = x;
        }

        public RightMouthCorner withX(Double x) {
            this.x = x;
            return this;
        }

        /**
         * 
         * @return
         *     The y
         */
        public Double getY() {
            return y;
        }

        /**
         * 
         * @param y
         *     The y
         */
        public void setY(Double y) {
            this.y = y;
        }

        public RightMouthCorner withY(Double y) {
            this.y = y;
            return this;
        }

    }

    /**
     * Holds a single scam probability, compared against Utils.scamProbViolence in the same strict
     * way as Offensive.
     */
    public class Scam implements Serializable
    {

        private final static long serialVersionUID = -7318481020122029731L;
        @SerializedName("prob")
        @Expose
        private Double prob;

        /**
         * 
         * @return
         *     The prob
         */
        public Double getProb() {
            return prob;
        }

        /**
         * 
         * @param prob
         *     The prob
         */
        public void setProb(Double prob) {
            this.prob = prob;
        }

        public Scam withProb(Double prob) {
            this.prob = prob;
            return this;
        }


        /**
         * A score equal to the threshold returns false, and a null prob throws a
         * NullPointerException when unboxed.
         */
        public boolean isVioleted()
        {
            return prob > Utils.scamProbViolence;
        }

    }



}
