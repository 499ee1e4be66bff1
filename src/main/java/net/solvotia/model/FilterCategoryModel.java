/*
 * Represents one filter category that works both as a Gson-mappable record and as UI selection
 * state. The id, name, two int image values and a nested CategoryModel list come from the
 * constructor or from annotated JSON keys. isSelected, isTickIn and categoryPurposeText carry no
 * annotation and change through their setters. Every accessor is a plain field read or write, with
 * no checks and no copying.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterCategoryModel implements Serializable {
    @SerializedName("category_id")
    public int category_id;
    @SerializedName("name")
    public String name;
    /**
     * Both image values are ints. The constructor takes category_selected_image before
     * category_image, the reverse of the field order, so positional callers must follow the
     * parameter list and not the declarations.
     */
    @SerializedName("category_image")
    public int category_image;
    @SerializedName("category_selected_image")
    public int category_selected_image;
    @SerializedName("categoriesList")
    public ArrayList<CategoryModel> categoriesList;

    /**
     * These are boxed Booleans, so they hold null if the constructor is given null. Unboxing
     * getSelected() or getTickIn() into a boolean would then throw NullPointerException.
     */
    private Boolean isSelected = false;
    private Boolean isTickIn = false;
    /**
     * The constructor does not set this field. It starts as an empty string and changes only
     * through setCategoryPurposeText or by direct assignment, since it is public.
     */
    public String categoryPurposeText = "";

    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * categoriesList and getCategoriesList().
     */
    public FilterCategoryModel(int category_id, String name, int category_selected_image, int category_image, ArrayList<CategoryModel> categoriesList, Boolean isSelected, Boolean isTickIn) {
        this.category_id = category_id;
        this.name = name;
        this.category_image = category_image;
        this.category_selected_image = category_selected_image;
        this.categoriesList = categoriesList;
        this.isSelected = isSelected;
        this.isTickIn = isTickIn;
    }

    public String getCategoryPurposeText() {
        return categoryPurposeText;
    }

    public void setCategoryPurposeText(String categoryPurposeText) {
        this.categoryPurposeText = categoryPurposeText;
    }

    public Boolean getTickIn() {
        return isTickIn;
    }

    public void setTickIn(Boolean tickIn) {
        isTickIn = tickIn;
    }

    public ArrayList<CategoryModel> getCategoriesList() {
        return categoriesList;
    }

    public void setCategoriesList(ArrayList<CategoryModel> categoriesList) {
        this.categoriesList = categoriesList;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory_image() {
        return category_image;
    }

    public void setCategory_image(int category_image) {
        this.category_image = category_image;
    }

    public int getCategory_selected_image() {
        return category_selected_image;
    }

    public void setCategory_selected_image(int category_selected_image) {
        this.category_selected_image = category_selected_image;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
