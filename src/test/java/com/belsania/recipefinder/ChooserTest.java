/*
 * Robolectric tests of the launcher's ingredient chooser. Each test builds a MainActivity and
 * plays drags through drag(), which sends the drag start to the whole view tree and the drop to
 * one target, as the system does. They check the table layout and tags, the saucepan's contents,
 * the dimmed and untouchable state of a picture in use, what survives recreation, the intent that
 * Find sends, and how often hints appear. Saucepan state is read straight from SaucepanArea's
 * children.
 */
package com.belsania.recipefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsania.recipefinder.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {

    /**
     * Expected pictures in table order: index i sits in tableRow1 for i below 5, otherwise in
     * tableRow3, and carries tag i + 1.
     */
    private static final int[] PICTURES = {R.drawable.tomato, R.drawable.apple, R.drawable.chicken, R.drawable.fish,
            R.drawable.corn, R.drawable.pepper, R.drawable.milk, R.drawable.mushrooms, R.drawable.cheese, R.drawable.sause};

    /** As the system drags: the start goes to every view on the screen, the drop to the target alone. */
    private static void drag(View dragged, View target) {
        // The clip carries the dragged view's id as plain text.
        ClipData clip = ClipData.newPlainText("id", String.valueOf(dragged.getId()));
        // The start is dispatched from the root view so every view in the window can take part in
        // the drag, including the one being dragged.
        dragged.getRootView().dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, dragged, clip));
        // A null target ends the drag with no drop anywhere; the saucepan test uses this to drag a
        // picture back out.
        if (target != null) {
            target.dispatchDragEvent(event(DragEvent.ACTION_DROP, dragged, clip));
        }
    }

    private static DragEvent event(int action, View dragged, ClipData clip) {
        // Builds an event with zero coordinates that carries the dragged view and the clip.
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, dragged, clip.getDescription(), clip, null, null, false);
    }

    private static void dropIntoSaucepan(MainActivity activity, int... pictures) {
        for (int picture : pictures) {
            drag(activity.findViewById(picture), activity.findViewById(R.id.droparea));
        }
    }

    private static String hint(ViewGroup frame) {
        // The hint text is the first child of the frame's first child.
        return ((TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void launcherShowsTheChooser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup row1 = activity.findViewById(R.id.tableRow1);
        ViewGroup row3 = activity.findViewById(R.id.tableRow3);
        // Five pictures in each of the two rows make ten in all.
        assertEquals(10, row1.getChildCount() + row3.getChildCount());
        for (int i = 0; i < 10; i++) {
            ImageView picture = (ImageView) (i < 5 ? row1.getChildAt(i) : row3.getChildAt(i - 5));
            assertEquals(PICTURES[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
            // Tags start at 1, so the first picture is tagged 1 and the seventh is tagged 7.
            assertEquals(i + 1, picture.getTag());
        }
        assertNotNull(activity.findViewById(R.id.droparea));
        assertEquals("Find", ((TextView) activity.findViewById(R.id.findButton)).getText().toString());
        assertNotNull(activity.findViewById(R.id.imageButton1));
    }

    @Test
    public void dragIntoTheSaucepanAndBackOut() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView tomato = activity.findViewById(R.id.imageView1);
        SaucepanArea saucepan = activity.findViewById(R.id.droparea);

        dropIntoSaucepan(activity, R.id.imageView1);
        assertEquals(1, saucepan.getChildCount());
        assertEquals(1, saucepan.getChildAt(0).getTag());
        // A picture in the saucepan is dimmed to 0.35 and loses its touch listener, so it can't be
        // dragged in a second time.
        assertEquals(0.35f, tomato.getAlpha(), 0.001);
        assertNull(shadowOf(tomato).getOnTouchListener());

        // Dragging the saucepan's copy out with no drop target empties the saucepan and restores
        // the table picture's alpha and listener.
        drag(saucepan.getChildAt(0), null);
        assertEquals(0, saucepan.getChildCount());
        assertEquals(1f, tomato.getAlpha(), 0.001);
        assertNotNull(shadowOf(tomato).getOnTouchListener());
    }

    @Test
    public void saucepanSurvivesRecreationInBothOrientations() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the pictures tagged 1 and 7, the same pair whose tags findSendsTheSaucepanTags
        // expects.
        dropIntoSaucepan(controller.get(), R.id.imageView1, R.id.imageView7);
        // Landscape is checked first, then portrait, each after a recreation.
        for (String orientation : new String[] {"+land", "+port"}) {
            RuntimeEnvironment.setQualifiers(orientation);
            controller.recreate();
            MainActivity activity = controller.get();
            assertEquals(2, ((ViewGroup) activity.findViewById(R.id.droparea)).getChildCount());
            // The dropped picture stays dimmed after recreation, and a picture never dropped stays
            // at full alpha.
            assertEquals(0.35f, activity.findViewById(R.id.imageView7).getAlpha(), 0.001);
            assertEquals(1f, activity.findViewById(R.id.imageView2).getAlpha(), 0.001);
            // tableRow7 exists only in the landscape layout.
            assertEquals(orientation.equals("+land"), activity.findViewById(R.id.tableRow7) != null);
        }
    }

    @Test
    public void findSendsTheSaucepanTags() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.findButton).performClick();
        // With an empty saucepan, Find starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dropIntoSaucepan(activity, R.id.imageView1, R.id.imageView7);
        activity.findViewById(R.id.findButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchRecipesListFragmentHolderActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the saucepan's tags joined by commas.
        assertEquals("1,7", intent.getStringExtra("ingredients"));
    }

    @Test
    public void hintsShowUntilSeenHintsCountTimes() {
        // Three starts in a row with hints switched on: each shows the chooser hint, and clicking
        // the hint removes it.
        for (int start = 0; start < 3; start++) {
            UserSession.getUserSession().setShowHint(true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup frame = activity.findViewById(R.id.frame1);
            assertEquals(activity.getString(R.string.HintChooser), hint(frame));
            ((ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
            // Running the main looper's pending work lets a removal posted by the click take
            // effect before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, frame.getChildCount());
        }
        // On the fourth start the chooser hint stays hidden, even with hints switched on.
        UserSession.getUserSession().setShowHint(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup frame = activity.findViewById(R.id.frame1);
        assertEquals(0, frame.getChildCount());

        // imageButton1 still shows the ingredients hint on demand.
        activity.findViewById(R.id.imageButton1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.HintIngredients), hint(frame));
    }
}
