/*
 * Builds a recipe's direction steps directly into a given ViewGroup, one child per step. Text
 * steps become TextViews from cleaned-up HTML. Other steps become ImageViews that Universal Image
 * Loader fills, at a fixed 16:9 height across the screen.
 */
package com.belsania.recipefinder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belsania.recipefinder.model.RecipeInstructions;

import java.io.File;
import java.util.List;

public class DirectionsAdapter {

    private final int height;

    private final ViewGroup layout;

    private static final float IMAGE_ASPECT_RATIO=16.0f/9.0f;

    private ImageLoader imageLoader;
    private File target;
    /**
     * The height follows the screen width less the padding dimension. A 1080 px screen with 40 px
     * padding gives 1040 / (16 / 9) = 585 px.
     */
    public DirectionsAdapter(ViewGroup layout, Context context) {
        this.layout = layout;
        final int  width= layout.getResources().getDisplayMetrics().widthPixels-layout.getResources().getDimensionPixelSize(R.dimen.padding);
        height=(int )(width/IMAGE_ASPECT_RATIO);
        imageLoader= ImageLoader.getInstance();
    }

    /**
     * A null list adds nothing. Each call appends after the views already in the layout.
     */
    public void addDirections(List<RecipeInstructions> directions) {
        if(directions!=null){
            for (RecipeInstructions steps : directions) {
                add(steps,layout);
            }
        }else{
            return;
        }
    }

    private void add(RecipeInstructions direction, ViewGroup layout) {
        View view = getView(direction, layout.getContext());
        layout.addView(view);
        if(!direction.isText()){
            // The params are present here because addView has attached the view. Text steps keep
            // their default size.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private View getView(RecipeInstructions direction, Context context) {
        return  direction.isText()?newTextView(direction, context):newImageView(direction, context);
    }

    private View newImageView(RecipeInstructions direction, Context context) {
        ImageView imageView = new ImageView(context);
        imageLoader.displayImage(direction.getSrc(),imageView);
        return imageView;
    }

    private View newTextView(RecipeInstructions direction, Context context) {
        TextView textView = new TextView(context);
        // Each <p> becomes a four-space indent and each </p> a line break. CR, LF and tabs are
        // dropped, so only these tags break lines.
        textView.setText(Html.fromHtml(direction.getValue().replaceAll("<p>","&nbsp;&nbsp;&nbsp;&nbsp;").replaceAll("</p>","<br/>").replaceAll("\r","").replaceAll("\n","").replaceAll("\t","")));
        return textView;
    }

}
