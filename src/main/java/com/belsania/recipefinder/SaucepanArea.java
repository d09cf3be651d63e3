package com.belsania.recipefinder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsania.recipefinder.model.IngredientModel;

import java.util.List;

/**
 * The saucepan: one picture per ingredient in it. Each picture carries its ingredient tag and is
 * dragged like a table picture, so dragging it takes the ingredient back out.
 */
public class SaucepanArea extends LinearLayout {

    private List<IngredientModel> ingredients;

    public SaucepanArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIngredients(List<IngredientModel> ingredients) {
        this.ingredients = ingredients;
    }

    public void reDraw() {
        removeAllViews();
        for (IngredientModel ingredient : ingredients) {
            ImageView picture = new ImageView(getContext());
            picture.setImageBitmap(ingredient.getImage());
            picture.setTag(ingredient.getTag());
            picture.setOnTouchListener(new IngredientsChooserFragment.MyTouchListener());
            addView(picture, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
