package com.belsania.recipefinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import recipeservice.RecipeService;

/**
 * Runs the recipe service stand-in on the port that service_base_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {

    protected static RecipeService service;

    @BeforeClass
    public static void startService() throws Exception {
        service = new RecipeService(8080);
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void forgetRequests() {
        service.requests.clear();
    }

    /** Ends the test's activities, so that none of them goes on loading in the next test. */
    @After
    public void closeActivities() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    protected <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Runs the main looper, and lets the network threads work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper for a second, for checks that nothing more follows. */
    protected static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
