/*
 * Starts the splash activity, advances the main looper past its delay and builds the home activity
 * from the intent the splash started. It then prints the splash text, the count of recommended
 * apps not installed and every button label.
 */
package com.syvotro.facemaster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: the launcher activity in Robolectric, with the backend stand-in on
 * loopback, on to the home screen as the splash goes, then prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestSupport.useServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Assumes the content view's first child is a TextView; any other splash layout would fail
        // the cast here.
        System.out.println("splash: " + ((TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getText());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        TextView count = home.findViewById(R.id.local_recommand);
        // The count fills in asynchronously, so the test waits for non-empty text before printing
        // it.
        TestSupport.waitFor(() -> count.getText().length() > 0);
        System.out.println("home screen (" + home.getClass().getSimpleName() + "):");
        System.out.println("  recommended apps not installed: " + count.getText());
        // The buttons are the count's siblings in one parent; each is cast to TextView, and the
        // count itself is skipped.
        ViewGroup buttons = (ViewGroup) count.getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child != count)
                System.out.println("  button: " + ((TextView) child).getText());
        }
    }
}
