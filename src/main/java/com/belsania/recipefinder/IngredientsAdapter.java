/*
 * Lists a recipe's ingredients, inflating one row per ingredient with an icon chosen by its type
 * and its name. The first and last rows get top and bottom border backgrounds, and the padding of
 * each row is kept across that change.
 */
package com.belsania.recipefinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsania.recipefinder.model.Recipe.Ingredient;

import java.util.ArrayList;
import java.util.List;

public class IngredientsAdapter extends BaseAdapter {

    private List<Ingredient> ingredients=new ArrayList<Ingredient>();

    private List<Integer> images=new ArrayList<Integer>();
    private LayoutInflater inflater;

    /**
     * The given list replaces the empty default and is held as given. Its elements must be
     * Ingredient, because getItem returns them as that type.
     */
    public IngredientsAdapter(Context context, List ingredients) {

        this.ingredients=ingredients;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return ingredients.size();
    }

    @Override
    public Ingredient getItem(int i) {

        return ingredients.get(i);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a fresh row.
        Ingredient ingridient = getItem(position);
        imagesFilling();
        View row = inflater.inflate(R.layout.ingridient_row, null);
        ImageView iv = (ImageView) row.findViewById(R.id.ingridient_image);
        // getType is used as the index into images, so types must lie from 0 to 10. Type 0 shows
        // the generic help icon.
        iv.setImageResource(images.get(ingridient.getType()));
        TextView tv = (TextView) row.findViewById(R.id.ingridient_name);
        tv.setText(ingridient.getName());
        drawBorder(position, row.findViewById(R.id.ingredient_row));
        return row;
    }
    // Gives the first and last rows rounded borders, keeping the original padding.
    private void drawBorder(int position, View backgroundView) {
        // Example with five rows: lastIndex is 4, so position 0 gets the top border and 4 the
        // bottom one, while 1 to 3 never enter the branch. With a single row, position 0 matches
        // first and gets only the top border.
        final int lastIndex = getCount() - 1;
        if (position <= 0 || position >= lastIndex) {
            // The padding is saved first because setBackgroundResource replaces it with the
            // drawable's own padding when the drawable defines any.
            final int paddingBottom = backgroundView.getPaddingBottom();
            final int paddingTop = backgroundView.getPaddingTop();
            final int paddingLeft = backgroundView.getPaddingLeft();
            final int paddingRight = backgroundView.getPaddingRight();
            int resId;
            if (position == 0) {
                resId = R.drawable.border_row_top;
            } else if (position == lastIndex) {
                resId = R.drawable.border_row_bottom;
            } else {
                return;
            }
            backgroundView.setBackgroundResource(resId);
            backgroundView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    // Image resources indexed by ingredient type.
    private void imagesFilling(){
        // The list is filled once, on the first getView, and kept for the life of the adapter.
        if (!images.isEmpty()) {
            return;
        }
        images.add(android.R.drawable.ic_menu_help);
        images.add(R.drawable.tomato);
        images.add(R.drawable.apple);
        images.add(R.drawable.chicken);
        images.add(R.drawable.fish);
        images.add(R.drawable.corn);
        images.add(R.drawable.pepper);
        images.add(R.drawable.milk);
        images.add(R.drawable.mushrooms);
        images.add(R.drawable.cheese);
        images.add(R.drawable.sause);
    }

}
