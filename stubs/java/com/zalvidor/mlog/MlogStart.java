/*
 * START of the app under Robolectric, its host here (the README's start command). It boots the
 * app as the device would (BOOT_COMPLETED installs and starts the mlogd stand-in through the
 * runner stand-in), launches MlogActivity and prints, tab by tab, each view's id and text.
 */
package com.zalvidor.mlog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.stubs.MlogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MlogStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MlogHost host = new MlogHost(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.await(() -> new MlogUtils().IsMlogdInstalled(false, false));

        Activity activity = Robolectric.buildActivity(MlogActivity.class).setup().get();
        ActionBar bar = activity.getActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            bar.selectTab(bar.getTabAt(i));
            host.await(() -> true);
            System.out.println("== tab \"" + bar.getTabAt(i).getText() + "\"");
            print(activity.findViewById(android.R.id.content), "");
        }
        new MlogInterface().TerminateMlogd();
    }

    private static void print(View view, String indent) {
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
