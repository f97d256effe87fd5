/*
 * Checks the app's server-backed ad, token and config calls against an AppServerStub that listens
 * on the port named by the "proxy.port" system property and answers from a JSON data file. One
 * server serves every test in the class, so its request log grows across tests; each test
 * therefore counts requests relative to a count it takes itself. AsyncTasks run inline, and idle()
 * drains the main looper so their callbacks have run before the asserts.
 */
package com.dalnenex.smartscreenonoff;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnenex.smartscreenonoff.AppContent.Content.AppCache;
import com.dalnenex.smartscreenonoff.AppContent.Content.CacheBase;
import com.dalnenex.smartscreenonoff.AppContent.Content.MyService;
import com.dalnenex.smartscreenonoff.AppContent.Content.RewardedActivity;
import com.dalnenex.smartscreenonoff.AppContent.Content.ShowFloatingService;
import com.dalnenex.smartscreenonoff.AppContent.common.AppBusiness;
import com.dalnenex.smartscreenonoff.AppContent.common.Common;
import com.dalnenex.smartscreenonoff.AppContent.common.IMac;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.util.Date;

import server.AppServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server calls reach the stand-in server through the proxy settings that the build gives the
 * test JVM.
 */
public class AdsServerTest extends AppTestBase {
    /**
     * Static because one server is started once for the class; its requests() log keeps entries
     * from earlier tests.
     */
    private static AppServerStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The data path is relative, so it resolves against the test JVM's working directory.
        server = new AppServerStub(Integer.getInteger("proxy.port"), Paths.get("stubs/server/app-server-data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void tasksRunAtOnce() {
        // Each AsyncTask runs its background work inline on the calling thread, while its result
        // callbacks are still posted to the main looper, which is why server calls below are
        // followed by idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void anAdPathStartsTheStandInWhichEndsAndNoneWhileRewarded() {
        AppBusiness.showIns(app, 1, 0);
        // Runs MyService with the intent the app itself sent, so the service sees the same extras.
        MyService ad = runService(MyService.class, nextService(MyService.class)).get();
        assertTrue(shadowOf(ad).isStoppedBySelf());

        // Puts "EndAds" one hour ahead (3,600,000 ms), formatted to the minute, so it is still at
        // least 59 minutes in the future; while it lies ahead, no MyService start request follows.
        CacheBase.getInstance().putString("EndAds", Common.convertDateToString(new Date(System.currentTimeMillis() + 3_600_000), "yyyy/MM/dd HH:mm"));
        AppBusiness.showIns(app, 1, 0);
        assertNull(nextService(MyService.class));
    }

    @Test
    public void theRewardedScreenAsksToRetryAndClosesOnOk() {
        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class).setup().get();
        // Called directly, as if the video had been closed early; the dialog shown must carry the
        // left-video title.
        rewarded.onRewardedVideoAdClosed();
        assertEquals(app.getString(R.string.left_video_ad_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        rewarded.findViewById(R.id.tvOK).performClick();
        assertTrue(rewarded.isFinishing());
    }

    @Test
    public void theAdsInfoFromTheServerSetsTheAdDrawAndIsNotAskedAgainWhileFresh() {
        // Before any server answer, the draw bound read from AppCache is 25.
        assertEquals(25, AppCache.getInstance().getTimeToShow());
        runService(ShowFloatingService.class, null);
        // Starting the floating service and then broadcasting USER_PRESENT leads to the ads-info
        // call; its answer is cached under "AppManager" with a positive "LongAds" value and turns
        // the bound into 7.
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));

        assertTrue(CacheBase.getInstance().getString("AppManager").contains("randomToAds"));
        assertTrue(CacheBase.getInstance().getLong("LongAds") > 0);
        assertEquals(7, AppCache.getInstance().getTimeToShow());

        int asked = count("getAdsInfo");
        // Asked again at once, the cached answer is still fresh, so the request count must not
        // change.
        IMac.callToGetManager(app, app.getPackageName(), true);
        idle();
        assertEquals(asked, count("getAdsInfo"));
    }

    @Test
    public void theTokenIsKeptOnlyWhenTheServerSaysStatusTrue() {
        // An empty token leaves nothing stored locally.
        IMac.sendToServer(app, "");
        idle();
        assertNull(IMac.getToken(app));

        IMac.sendToServer(app, "token-1");
        idle();
        assertEquals("token-1", IMac.getToken(app));
        // The server's device record is keyed by the Android ID and holds the token under
        // "devicetoken".
        assertEquals("token-1", server.devices().get(IMac.getAndroidID(app)).get("devicetoken").getAsString());
    }

    @Test
    public void theDailyConfigIsFetchedOnceADay() {
        int asked = count("get-config");
        IMac.callGetConfig();
        idle();
        // A second call on the same day sends no new request, so the two calls together add
        // exactly one.
        IMac.callGetConfig();
        idle();
        assertEquals(asked + 1, count("get-config"));
        // The check looks for a value from the stub's data file inside the cached config.
        assertTrue(CacheBase.getInstance().getString("AppConfigggV2").contains("j7e3g"));
    }

    private static int count(String call) {
        // Matches by substring, so any logged request whose text contains the name counts.
        return (int) server.requests().stream().filter(request -> request.contains(call)).count();
    }
}
