/*
 * Starts the launcher activity in Robolectric against a local RecipeService, lets the main looper
 * run once, and walks the whole view tree, printing what it finds. The server is stopped in a
 * finally block, so the port is released even when setup throws.
 */
package com.belsania.recipefinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import recipeservice.RecipeService;

/**
 * The README's start command: starts the launcher activity in Robolectric, with the recipe
 * service stand-in on this machine, and prints each visible view's id and text or picture.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RecipeService service = new RecipeService(8080);
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // A single idle pass runs only what is already queued, so content that comes later
            // from network threads may be missing from the printout.
            shadowOf(Looper.getMainLooper()).idle();
            print(activity.getWindow().getDecorView(), activity.getResources());
        } finally {
            service.stop();
        }
    }

    private static void print(View view, Resources resources) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "(no id)" : resources.getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            System.out.println(id + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            Drawable picture = ((ImageView) view).getDrawable();
            // A drawable that was not made from a resource gives 0, and then the Drawable's own
            // toString is printed.
            int resource = picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
            System.out.println(id + ": picture " + (resource == 0 ? picture : resources.getResourceEntryName(resource)));
        } else if (view.getId() != View.NO_ID) {
            System.out.println(id);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), resources);
            }
        }
    }
}
