/*
 * Checks which ad banner the chapter, answers and hint screens show, as chosen by the "AdNetwork"
 * record. Each test writes the record into a temporary JSON file and names that file in the
 * firebase.database system property, which DatabaseReference reads when a listener is added. The
 * screens are then built and inspected. The Google banner sits in ad_View and the Facebook banner
 * in fb_banner. The PDF view's bottom margin shows whether room was left for a banner.
 */
package com.qualetia.acebilogyvol1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The banner that the "AdNetwork" record chooses, on each of the three reading screens. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so newFile("database.json") never
     * meets a file from an earlier test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noDatabase() {
        // System properties outlive a test, so clearing this one makes the next test start with no
        // database unless it writes one.
        System.clearProperty("firebase.database");
    }

    /**
     * Wraps the given child so it sits at AdNetwork/ads. For example, {"isGAds": "true"} becomes
     * {"AdNetwork": {"ads": {"isGAds": "true"}}}.
     */
    private void database(String child) throws Exception {
        File file = folder.newFile("database.json");
        Files.write(file.toPath(), ("{\"AdNetwork\": {\"ads\": " + child + "}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database", file.getPath());
    }

    /**
     * Chapter index 0, its answers and the hint screen, each taken through create, start and
     * resume.
     */
    private static Activity[] screens() {
        return new Activity[] {ReadingTest.chapter(0).setup().get(), ReadingTest.open(Answers.class, 0).setup().get(),
                Robolectric.setupActivity(Hint.class)};
    }

    /**
     * SecondActivity holds its book in pdfBook and the other two screens use pdfHint. The tests
     * expect a bottom margin of 140 with a banner and 0 without.
     */
    private static int bookMargin(Activity screen) {
        View book = screen.findViewById(screen instanceof SecondActivity ? R.id.pdfBook : R.id.pdfHint);
        return ((ViewGroup.MarginLayoutParams) book.getLayoutParams()).bottomMargin;
    }

    @Test
    public void googleBannerWhenIsGAdsIsTrue() throws Exception {
        // isGAds is exactly "true", so the Google banner must be the first child of a visible
        // ad_View and fb_banner must stay empty.
        database("{\"gsdkID\": \"sdk-1\", \"gbannerID\": \"banner-1\", \"fbbannerID\": \"fb-1\", \"isGAds\": \"true\"}");
        for (Activity screen : screens()) {
            ViewGroup google = screen.findViewById(R.id.ad_View);
            assertEquals(View.VISIBLE, google.getVisibility());
            assertTrue(google.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
            assertEquals(0, ((ViewGroup) screen.findViewById(R.id.fb_banner)).getChildCount());
            assertEquals(140, bookMargin(screen));
            // A banner that refreshes reports loaded again for the same view.
            ((com.google.android.gms.ads.AdView) google.getChildAt(0)).loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            // Runs the posted onAdLoaded. The count of 1 that follows shows that a second load
            // does not add a second banner.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, google.getChildCount());
        }
    }

    @Test
    public void facebookBannerOtherwise() throws Exception {
        // Only the capital T differs from the Google case, yet this record must give the Facebook
        // banner with ad_View gone.
        database("{\"gsdkID\": \"sdk-1\", \"gbannerID\": \"banner-1\", \"fbbannerID\": \"fb-1\", \"isGAds\": \"True\"}");
        for (Activity screen : screens()) {
            ViewGroup facebook = screen.findViewById(R.id.fb_banner);
            assertTrue(facebook.getChildAt(0) instanceof com.facebook.ads.AdView);
            assertEquals(View.GONE, screen.findViewById(R.id.ad_View).getVisibility());
            assertEquals(140, bookMargin(screen));
            ((com.facebook.ads.AdView) facebook.getChildAt(0)).loadAd();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, facebook.getChildCount());
        }
    }

    @Test
    public void noBannerWithoutADatabase() {
        // With no property set, DatabaseReference finds no file and sends no children, so no
        // banner appears and the margin stays 0.
        for (Activity screen : screens()) {
            assertEquals(View.GONE, screen.findViewById(R.id.ad_View).getVisibility());
            assertEquals(0, ((ViewGroup) screen.findViewById(R.id.fb_banner)).getChildCount());
            assertEquals(0, bookMargin(screen));
        }
    }

    @Test
    public void aScreenClosedBeforeTheRecordArrivesGetsNoBanner() throws Exception {
        database("{\"gsdkID\": \"sdk-1\", \"gbannerID\": \"banner-1\", \"isGAds\": \"true\"}");
        for (ActivityController<?> opened : new ActivityController<?>[] {ReadingTest.chapter(0), ReadingTest.open(Answers.class, 0),
                Robolectric.buildActivity(Hint.class)}) {
            // create() without resume, then destroy, so the read that was posted on adding the
            // listener runs only after the screen is gone. No banner may appear then.
            Activity screen = opened.create().destroy().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, screen.findViewById(R.id.ad_View).getVisibility());
        }
    }
}
