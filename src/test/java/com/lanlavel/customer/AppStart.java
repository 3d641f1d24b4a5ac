/*
 * Boots the app under Robolectric against the stub server and walks the chain of screens from the
 * launcher. Each screen is built through setup. Then the main looper is advanced in half-second
 * steps until that screen starts another activity, and that intent drives the next pass. The walk
 * stops at the first screen that starts nothing within its wait.
 */
package com.lanlavel.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (README, "Start"): starts the backend replacement, launches the manifest's launcher
 * activity and follows the screens each one opens until one waits for the user, printing each
 * screen and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager picks whichever activity the manifest marks as MAIN and LAUNCHER for
        // this package.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Cleared so the wait below can tell whether this screen started anything. Twenty 500
            // ms steps give each screen ten seconds of simulated time.
            intent = null;
            // past the splash's delay, and time for the server's replies
            for (int i = 0; i < 20 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // The real sleep lets the stub server's threads answer while the simulated clock
                // stands still.
                Thread.sleep(50);
                intent = shadowOf(app).getNextStartedActivity();
            }
            // Printed after the wait, so the texts include what the server's replies filled in.
            System.out.println("Screen: " + activity.getClass().getName() + "\n" + TestSupport.texts(activity.getWindow().getDecorView()));
        }
    }
}
