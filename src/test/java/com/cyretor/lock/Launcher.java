/*
 * Gives tests a started activity only when the manifest declares that activity as a launcher entry
 * in this package, so a lost intent filter fails the test instead of being bypassed.
 */
package com.cyretor.lock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts an activity the way the home screen does: through its MAIN/LAUNCHER entry in the manifest. */
final class Launcher {
    static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.cyretor.lock");
        // Only activities that resolve for MAIN/LAUNCHER in this package are returned, and they
        // are matched by fully qualified class name.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0)) {
            ActivityInfo activity = info.activityInfo;
            if (activity.name.equals(activityClass.getName())) {
                main.setComponent(new ComponentName(activity.packageName, activity.name));
                // The intent passed in carries the resolved component, as a home-screen launch
                // would, and setup() drives the activity through creation to resume.
                return Robolectric.buildActivity(activityClass, main).setup();
            }
        }
        // Reached when no resolved entry matches, including when the query returns nothing.
        throw new AssertionError(activityClass.getName() + " has no launcher entry");
    }
}
