/*
 * Holds one venue category read from JSON through Gson, and also a catalog of fixed category
 * entries that are grouped into FilterCategoryModel lists. initCategory fills the catalog fields
 * of the instance it runs on with newly built entries. getPurposeCategories and initPlaceList call
 * initCategory when the fields they need are null, then wrap subsets of those shared entries into
 * groups, each with a number, a label and two drawable ids. getWhatsOnYourMind rebuilds the
 * purpose groups on each call and returns the purpose text of the first group that contains a
 * given id. getCategory only reads the catalog, so it sees null unless one of those methods has
 * already run on the same instance.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.solvotia.R;

/**
 * The class is Serializable, so Java serialization writes every non-transient field, including the
 * catalog fields once initCategory has filled them. The entries that initCategory creates have
 * their own catalog fields left null, so that nesting stops one level down.
 */
public class CategoryModel implements Serializable {

    /**
     * Each of the seven annotated fields maps to the JSON key of the same name. The fields are
     * public, so callers may set them directly as well as through the setters.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("pluralName")
    public String pluralName;
    /**
     * In the catalog, shortName usually repeats name word for word; the residential and indie
     * movie theater entries are the only ones that use a different, shorter form.
     */
    @SerializedName("shortName")
    public String shortName;
    /**
     * This is a boxed Boolean, so it is null when the key is missing from the JSON or when the
     * no-argument constructor was used. Every catalog entry sets it to false.
     */
    @SerializedName("primary")
    public Boolean primary;
    /**
     * In every catalog entry, prefix is a web address ending in an underscore and suffix is
     * ".png". Nothing in this class joins the two strings.
     */
    @SerializedName("prefix")
    public String prefix;
    @SerializedName("suffix")
    public String suffix;

    /**
     * Stores the seven values exactly as given, with no checks. initCategory builds every catalog
     * entry through this constructor, which leaves the new entry's own catalog fields null.
     */
    public CategoryModel(String id,String name, String pluralName,String shortName,Boolean primary, String prefix, String suffix) {
        this.id=id;
        this.name = name;
        this.pluralName = pluralName;
        this.shortName = shortName;
        this.primary=primary;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Leaves every field null. Gson can use it when creating instances from JSON, and the builder
     * methods below fill the catalog lazily.
     */
    public CategoryModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPluralName() {
        return pluralName;
    }

    public void setPluralName(String pluralName) {
        this.pluralName = pluralName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it straight into a boolean would then
     * throw a NullPointerException.
     */
    public Boolean getPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * These catalog entries are null until initCategory runs on this instance. They belong to each
     * instance, so two CategoryModel objects each build and hold their own set. The groups made by
     * the builder methods hold these same objects, not copies.
     */
    public CategoryModel movieTheatre,bar,communityCollege,generalCollegeUniversity,sororityHouse,university,convention,festival,café,coffeeShop,gastropub,nightclub,
    beach,campground,lake,nationalPark,park,skiArea,auditorium,clubHouse,communityCenter,conventionCenter,fair,library,radioStation,spiritualCenter,
    tvStation,weddingHall,winery,multiplex,brewery,irishPub,bowlingAlley,rvPark,musicFestival,residential,indieMovieTheter,pier,hotel,themePark,musicVenue,shoppingMall,airport,
    comedyClub,outletMall,shoppingPlaza,concertHall,lightRailStation,metroStation,streetFair,trainStation,port,cruise,parade,tradeFair,stateProvincialPark,filmStudio,gym
            ,racetrack,stadium,casino,sportingEvent,lounge,food;

    /**
     * Returns a new list whose only element is residential. It does not call initCategory, so on a
     * fresh instance that element is null.
     */
    public ArrayList<CategoryModel> getCategory(){

        ArrayList<CategoryModel> categoryModelArrayList=new ArrayList<>();
        categoryModelArrayList.add(residential);
        return categoryModelArrayList;
    }


    /**
     * Assigns a newly built entry to every catalog field. A second call replaces every field with
     * new objects, so lists built earlier keep the old entries while lists built later get the new
     * ones. Each entry gets primary false and the suffix ".png".
     */
    public void initCategory(){
        // Each assignment stands alone, and no field is read while this method runs, so the order
        // of the lines below does not matter.
        movieTheatre=new CategoryModel("4bf58dd8d48988d17f941735","Movie Theater","Movie Theaters","Movie Theater",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/movietheater_",".png");
        // Multiplex uses one string for name, pluralName and shortName and reuses the movie
        // theater prefix, so only its id and names set it apart from movieTheatre.
        multiplex=new CategoryModel("4bf58dd8d48988d180941735","Multiplex","Multiplex","Multiplex",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/movietheater_",".png");
        gym=new CategoryModel("4bf58dd8d48988d175941735","Gym","Gyms","Gym",false,"https://ss3.4sqi.net/img/categories_v2/building/gym_",".png");
        comedyClub=new CategoryModel("4bf58dd8d48988d18e941735","Comedy Club","Comedy Clubs","Comedy Club",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/comedyclub_",".png");
        bowlingAlley=new CategoryModel("4bf58dd8d48988d1e4931735","Bowling Alley","Bowling Alleys","Bowling Alley",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/bowling_",".png");
        casino=new CategoryModel("4bf58dd8d48988d17c941735","Casino","Casinos","Casino",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/casino_",".png");
        musicVenue=new CategoryModel("4bf58dd8d48988d1e5931735","Music Venue","Music Venues","Music Venue",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/musicvenue_",".png");
        // Concert hall reuses the music venue prefix, and several event and building entries below
        // also share a default prefix. The id is the only field guaranteed to differ between such
        // entries.
        concertHall=new CategoryModel("5032792091d4c4b30a586d5c","Concert Hall","Concert Halls","Concert Hall",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/musicvenue_",".png");
        stadium=new CategoryModel("4bf58dd8d48988d184941735","Stadium","Stadiums","Stadium",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/stadium_",".png");
        racetrack=new CategoryModel("4bf58dd8d48988d1f4931735","Racetrack","Racetracks","Racetrack",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/racetrack_",".png");
        themePark=new CategoryModel("4bf58dd8d48988d182941735","Theme Park","Theme Parks","Theme Park",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/themepark_",".png");
        //education
        communityCollege=new CategoryModel("4bf58dd8d48988d1a2941735","Community College","Community Colleges","Community College",false,"https://ss3.4sqi.net/img/categories_v2/education/communitycollege_",".png");
        generalCollegeUniversity=new CategoryModel("4bf58dd8d48988d1a8941735","General College & University","General College & Universitys","General College & University",false,"https://ss3.4sqi.net/img/categories_v2/education/other_",".png");
        sororityHouse=new CategoryModel("4bf58dd8d48988d141941735","Sorority House","Sorority Houses","Sorority House",false,"https://ss3.4sqi.net/img/categories_v2/education/frathouse_",".png");
        university=new CategoryModel("4bf58dd8d48988d1ae941735","University","Universities","University",false,"https://ss3.4sqi.net/img/categories_v2/education/default_",".png");
        //event
        convention=new CategoryModel("5267e4d9e4b0ec79466e48c9","Convention","Conventions","Convention",false,"https://ss3.4sqi.net/img/categories_v2/event/default_",".png");
        festival=new CategoryModel("5267e4d9e4b0ec79466e48c7","Festival","Festivals","Festival",false,"https://ss3.4sqi.net/img/categories_v2/event/default_",".png");
        musicFestival=new CategoryModel("5267e4d9e4b0ec79466e48d1","Music Festival","Music Festivals","Music Festival",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/musicvenue_rockclub_",".png");
        sportingEvent=new CategoryModel("5bae9231bedf3950379f89c5","Sporting Event","Sporting Events","Sporting Event",false,"https://ss3.4sqi.net/img/categories_v2/event/default_",".png");
        parade=new CategoryModel("52741d85e4b0d5d1e3c6a6d9","Parade Event","Parade Events","Parade Event",false,"https://ss3.4sqi.net/img/categories_v2/event/default_",".png");
        streetFair=new CategoryModel("5267e4d8e4b0ec79466e48c5","Street Fair","Street Fairs","Street Fair",false,"https://ss3.4sqi.net/img/categories_v2/event/default_",".png");
        tradeFair=new CategoryModel("5bae9231bedf3950379f89c3","Trade Fair","Trade Fairs","Trade Fair",false,"https://ss3.4sqi.net/img/categories_v2/event/default_",".png");
        //food
        café=new CategoryModel("4bf58dd8d48988d16d941735","Café","Cafés","Café",false,"https://ss3.4sqi.net/img/categories_v2/food/cafe_",".png");
        coffeeShop=new CategoryModel("4bf58dd8d48988d1e0931735","Coffee Shop","Coffee Shops","Coffee Shop",false,"https://ss3.4sqi.net/img/categories_v2/food/coffeeshop_",".png");
        gastropub=new CategoryModel("4bf58dd8d48988d155941735","Gastropub","Gastropubs","Gastropub",false,"https://ss3.4sqi.net/img/categories_v2/food/gastropub_",".png");
        // Food uses one string for name, pluralName and shortName, and it appears in no group
        // built by this class.
        food=new CategoryModel("4d4b7105d754a06374d81259","Food","Food","Food",false,"https://ss3.4sqi.net/img/categories_v2/food/default_",".png");
        //nightlife
        irishPub=new CategoryModel("52e81612bcbc57f1066b7a06","Irish Pub","Irish Pubs","Irish Pub",false,"https://ss3.4sqi.net/img/categories_v2/nightlife/pub_",".png");
        bar=new CategoryModel("4bf58dd8d48988d116941735","Bar","Bars","Bar",false,"https://ss3.4sqi.net/img/categories_v2/nightlife/pub_",".png");
        brewery=new CategoryModel("50327c8591d4c4b30a586d5d","Brewery","Breweries","Brewery",false,"https://ss3.4sqi.net/img/categories_v2/food/brewery_",".png");
        lounge=new CategoryModel("4bf58dd8d48988d121941735","Lounge","Lounges","Lounge",false,"https://ss3.4sqi.net/img/categories_v2/nightlife/default_",".png");
        nightclub=new CategoryModel("4bf58dd8d48988d11f941735","Nightclub","Nightclubs","Nightclub",false,"https://ss3.4sqi.net/img/categories_v2/nightlife/nightclub_",".png");
        //parks_outdoors
        beach=new CategoryModel("4bf58dd8d48988d1e2941735","Beach","Beaches","Beach",false,"https://ss3.4sqi.net/img/categories_v2/parks_outdoors/beach_",".png");
        campground=new CategoryModel("4bf58dd8d48988d1e4941735","Campground","Campgrounds","Campground",false,"https://ss3.4sqi.net/img/categories_v2/parks_outdoors/campground_",".png");
        lake=new CategoryModel("4bf58dd8d48988d1e4941735","Lake","Lakes","Lake",false,"https://ss3.4sqi.net/img/categories_v2/parks_outdoors/lake_",".png");
        nationalPark=new CategoryModel("4bf58dd8d48988d1e4941735","National Park","National Parks","National Park",false,"https://ss3.4sqi.net/img/categories_v2/parks_outdoors/hikingtrail_",".png");
        park=new CategoryModel("4bf58dd8d48988d163941735","Park","Parks","Park",false,"https://ss3.4sqi.net/img/categories_v2/parks_outdoors/park_",".png");
        skiArea=new CategoryModel("4bf58dd8d48988d1e9941735","Ski Area","Ski Areas","Ski Area",false,"https://ss3.4sqi.net/img/categories_v2/parks_outdoors/ski_snowboard_",".png");
        stateProvincialPark=new CategoryModel("5bae9231bedf3950379f89d0","State / Provincial Park","State / Provincial Parks","State / Provincial Park",false,"https://ss3.4sqi.net/img/categories_v2/parks_outdoors/default_",".png");
        //building
        auditorium=new CategoryModel("4bf58dd8d48988d173941735","Auditorium","Auditoriums","Auditorium",false,"https://ss3.4sqi.net/img/categories_v2/building/auditorium_",".png");
        clubHouse=new CategoryModel("52e81612bcbc57f1066b7a35","Club House","Club Houses","Club House",false,"https://ss3.4sqi.net/img/categories_v2/building/default_",".png");
        communityCenter=new CategoryModel("52e81612bcbc57f1066b7a34","Community Center","Community Centers","Community Center",false,"https://ss3.4sqi.net/img/categories_v2/building/default_",".png");
        conventionCenter=new CategoryModel("4bf58dd8d48988d1ff931735","Convention Center","Convention Centers","Convention Center",false,"https://ss3.4sqi.net/img/categories_v2/building/conventioncenter_",".png");
        fair=new CategoryModel("4eb1daf44b900d56c88a4600","Fair","Fairs","Fair",false,"https://ss3.4sqi.net/img/categories_v2/building/fair_",".png");
        library=new CategoryModel("4bf58dd8d48988d12f941735","Library","Libraries","Library",false,"https://ss3.4sqi.net/img/categories_v2/building/library_",".png");
        radioStation=new CategoryModel("5032856091d4c4b30a586d63","Radio Station","Radio Stations","Radio Station",false,"https://ss3.4sqi.net/img/categories_v2/building/default_",".png");
        spiritualCenter=new CategoryModel("4bf58dd8d48988d131941735","Spiritual Center","Spiritual Centers","Spiritual Center",false,"https://ss3.4sqi.net/img/categories_v2/building/religious_",".png");
        tvStation=new CategoryModel("52e81612bcbc57f1066b7a31","TV Station","TV Stations","TV Station",false,"https://ss3.4sqi.net/img/categories_v2/building/default_",".png");
        weddingHall=new CategoryModel("56aa371be4b08b9a8d5734c5","Wedding Hall","Wedding Halls","Wedding Hall",false,"https://ss3.4sqi.net/img/categories_v2/shops/bridal_",".png");
        winery=new CategoryModel("4bf58dd8d48988d14b941735","Winery","Wineries","Winery",false,"https://ss3.4sqi.net/img/categories_v2/food/winery_",".png");
        // Residential is the element getCategory returns and the only member of the apartment
        // purpose group. Its shortName is much shorter than its name.
        residential=new CategoryModel("4d954b06a243a5684965b473","Residential Building (Apartment / Condo)","Residential Buildings (Apartments / Condos)","Residential",false,"https://ss3.4sqi.net/img/categories_v2/building/apartment_",".png");
        filmStudio=new CategoryModel("56aa371be4b08b9a8d573523","Film Studio","Film Studios","Film Studio",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/movietheater_",".png");
        //shops
        outletMall=new CategoryModel("5744ccdfe4b0c0459246b4df","Outlet Mall","Outlet Malls","Outlet Mall",false,"https://ss3.4sqi.net/img/categories_v2/shops/mall_",".png");
        shoppingMall=new CategoryModel("4bf58dd8d48988d1fd941735","Shopping Mall","Shopping Malls","Shopping Mall",false,"https://ss3.4sqi.net/img/categories_v2/shops/mall_",".png");
        //travel
        airport=new CategoryModel("4bf58dd8d48988d1ed931735","Airport","Airports","Airport",false,"https://ss3.4sqi.net/img/categories_v2/travel/airport_",".png");
        cruise=new CategoryModel("55077a22498e5e9248869ba2","Cruise","Cruises","Cruise",false,"https://ss3.4sqi.net/img/categories_v2/travel/boat_",".png");
        hotel=new CategoryModel("4bf58dd8d48988d1fa931735","Hotel","Hotels","Hotel",false,"https://ss3.4sqi.net/img/categories_v2/travel/hotel_",".png");
        lightRailStation=new CategoryModel("4bf58dd8d48988d1fc931735","Light Rail Station","Light Rail Stations","Light Rail Station",false,"https://ss3.4sqi.net/img/categories_v2/travel/lightrail_",".png");
        metroStation=new CategoryModel("4bf58dd8d48988d1fd931735","Metro Station","Metro Stations","Metro Station",false,"https://ss3.4sqi.net/img/categories_v2/travel/subway_",".png");
        pier=new CategoryModel("4e74f6cabd41c4836eac4c31","Pier","Piers","Pier",false,"https://ss3.4sqi.net/img/categories_v2/travel/ferry_pier_",".png");
        port=new CategoryModel("56aa371be4b08b9a8d57353e","Port","Ports","Port",false,"https://ss3.4sqi.net/img/categories_v2/travel/boat_",".png");
        rvPark=new CategoryModel("52f2ab2ebcbc57f1066b8b53","RV Park","RV Parks","RV Park",false,"https://ss3.4sqi.net/img/categories_v2/parks_outdoors/default_",".png");
        trainStation=new CategoryModel("4bf58dd8d48988d129951735","Train Station","Train Stations","Train Station",false,"https://ss3.4sqi.net/img/categories_v2/travel/trainstation_",".png");
        //others
        indieMovieTheter=new CategoryModel("4bf58dd8d48988d17e941735","Indie Movie Theater","Indie Movie Theaters","Indie Movies",false,"https://ss3.4sqi.net/img/categories_v2/arts_entertainment/movietheater_",".png");
        shoppingPlaza=new CategoryModel("5744ccdfe4b0c0459246b4dc","Shopping Plaza","Shopping Plazas","Shopping Plaza",false,"https://ss3.4sqi.net/img/categories_v2/shops/mall_",".png");
    }

    /**
     * Builds the purpose groups in a fixed order and returns them in that order; each group gets a
     * new list, a number, a label, two drawable ids and a purpose text. On a fresh instance, the
     * first check fills the whole catalog, so every later check finds its fields set and skips
     * initCategory. Because the fields stay on the instance, repeated calls reuse the same entry
     * objects in new lists.
     */
    public ArrayList<FilterCategoryModel> getPurposeCategories() {
        ArrayList<FilterCategoryModel> filterCategoryModelArrayList=new ArrayList<>();


        ArrayList<CategoryModel> airportCategoryList=new ArrayList<>();
        // This single call fills every field used further down, not just airport.
        if(airport == null){
            initCategory();
        }
        // The airport group also holds cruise, hotel and casino. Those ids therefore resolve to
        // this group's text in getWhatsOnYourMind, which stops at the first match.
        airportCategoryList.add(airport);
        airportCategoryList.add(cruise);
        airportCategoryList.add(hotel);
        airportCategoryList.add(casino);
        // The last two constructor arguments are false for every group this class builds.
        FilterCategoryModel airportCategory=new FilterCategoryModel(1,"Airport",R.drawable.ic_cat_place_airport_selected,R.drawable.ic_cat_place_airport,airportCategoryList,false,false);
        // The purpose text is not a constructor argument; it is set afterwards. getWhatsOnYourMind
        // returns this text for any entry in the group.
        airportCategory.setCategoryPurposeText("Hey all, I would be delighted to make new Travel Connections while we are here!");
        filterCategoryModelArrayList.add(airportCategory);


        ArrayList<CategoryModel> trainCategoryList=new ArrayList<>();
        // Because the checks use &&, initCategory runs only when every listed field is null. If
        // one field is set and another is null, the null entry goes into the list as it is. The
        // same rule holds for each multi-field check below.
        if(trainStation == null && metroStation==null){
            initCategory();
        }
        trainCategoryList.add(trainStation);
        trainCategoryList.add(metroStation);
        FilterCategoryModel trainCategory=new FilterCategoryModel(2,"Train Station",R.drawable.ic_cat_place_train_station_selected,R.drawable.ic_cat_place_train_station,trainCategoryList,false,false);
        trainCategory.setCategoryPurposeText("Hey all, This is my work commute & am open to making new commute friends!");
        filterCategoryModelArrayList.add(trainCategory);


        ArrayList<CategoryModel> barCategoryList=new ArrayList<>();
        if(bar == null && gastropub==null && irishPub==null && brewery==null && winery==null){
            initCategory();
        }
        barCategoryList.add(bar);
        barCategoryList.add(gastropub);
        barCategoryList.add(irishPub);
        barCategoryList.add(brewery);
        barCategoryList.add(winery);
        FilterCategoryModel barCategory=new FilterCategoryModel(3,"Bar & Restorent",R.drawable.ic_cat_place_bar_restorant_selected,R.drawable.ic_cat_place_bar_restorant,barCategoryList,false,false);
        barCategory.setCategoryPurposeText("Hey all, I love coming here & would consider meeting you over Drinks After Work!");
        filterCategoryModelArrayList.add(barCategory);


        ArrayList<CategoryModel> cafeCategoryList=new ArrayList<>();
        if(café == null && coffeeShop==null){
            initCategory();
        }
        cafeCategoryList.add(café);
        cafeCategoryList.add(coffeeShop);
        FilterCategoryModel cafeCategory=new FilterCategoryModel(4,"Cafe",R.drawable.ic_cat_place_cafe_selected,R.drawable.ic_cat_place_cafe,cafeCategoryList,false,false);
        // This text is the same, word for word, as the bar group's, so café and coffee shop ids
        // return the same string as bar ids.
        cafeCategory.setCategoryPurposeText("Hey all, I love coming here & would consider meeting you over Drinks After Work!");
        filterCategoryModelArrayList.add(cafeCategory);


        ArrayList<CategoryModel> collegeCategoryList=new ArrayList<>();
        if(communityCollege == null && generalCollegeUniversity==null && sororityHouse==null && university==null){
            initCategory();
        }
        // The campus group holds the four education entries in the order they are built in
        // initCategory.
        collegeCategoryList.add(communityCollege);
        collegeCategoryList.add(generalCollegeUniversity);
        collegeCategoryList.add(sororityHouse);
        collegeCategoryList.add(university);
        FilterCategoryModel collegeCategory=new FilterCategoryModel(5,"Campus",R.drawable.ic_cat_place_cafe_selected,R.drawable.ic_cat_place_cafe,collegeCategoryList,false,false);
        collegeCategory.setCategoryPurposeText("Hey all, I am open to making new friends at our Campus!");
        filterCategoryModelArrayList.add(collegeCategory);


        ArrayList<CategoryModel> gymCategoryList=new ArrayList<>();
        if(gym==null){
            initCategory();
        }
        gymCategoryList.add(gym);
        FilterCategoryModel gymCategory=new FilterCategoryModel(6,"Gym",R.drawable.ic_cat_place_amusementpark_selected,R.drawable.ic_cat_place_amusementpark,gymCategoryList,false,false);
        gymCategory.setCategoryPurposeText("Hey all, I would love to partner up with a Workout Buddy at our Gym!");
        filterCategoryModelArrayList.add(gymCategory);


        ArrayList<CategoryModel> apartmentCategoryList=new ArrayList<>();
        // Residential is checked on its own here; getCategory is the only other method that reads
        // it.
        if(residential==null){
            initCategory();
        }
        apartmentCategoryList.add(residential);
        FilterCategoryModel apartmentCategory=new FilterCategoryModel(7,"Appartment",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,apartmentCategoryList,false,false);
        apartmentCategory.setCategoryPurposeText("Hey all, I would love to meet my neighbors at our Apartment Complex!");
        filterCategoryModelArrayList.add(apartmentCategory);

        ArrayList<CategoryModel> bowlingCategoryList=new ArrayList<>();
        if(bowlingAlley==null){
            initCategory();
        }
        bowlingCategoryList.add(bowlingAlley);
        FilterCategoryModel bowlingCategory=new FilterCategoryModel(8,"Bowling",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,bowlingCategoryList,false,false);
        bowlingCategory.setCategoryPurposeText("Hey all, I love coming here for Bowling with friends & you are most welcome to join us!");
        filterCategoryModelArrayList.add(bowlingCategory);

        ArrayList<CategoryModel> shoppingCategoryList=new ArrayList<>();
        if(shoppingMall==null && shoppingPlaza==null){
            initCategory();
        }
        shoppingCategoryList.add(shoppingMall);
        shoppingCategoryList.add(shoppingPlaza);
        FilterCategoryModel shoppingCategory=new FilterCategoryModel(9,"Shopping Mall",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,shoppingCategoryList,false,false);
        shoppingCategory.setCategoryPurposeText("Hey all, I love coming here to shop and hangout and would consider hanging out with other cool people.");
        filterCategoryModelArrayList.add(shoppingCategory);

        ArrayList<CategoryModel> movieCategoryList=new ArrayList<>();
        // The movie group holds movieTheatre, indieMovieTheter and multiplex in that order.
        if(movieTheatre==null && indieMovieTheter==null && multiplex==null){
            initCategory();
        }
        movieCategoryList.add(movieTheatre);
        movieCategoryList.add(indieMovieTheter);
        movieCategoryList.add(multiplex);
        FilterCategoryModel movieCategory=new FilterCategoryModel(9,"Movie",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,movieCategoryList,false,false);
        movieCategory.setCategoryPurposeText("Hey all, I love coming here to watch movies and would consider befriending other movie fans.");
        filterCategoryModelArrayList.add(movieCategory);

        // This group holds the same three entries and text as the movie group before it, with
        // number 10 and label "Movie". getWhatsOnYourMind stops at the earlier group, so this one
        // never supplies its text there.
        ArrayList<CategoryModel> sportCategoryList=new ArrayList<>();
        if(movieTheatre==null && indieMovieTheter==null && multiplex==null){
            initCategory();
        }
        sportCategoryList.add(movieTheatre);
        sportCategoryList.add(indieMovieTheter);
        sportCategoryList.add(multiplex);
        FilterCategoryModel sportCategory=new FilterCategoryModel(10,"Movie",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,sportCategoryList,false,false);
        sportCategory.setCategoryPurposeText("Hey all, I love coming here to watch movies and would consider befriending other movie fans.");
        filterCategoryModelArrayList.add(sportCategory);

        ArrayList<CategoryModel> beachCategoryList=new ArrayList<>();
        if(beach==null){
            initCategory();
        }
        beachCategoryList.add(beach);
        FilterCategoryModel beachCategory=new FilterCategoryModel(11,"Beach",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,beachCategoryList,false,false);
        beachCategory.setCategoryPurposeText("Hey all, I love coming to this beach and would consider hanging out with others in the area.");
        filterCategoryModelArrayList.add(beachCategory);

        ArrayList<CategoryModel> parkCategoryList=new ArrayList<>();
        if(park==null){
            initCategory();
        }
        parkCategoryList.add(park);
        FilterCategoryModel parkCategory=new FilterCategoryModel(12,"Park",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,parkCategoryList,false,false);
        parkCategory.setCategoryPurposeText("Hey all, I love coming to this park for walks and you are most welcome to join me. Dogs are OK.");
        filterCategoryModelArrayList.add(parkCategory);

        ArrayList<CategoryModel> clubCategoryList=new ArrayList<>();
        // clubHouse and nightclub come from different catalog sections but share this one group
        // and its drinks text.
        if(clubHouse==null && nightclub==null){
            initCategory();
        }
        clubCategoryList.add(clubHouse);
        clubCategoryList.add(nightclub);
        FilterCategoryModel clubCategory=new FilterCategoryModel(13,"Club",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,clubCategoryList,false,false);
        clubCategory.setCategoryPurposeText("Hey all, I love coming to this club and would consider meeting you over drinks.");
        filterCategoryModelArrayList.add(clubCategory);


        // Returns the fourteen groups in the order they were added. The list is new on every call,
        // but the entries inside are this instance's shared catalog objects.
        return filterCategoryModelArrayList;
    }

    /**
     * Walks the groups from getPurposeCategories in order, and within each group its entries in
     * order, comparing categoryId with each entry's id. It returns the text of the group holding
     * the first match. For example, casino's id sits in group 1, Airport, so it returns the travel
     * text. An id found in no group gives an empty string.
     */
    public String getWhatsOnYourMind(String categoryId){
        try {
            // Stays empty when nothing matches, so an unknown id yields "" rather than null.
            String purposeText="";
            // Rebuilds every group on each call, which also fills this instance's catalog if it
            // was still empty.
            ArrayList<FilterCategoryModel> FilterCategoryModelList = getPurposeCategories();
            boolean gotPurpoeName = false;
            for (int i = 0; i < FilterCategoryModelList.size(); i++) {
                for (int j = 0; j < FilterCategoryModelList.get(i).getCategoriesList().size(); j++) {
                    // categoryId is the receiver of equals, so a null categoryId throws here and
                    // ends in the catch below, which returns "". An entry whose id is null just
                    // fails to match. Each element is cast to CategoryModel before its id is read.
                    if (categoryId.equals(((CategoryModel) FilterCategoryModelList.get(i).getCategoriesList().get(j)).getId())) {
                        purposeText=FilterCategoryModelList.get(i).getCategoryPurposeText();
                        gotPurpoeName = true;
                        // This break only leaves the entry loop; the flag set above lets the outer
                        // loop stop as well.
                        break;
                    }
                }
                if (gotPurpoeName) {
                    break;
                }
            }
            return purposeText;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the place filter groups and returns them in a fixed order: Calendar first, then
     * Airport, Train Station, Hotel, Bar & Restorent, Cafe, Movie Theatre, Amusement Park,
     * Shopping Mall and Sport Arena. Unlike getPurposeCategories, it sets no purpose text on these
     * groups. Each group gets its own new list, but the entries are the instance's shared catalog
     * objects.
     */
    public ArrayList<FilterCategoryModel> initPlaceList(){
        ArrayList<FilterCategoryModel> filterCategoryModelArrayList=new ArrayList<>();
        ArrayList<CategoryModel> purposePlane=new ArrayList<>();

        // On a fresh instance this call fills every catalog field, so each later check in this
        // method finds its fields set.
        if(airport == null){
            initCategory();
        }
        purposePlane.add(airport);
        filterCategoryModelArrayList.add(new FilterCategoryModel(0,"Calendar", R.drawable.calendar_green, R.drawable.group_2_unselect,purposePlane,false,false));

        // Calendar and Airport each receive their own list holding airport once. The check just
        // above has already filled airport.
        if(airport == null){
            initCategory();
        }
        ArrayList<CategoryModel> purposeAirportPlane=new ArrayList<>();
        purposeAirportPlane.add(airport);
        filterCategoryModelArrayList.add(new FilterCategoryModel(1,"Airport",R.drawable.ic_cat_place_airport_selected,R.drawable.ic_cat_place_airport,purposeAirportPlane,false,false));

        // Only trainStation goes into this group; metroStation, which the purpose train group also
        // holds, is left out here.
        if(trainStation == null){
            initCategory();
        }
        ArrayList<CategoryModel> purposeTrainStationPlane=new ArrayList<>();
        purposeTrainStationPlane.add(trainStation);
        filterCategoryModelArrayList.add(new FilterCategoryModel(2,"Train Station",R.drawable.ic_cat_place_train_station_selected,R.drawable.ic_cat_place_train_station,purposeTrainStationPlane,false,false));

        // initCategory runs only if both fields are null. This group lists casino before hotel and
        // uses number 11.
        if(casino == null && hotel==null){
            initCategory();
        }
        ArrayList<CategoryModel> purposeHotelPlane=new ArrayList<>();
        purposeHotelPlane.add(casino);
        purposeHotelPlane.add(hotel);
        filterCategoryModelArrayList.add(new FilterCategoryModel(11,"Hotel",R.drawable.ic_cat_place_hotel_selected,R.drawable.ic_cat_place_hotel,purposeHotelPlane,false,false));

        // This group has the same entries as the bar purpose group except winery, and keeps the
        // same number, 3.
        if(bar == null && gastropub==null && irishPub==null && brewery==null){
            initCategory();
        }
        ArrayList<CategoryModel> purposeBatRestorentPlane=new ArrayList<>();
        purposeBatRestorentPlane.add(bar);
        purposeBatRestorentPlane.add(gastropub);
        purposeBatRestorentPlane.add(irishPub);
        purposeBatRestorentPlane.add(brewery);
        filterCategoryModelArrayList.add(new FilterCategoryModel(3,"Bar & Restorent",R.drawable.ic_cat_place_bar_restorant_selected,R.drawable.ic_cat_place_bar_restorant,purposeBatRestorentPlane,false,false));

        if(café == null && coffeeShop==null){
            initCategory();
        }
        ArrayList<CategoryModel> optionCafeList=new ArrayList<>();
        optionCafeList.add(café);
        optionCafeList.add(coffeeShop);
        filterCategoryModelArrayList.add(new FilterCategoryModel(4,"Cafe",R.drawable.ic_cat_place_cafe_selected,R.drawable.ic_cat_place_cafe,optionCafeList,false,false));

        // Unlike the movie purpose group, this one leaves out multiplex, so no group built here
        // holds multiplex.
        if(movieTheatre == null && indieMovieTheter==null){
            initCategory();
        }
        ArrayList<CategoryModel> optionMovieThaterList=new ArrayList<>();
        optionMovieThaterList.add(movieTheatre);
        optionMovieThaterList.add(indieMovieTheter);
        filterCategoryModelArrayList.add(new FilterCategoryModel(5,"Movie Theatre",R.drawable.ic_cat_place_movie_selected,R.drawable.ic_cat_place_movie,optionMovieThaterList,false,false));

        // The Amusement Park group holds only themePark, which no purpose group uses.
        if(themePark == null){
            initCategory();
        }
        ArrayList<CategoryModel> optionThemeParkList=new ArrayList<>();
        optionThemeParkList.add(themePark);
        filterCategoryModelArrayList.add(new FilterCategoryModel(6,"Amusement Park",R.drawable.ic_cat_place_amusementpark_selected,R.drawable.ic_cat_place_amusementpark,optionThemeParkList,false,false));

        if(shoppingMall == null && shoppingPlaza==null){
            initCategory();
        }
        ArrayList<CategoryModel> optionShoppingMallList=new ArrayList<>();
        optionShoppingMallList.add(shoppingMall);
        optionShoppingMallList.add(shoppingPlaza);
        filterCategoryModelArrayList.add(new FilterCategoryModel(7,"Shopping Mall",R.drawable.ic_cat_place_shopping_selected,R.drawable.ic_cat_place_shopping,optionShoppingMallList,false,false));

        // Sport Arena holds sportingEvent alone; the stadium and racetrack entries are not added
        // to it.
        if(sportingEvent == null){
            initCategory();
        }
        ArrayList<CategoryModel> optionArinaList=new ArrayList<>();
        optionArinaList.add(sportingEvent);
        filterCategoryModelArrayList.add(new FilterCategoryModel(9,"Sport Arena",R.drawable.ic_cat_place_sport_arina_selected,R.drawable.ic_cat_place_sport_arina,optionArinaList,false,false));

        // Returns ten groups. Calendar and Airport each hold the same airport object in separate
        // lists.
        return filterCategoryModelArrayList;
    }
}
