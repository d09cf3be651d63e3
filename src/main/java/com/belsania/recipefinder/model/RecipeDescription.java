/*
 * Holds a recipe's full detail, filled by Gson in GetRecipeDescription. It adds rating, timings,
 * yield, nutrition and instruction steps to Recipe.
 */
package com.belsania.recipefinder.model;

import java.util.ArrayList;
import java.util.List;

public class RecipeDescription extends Recipe {

    private float rating;
    private String description;
    private int category;
    private int cuisine;
    private int cookingMethod;
    private String prepTime;
    private String totalTime;
    private String cookTime;
    private String recipeYield;

    private String nutritions;

    private ArrayList<RecipeInstructions> recipeInstructions;

    /**
     * Reads the recipeInstructions field, which Gson fills from the JSON key of that name.
     */
    public ArrayList<RecipeInstructions> getDirections() {
        return recipeInstructions;
    }

    public void setDirections(ArrayList<RecipeInstructions> recipeInstructions) {
        this.recipeInstructions = recipeInstructions;
    }

    /**
     * Returns the same inherited list as getIngredients.
     */
    public List<Recipe.Ingredient> getIngridients() {
        return ingredients;
    }
}
