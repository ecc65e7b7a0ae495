/*
 * Drives MainActivity under Robolectric and checks what it leaves behind: the use count and
 * never-ask flag in shared preferences, the dialogs it shows, the intents it starts, its
 * MediaPlayer's state and the events logged under the FirebaseAnalytics tag. Most tests start
 * through launch, which seeds the preferences first, so each launch acts as a later app start with
 * a chosen history. A fixed three-second clip length lets playback end when the main looper is
 * advanced.
 */
package com.telrovio.YouNameItButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens the same preferences file the activity uses, so writes here seed it and reads here see
     * what it saved; both values are kept as strings.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);

    @Before
    public void knowClipLength() {
        // Robolectric's MediaPlayer cannot read the clip, so every source is given 3000 ms with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private ActivityController<MainActivity> launch(String useCount, String neverAsk) {
        // commit writes at once, unlike apply, so the seeded values are in place before setup runs
        // onCreate.
        prefs.edit().putString("UseCount", useCount).putString("NeverAsk", neverAsk).commit();
        // Clears the dialog from any earlier launch, so getLatestDialog reports only this launch's
        // dialog.
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; the first
     * match is clicked, and no match throws IndexOutOfBoundsException.
     */
    private static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView()
                .findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * logEvent writes the event name and its bundle to this tag, so a substring match on the
     * message finds an event.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(event));
    }

    @Test
    public void firstLaunchShowsButtonAndCountsOneUse() {
        // Preferences start empty in each test, so with no stored count this first launch stores
        // "1".
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.imgBtnJC).isShown());
        assertEquals("1", prefs.getString("UseCount", null));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(logged("OpenedApp"));
    }

    @Test
    public void pressPlaysThenStops() {
        ActivityController<MainActivity> controller = launch("0", "false");
        MainActivity activity = controller.get();
        activity.imgBtn.performClick();
        assertTrue(activity.mp.isPlaying());
        assertTrue(activity.imgBtn.isActivated());
        activity.imgBtn.performClick();
        assertFalse(activity.mp.isPlaying());
        assertFalse(activity.imgBtn.isActivated());
        assertTrue(logged("StoppedAudio"));
        // The next press puts a new player in mp, so the stopped one is kept to check that it was
        // released, which puts it in the END state.
        MediaPlayer stopped = activity.mp;
        activity.imgBtn.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
    }

    @Test
    public void clipEndResumeAndUnreadableClip() {
        ActivityController<MainActivity> controller = launch("0", "false");
        MainActivity activity = controller.get();
        activity.imgBtn.performClick();
        // Activation is cleared by hand; a pause and resume should set it again from the player
        // that is still playing.
        activity.imgBtn.setActivated(false);
        controller.pause().resume();
        assertTrue(activity.imgBtn.isActivated());

        // Four seconds passes the 3000 ms clip, so its completion runs and clears activation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.imgBtn.isActivated());
        MediaPlayer ended = activity.mp;
        activity.imgBtn.performClick();
        // A press after the end makes a new player rather than restarting the finished one.
        assertNotSame(ended, activity.mp);
        assertTrue(activity.mp.isPlaying());

        activity.imgBtn.performClick();
        // With no media info, the next source cannot be read, and the press must leave the button
        // off and nothing playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        activity.imgBtn.performClick();
        assertFalse(activity.imgBtn.isActivated());
        assertFalse(activity.mp.isPlaying());
    }

    @Test
    public void fourthLaunchShowsRateDialog() {
        // Seeded "2", this launch stores "3" and shows no dialog; seeded "3", the next launch is
        // the fourth and shows it.
        launch("2", "false");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("3", prefs.getString("UseCount", null));
        launch("3", "false");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int id : new int[] {R.id.rateOK, R.id.rateLater, R.id.rateDeny}) {
            assertTrue(((TextView) dialog.findViewById(id)).getText().length() > 0);
        }
    }

    @Test
    public void rateOpensStoreOrItsWebPage() {
        MainActivity activity = launch("3", "false").get();
        // startActivity now throws when no activity resolves the intent, which lets the rate
        // button's fallback be seen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("browser", "browser.View");
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        // The browser handles only http views at first, so the market link fails and the http
        // store page is started.
        packageManager.addIntentFilterForActivity(browser, web);
        View rate = ShadowDialog.getLatestDialog().findViewById(R.id.rateOK);

        rate.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.telrovio.YouNameItButton",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Adding the market scheme and registering the filter again lets the market link resolve,
        // so it is used instead.
        web.addDataScheme("market");
        packageManager.addIntentFilterForActivity(browser, web);
        rate.performClick();
        assertEquals("market://details?id=com.telrovio.YouNameItButton",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(logged("ClickedRateBtn"));
    }

    @Test
    public void laterResetsCountAndNeverStopsAsking() {
        launch("3", "false");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rateLater).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Later resets the count to "0" but leaves NeverAsk "false".
        assertEquals("0", prefs.getString("UseCount", null));
        assertEquals("false", prefs.getString("NeverAsk", null));
        assertTrue(logged("ChoosedAskLater"));

        launch("3", "false");
        ShadowDialog.getLatestDialog().findViewById(R.id.rateDeny).performClick();
        idle();
        assertEquals("true", prefs.getString("NeverAsk", null));
        assertTrue(logged("ChoosedNeverAsk"));

        launch("3", "false");
        // This launch seeded NeverAsk "false", so the "true" read next shows that backing out of
        // the dialog counts as never asking.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals("true", prefs.getString("NeverAsk", null));

        launch("3", "true");
        assertNull(ShadowDialog.getLatestDialog());
        // With NeverAsk "true" no dialog appears, and the count is left at the seeded "3".
        assertEquals("3", prefs.getString("UseCount", null));
    }

    @Test
    public void shareSendsStoreLink() {
        MainActivity activity = launch("0", "false").get();
        click(activity, R.string.share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The text may carry a message before the link, so only its ending is checked.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.telrovio.YouNameItButton"));
    }

    @Test
    public void followOpensWebPageOrInstalledApp() {
        MainActivity activity = launch("0", "false").get();
        int[] buttons = {R.string.facebook, R.string.instagram, R.string.twitter};
        String[] web = {"https://www.facebook.com/examplestudio", "https://www.instagram.com/examplestudio",
                "https://twitter.com/examplestudio"};
        String[] apps = {"fb://facewebmodal/f?href=https://www.facebook.com/examplestudio",
                "http://instagram.com/_u/examplestudio", "twitter://user?screen_name=examplestudio"};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.twitter.android"};
        // Each network is clicked twice: first with no app installed, giving the web address, then
        // after installing its package, giving the app's form; getNextStartedActivity takes each
        // started intent off the queue.
        for (int i = 0; i < 3; i++) {
            click(activity, buttons[i]);
            assertEquals(web[i], shadowOf(activity).getNextStartedActivity().getDataString());
            PackageInfo app = new PackageInfo();
            app.packageName = packages[i];
            shadowOf(activity.getPackageManager()).installPackage(app);
            click(activity, buttons[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(apps[i], intent.getDataString());
            assertEquals(i == 1 ? packages[1] : null, intent.getPackage());
        }
    }

    @Test
    public void pressShowsLoadedInterstitial() {
        MainActivity activity = launch("0", "false").get();
        // Launch made and loaded the ad in AdManager's static field, so a fresh AdManager sees it;
        // a press shows it, and show clears isLoaded.
        assertTrue(new AdManager().getAd().isLoaded());
        activity.imgBtn.performClick();
        assertFalse(new AdManager().getAd().isLoaded());
    }
}
