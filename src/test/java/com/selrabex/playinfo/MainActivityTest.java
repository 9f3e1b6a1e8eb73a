/*
 * Robolectric tests for MainActivity: each test installs or leaves out a fake
 * com.google.android.gms package, starts the activity, then checks the text it shows, the intents
 * it starts on clicks and menu items, its toasts, clipboard and dialogs, and how its touch
 * listener scales and clicks buttons. Background work is waited for by idling the main looper, and
 * Robolectric resets the device between tests, so each test builds its own state.
 */
package com.selrabex.playinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GMS = "com.google.android.gms";
    /**
     * The expected target of the store button and the download link, and the text expected on the
     * clipboard when nothing can open it.
     */
    private static final Uri STORE_PAGE = Uri.parse("market://details?id=" + GMS);

    /** Installs Play Services on the device; without stats their size query fails. */
    private static void installPlayServices(PackageStats stats) {
        PackageInfo info = new PackageInfo();
        info.packageName = GMS;
        info.versionName = "24.1.0";
        info.firstInstallTime = 1579089600000L; // Jan 15, 2020, noon UTC
        info.lastUpdateTime = 1615377600000L; // Mar 10, 2021, noon UTC
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GMS;
        info.applicationInfo.flags |= ApplicationInfo.FLAG_INSTALLED;
        // Null registers the package without stats, which failedSizeQueryShowsZero relies on.
        if (stats == null) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
        }
    }

    private static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible, so its views exist and its listeners are set when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        // The id must name a TextView or a subclass of it; otherwise the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The size arrives from a background task: idles the main looper until it shows, within a bound. */
    private static String awaitSize(MainActivity activity) throws InterruptedException {
        // At most 200 rounds of idling plus a 10 ms sleep, about two seconds in all, stopping as
        // soon as the field is non-empty; on timeout the empty text is returned and the caller's
        // assertion fails.
        for (int i = 0; i < 200 && text(activity, R.id.txtSize).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return text(activity, R.id.txtSize);
    }

    private static void touch(View view, int action, float x, float y) {
        // Coordinates are relative to the view: (5, 5) lies inside it and negative ones lie
        // outside. Advancing the clock by 300 ms lets any main-thread work due within that time
        // run before the caller checks.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void installedPlayServicesShowVersionDatesAndSize() throws Exception {
        // Sizes are in bytes: 1 + 40 + 8 + 1 MB add up to the 50 MB expected below.
        PackageStats stats = new PackageStats(GMS);
        stats.cacheSize = 1024 * 1024;
        stats.codeSize = 40 * 1024 * 1024;
        stats.dataSize = 8 * 1024 * 1024;
        stats.externalCacheSize = 1024 * 1024;
        installPlayServices(stats);
        MainActivity activity = start(null);

        assertEquals("Play Services are installed.", text(activity, R.id.txtServices));
        assertEquals("24.1.0", text(activity, R.id.txtVersion));
        assertEquals("Jan 15, 2020", text(activity, R.id.txtInstalledDate));
        assertEquals("Mar 10, 2021", text(activity, R.id.txtUpdatedDate));
        assertEquals("50.0 MB", awaitSize(activity));
    }

    @Test
    public void failedSizeQueryShowsZero() throws Exception {
        installPlayServices(null);
        // The failed query is shown as zero kilobytes rather than left blank.
        assertEquals("0.0 KB", awaitSize(start(null)));
    }

    @Test
    public void missingPlayServicesAreReportedAndFieldsStayEmpty() {
        // No package is installed here, so the activity sees com.google.android.gms as missing.
        MainActivity activity = start(null);
        assertEquals("Play Services are NOT installed.", text(activity, R.id.txtServices));
        for (int id : new int[] {R.id.txtVersion, R.id.txtInstalledDate, R.id.txtUpdatedDate, R.id.txtSize}) {
            assertEquals("", text(activity, id));
        }
    }

    @Test
    public void playStoreButtonOpensStorePageForResult() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.btnPlayStore).performClick();

        // Pops the record of the activity started for a result, which holds both its intent and
        // its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(STORE_PAGE, started.intent.getData());
        assertEquals(1, started.requestCode);
        // Feeds a canceled result back to check that returning from the store does not finish the
        // activity.
        shadowOf(activity).receiveResult(started.intent, MainActivity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appInfoButtonOpensSettingsForPlayServices() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.btnAppInfo).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(Uri.parse("package:" + GMS), started.getData());
    }

    @Test
    public void downloadOpensStorePage() {
        MainActivity activity = start(null);
        activity.findViewById(R.id.txtAppDwnld).performClick();
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void downloadWithNothingToOpenItCopiesTheUrl() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the click must take its fallback of copying the URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start(null);
        activity.findViewById(R.id.txtAppDwnld).performClick();

        assertEquals("URL copied, paste in browser", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(STORE_PAGE.toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aboutMenuItemShowsAboutDialog() {
        MainActivity activity = start(null);
        // A detached RoboMenu lets onCreateOptionsMenu inflate the items so findItem can locate
        // the about entry.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // True means the activity handled the item itself.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_about)));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.dialog_message), message.getText().toString());
    }

    @Test
    public void pageLinkIsOpenedAtStartOnlyForTypeOne() {
        // The extras are strings; type "1" makes the activity open page_link in a view intent
        // during startup.
        Intent launch = new Intent().putExtra("type", "1").putExtra("page_link", "https://example.org/news");
        Intent started = shadowOf(start(launch)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/news"), started.getData());

        // Only the type changes, so page_link is still present; the absence of any started
        // activity shows that the type alone gates it.
        launch.putExtra("type", "2");
        assertNull(shadowOf(start(launch)).getNextStartedActivity());
    }

    @Test
    public void firstBackWarnsAndSecondBackCloses() {
        MainActivity activity = start(null);
        // The two presses come back to back: the first only shows a toast, and the second finishes
        // the activity.
        activity.onBackPressed();
        assertEquals("Press back again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonShrinksWhileDownAndClicksWhenLiftedInside() {
        MainActivity activity = start(null);
        View button = activity.findViewById(R.id.btnAppInfo);
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        // At this point the listener has scaled the view and no click has fired yet; the 0.001
        // tolerance absorbs float rounding.
        assertEquals(0.86f, button.getScaleX(), 0.001f);
        assertNull(shadowOf(activity).getNextStartedActivity());

        touch(button, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(1f, button.getScaleX(), 0.001f);
        assertEquals(Uri.parse("package:" + GMS), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void draggedOffOrDisabledButtonDoesNotClick() {
        MainActivity activity = start(null);
        View button = activity.findViewById(R.id.btnAppInfo);
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        // Moving outside the bounds before lifting cancels the click.
        touch(button, MotionEvent.ACTION_MOVE, -20, -20);
        touch(button, MotionEvent.ACTION_UP, -20, -20);
        assertNull(shadowOf(activity).getNextStartedActivity());

        button.setEnabled(false);
        // Calls the listener directly: on a disabled view it returns false, leaving the event
        // unconsumed, and it does not mark the button pressed.
        assertFalse(new MyAnimatedTouch().onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertFalse(button.isPressed());
    }
}
