/*
 * Shows five fixed pages, 634 to 638, of a password-protected PDF asset and reopens at the
 * position last viewed, read from and written to a single preference key. A child listener on the
 * "AdNetwork" database node fills ad identifiers from each child and builds a Google or Facebook
 * banner, and a loaded banner gives the PDF view a bottom margin. Lifecycle methods pause and
 * resume the Google banner, destroy both banners and detach the listener.
 */
package com.qualetia.acebilogyvol1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Hint extends AppCompatActivity implements OnPageChangeListener {

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Zero-based position within the five filtered pages, kept current by onPageChanged.
     */
    private int pageNumber = 0;
    private int savedPage;

    PDFView hint;

    // admob
    AdRequest adRequest;
    private AdView adView;
    public String SdkId;
    public String BannerId;
    public String FullscreenId;

    // facebook
    public String FbBannerId;
    public String FbFullscreenId;
    public String FbAppId;
    private com.facebook.ads.AdView fbAdView;

    //FireBase
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ChildEventListener adNetworkListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hint);

        FirebaseApp.initializeApp(this);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");
        adNetworkListener = databaseReference.addChildEventListener(new AdNetworkListener());

        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // One key with no suffix, so a single position is remembered for this screen; the
        // preference file is private to this activity.
        savedPage = settings.getInt("retrievedPage", 0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hint = findViewById(R.id.pdfHint);

        // pages lists the only pages shown, and defaultPage indexes into that list, so a saved
        // position of 2 opens page 636.
        hint.fromAsset("cguide.pdf")
                .defaultPage(pageNumber)
                .pages(634, 635, 636, 637, 638)
                .password("cmbltechrk")
                .onPageChange(this)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();

    }

    // PDF Page Changing Listener
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // Adds 1 for display; the third of five pages reads "Answers, Page 3/5".
        setTitle(String.format("%s, Page %s/%s", "Answers", page + 1, pageCount));
    }

    // Listening Database Changes
    private class AdNetworkListener implements ChildEventListener {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            // Maps the child onto Model, whose getters supply the identifiers below.
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();

            // Using for Facebook
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();

            // Conditional Opener
            String isGads = model.getIsGAds();

            // Only the exact string "true" selects the Google banner; null or anything else builds
            // the Facebook banner.
            if (isGads != null && isGads.equals("true")) {
                prepareGBanner();
            } else {
                prepareFbBanner();
            }
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    // Loading Ad
    private void prepareGBanner() {

        // Initializes the Google Mobile Ads SDK with the identifier from the database before
        // building the banner.
        MobileAds.initialize(this, SdkId.toString());

        final AdView mAdView = new AdView(this);
        // Kept in the field so the lifecycle methods can pause, resume and destroy it.
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The size was just set, so the request is always sent.
        if (mAdView.getAdSize() != null ||
                mAdView.getAdUnitId() != null) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The container is shown before the banner view is placed in it.
                findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
                // A refreshing banner reports loaded again for the view that is already shown.
                if (mAdView.getParent() == null) {
                    ((LinearLayout) findViewById(R.id.ad_View)).addView(mAdView);
                }

                PDFView pdfView = findViewById(R.id.pdfHint);

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                // Sets a 140-pixel bottom margin on the PDF view and requests a new layout to
                // apply it.
                mlp.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }


        });

    }

    private void prepareFbBanner() {

        LinearLayout adContainer = findViewById(R.id.fb_banner);

        // Built with the placement identifier from the database and the 50-unit banner height.
        fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);


        fbAdView.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {

                // A repeated load reuses the same view, which must be added to the container only
                // once.
                if (fbAdView.getParent() == null) {
                    adContainer.addView(fbAdView);
                }

                PDFView pdfView = findViewById(R.id.pdfHint);

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                mlp.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Starts loading after the listener is set so the loaded callback is received.
        fbAdView.loadAd();

    }

    // Saving Last Opened Page
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Current zero-based position in the filtered list, restored by defaultPage on the next
        // start.
        savedPage = hint.getCurrentPage();
        // Overwrites the single key; apply writes in the background.
        editor.putInt("retrievedPage", savedPage);
        editor.apply();

    }

    // Menu item Click Operations
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation closes this screen, and the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        // Only the Google banner has pause and resume calls; the Facebook banner is just
        // destroyed.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {

        // Either banner may still be null if the listener never fired, hence the checks.
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        // Removing the stored listener stops child callbacks after the activity is destroyed.
        databaseReference.removeEventListener(adNetworkListener);
        super.onDestroy();
    }

}
