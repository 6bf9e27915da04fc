package com.meltabex.android.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README: mvn -q test -Dtest=AppStart): starts the API stand-in server, launches
 * the app's launcher activity as Android does, follows it to the screen it opens, and prints
 * which screen is in front and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost.reset();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity front = AppHost.start(launcher);
        for (Activity next = AppHost.follow(front); next != null; next = AppHost.follow(front)) {
            front = next;
        }
        AppHost.settle(front);
        System.out.println("Screen in front: " + front.getClass().getName());
        System.out.print(AppHost.texts(front));
    }
}
