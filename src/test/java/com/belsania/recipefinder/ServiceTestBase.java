package com.belsania.recipefinder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Runs the main looper, and lets the network threads work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
