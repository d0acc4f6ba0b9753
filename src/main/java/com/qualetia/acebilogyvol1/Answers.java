/*
 * Shows a short run of answer pages from a password-protected PDF asset, chosen by the integer
 * passed in the launching intent under "selectedId", and reopens at the page last seen for that
 * same integer. onCreate maps the integer to a start page and an exclusive end page, builds the
 * page list and loads the viewer, while onStop writes the current page back to this activity's
 * preferences. In parallel, a child listener on the "AdNetwork" database node reads ad identifiers
 * from each child and builds either a Google banner or a Facebook banner, and a loaded banner adds
 * a bottom margin to the PDF view. Menu items hide the action bar or open a dialog that jumps to a
 * typed page, and back restores the bar before it leaves.
 */
package com.qualetia.acebilogyvol1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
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

import java.io.Serializable;

/**
 * Implements OnPageChangeListener so the viewer can report each page change back to this activity,
 * which rewrites the title.
 */
public class Answers extends AppCompatActivity implements OnPageChangeListener {

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Book index from the intent, used as the suffix of the preference key so each index keeps its
     * own saved page; for index 3 the key is "retrievedPage3".
     */
    Integer pageTrack = 0;
    /**
     * Zero-based position within the filtered page list; seeded from the saved page and then kept
     * current by onPageChanged.
     */
    private int pageNumber = 0;
    /**
     * Last stored position, read in onCreate and overwritten in onStop with the viewer's current
     * page.
     */
    private int savedPage;

    PDFView hint;
    /**
     * Raw intent extra; the mapping chain compares it with boxed Integers, so only an Integer
     * extra can match a branch.
     */
    Serializable selectedBook;
    /**
     * Activity context kept for the jump dialog, whose listeners are anonymous classes where
     * "this" is not the activity.
     */
    final Context c = this;

    // admob
    AdRequest adRequest;
    private AdView adView;
    /**
     * These identifier fields stay null until the database listener fills them, so both banner
     * builders run only from that listener.
     */
    public String SdkId;
    public String BannerId;
    public String FullscreenId;

    // facebook
    public String FbBannerId;
    public String FbFullscreenId;
    public String FbAppId;
    /**
     * Kept in a field so the load callback can check its parent and onDestroy can destroy it.
     */
    private com.facebook.ads.AdView fbAdView;

    //FireBase
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Held so onDestroy can detach exactly this listener from the reference.
     */
    ChildEventListener adNetworkListener;

    /**
     * Per instance, as the action bar that it tracks: a new instance starts with the bar shown.
     */
    public boolean isFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hint);

        // Firebase must be initialized before FirebaseDatabase.getInstance is called on the next
        // line.
        FirebaseApp.initializeApp(this);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");
        // addChildEventListener returns the listener it was given, so this field is the same
        // object the reference will call.
        adNetworkListener = databaseReference.addChildEventListener(new AdNetworkListener());

        // getPreferences uses a file private to this activity, so these keys cannot clash with
        // other activities' preferences.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);

        selectedBook = getIntent().getSerializableExtra("selectedId");
        // Unboxes the extra as an Integer; pageTrack keys the saved page for this book.
        pageTrack = (Integer) selectedBook;

        savedPage = settings.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int startPage = 0, endPage = 0;

        // Each branch picks a start page and an exclusive end page for one book index; for index 0
        // the pair 32 and 34 yields pages 32 and 33. An index outside 0 to 21 leaves both at 0.
        if (selectedBook.equals(0)) {
            startPage = 32;
            endPage = 34;
        } else if (selectedBook.equals(1)) {
            startPage = 71;
            endPage = 72;
        } else if (selectedBook.equals(2)) {
            startPage = 109;
            endPage = 110;
        } else if (selectedBook.equals(3)) {
            startPage = 164;
            endPage = 166;
        } else if (selectedBook.equals(4)) {
            startPage = 216;
            endPage = 218;
        } else if (selectedBook.equals(5)) {
            startPage = 256;
            endPage = 258;
        } else if (selectedBook.equals(6)) {
            startPage = 330;
            endPage = 332;
        } else if (selectedBook.equals(7)) {
            startPage = 377;
            endPage = 380;
        } else if (selectedBook.equals(8)) {
            startPage = 420;
            endPage = 422;
        } else if (selectedBook.equals(9)) {
            startPage = 446;
            endPage = 448;
        } else if (selectedBook.equals(10)) {
            startPage = 488;
            endPage = 490;
        } else if (selectedBook.equals(11)) {
            startPage = 520;
            endPage = 522;
        } else if (selectedBook.equals(12)) {
            startPage = 572;
            endPage = 574;
        } else if (selectedBook.equals(13)) {
            startPage = 614;
            endPage = 616;
        } else if (selectedBook.equals(14)) {
            startPage = 650;
            endPage = 652;
        } else if (selectedBook.equals(15)) {
            startPage = 673;
            endPage = 674;
        } else if (selectedBook.equals(16)) {
            startPage = 695;
            endPage = 696;
        } else if (selectedBook.equals(17)) {
            startPage = 718;
            endPage = 720;
        } else if (selectedBook.equals(18)) {
            startPage = 743;
            endPage = 744;
        } else if (selectedBook.equals(19)) {
            startPage = 772;
            endPage = 774;
        } else if (selectedBook.equals(20)) {
            startPage = 816;
            endPage = 818;
        } else if (selectedBook.equals(21)) {
            startPage = 850;
            endPage = 852;
        }

        // Fills an array with every page from start up to but not including end; for index 7 the
        // length is 380 - 377 = 3, giving 377, 378 and 379. When both bounds are 0 the array is
        // empty.
        int[] pages = new int[endPage - startPage];
        int i = 0;
        while (startPage < endPage) {
            pages[i] = startPage;
            i++;
            startPage++;
        }

        hint = findViewById(R.id.pdfHint);
        // defaultPage is a position within the filtered pages, matching the position saved in
        // onStop, and nightMode follows the static flag on MainActivity.
        hint.fromAsset("ace1.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .onPageChange(this)
                .password("ace1techrk")
                .pages(pages)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();

    }

    // PDF Page Changing Listener
    @Override
    public void onPageChanged(int page, int pageCount) {
        // The reported page is zero-based within the filtered list.
        pageNumber = page;
        // Adds 1 for display; for the first of two pages the title reads "Answers, Page 1/2".
        setTitle(String.format("%s, Page %s/%s", "Answers", page + 1, pageCount));
    }

    // Listening Database Changes
    private class AdNetworkListener implements ChildEventListener {

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            // Maps the child's fields onto Model; the getters below supply the Google and Facebook
            // identifiers.
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();

            // Using for Facebook
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();

            // Conditional Opener
            String isGads = model.getIsGAds();

            // Only the exact string "true" selects the Google banner; null or any other value
            // falls through to the Facebook banner.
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

        // Initializes the Google Mobile Ads SDK with the identifier read from the database before
        // the banner is built.
        MobileAds.initialize(this, SdkId);

        final AdView mAdView = new AdView(this);
        // Stored in the field so onPause, onResume and onDestroy can reach this banner.
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The size was set just above, so this condition holds and the request is sent.
        if (mAdView.getAdSize() != null ||
                mAdView.getAdUnitId() != null) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The container is made visible before the banner view is placed in it.
                findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
                // A refreshing banner reports loaded again for the view that is already shown.
                if (mAdView.getParent() == null) {
                    ((LinearLayout) findViewById(R.id.ad_View)).addView(mAdView);
                }

                PDFView pdfView = findViewById(R.id.pdfHint);

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                // Applies a 140-pixel bottom margin to the PDF view and requests a new layout so
                // the change takes effect.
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

        // The placement identifier comes from the database child, and the banner uses the 50-unit
        // height.
        fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);


        fbAdView.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onAdLoaded(Ad ad) {

                // A later load reports through the same view, which must not be added to the
                // container twice.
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

        // Loading starts only after the listener is attached, so onAdLoaded receives the result.
        fbAdView.loadAd();

    }

    // Saving Last Opened Page
    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Reads the viewer's current position, the same zero-based index that defaultPage takes in
        // onCreate.
        savedPage = hint.getCurrentPage();
        // Saves under the key suffixed with the book index, so each book resumes separately.
        editor.putInt("retrievedPage" + pageTrack, savedPage);
        // apply writes in the background and does not block the stop callback.
        editor.apply();

    }

    // Top menu Operations
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the fullscreen and jump items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_second, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Menu item Click Operations
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After finish the method still runs the switch and the super call; the home id matches no
        // case there.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()) {
            case R.id.fullscreen_mode:
                // Hides the bar and sets the flag that onBackPressed reads to bring the bar back.
                getSupportActionBar().hide();
                isFullscreen = true;
                break;
            case R.id.jump:
                LayoutInflater layoutInflater = LayoutInflater.from(c);
                // Inflated without a parent; the builder below takes over the view.
                final View mView = layoutInflater.inflate(R.layout.jumpto_input_dialog_box, null);

                AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(c);

                // set the jump-to layout on the alertdialog builder
                mAlertDialogBuilder.setView(mView);

                // Not cancelable, so the dialog closes only through its JUMP or Cancel buttons.
                mAlertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("JUMP",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        String pagenumber = ((EditText) mView.findViewById(R.id.userInputDialog)).getText().toString();

                                        // An empty field does nothing; for input "2" the jump goes
                                        // to position 1, the second filtered page.
                                        if (pagenumber != null && !pagenumber.isEmpty()) {
                                            // The user types a one-based number, as shown in the
                                            // title. Subtracting 1 turns it into the zero-based
                                            // position jumpTo takes within the filtered pages.
                                            // A number too large for an int jumps nowhere.
                                            try {
                                                Integer jumpPage = Integer.valueOf(pagenumber) - 1;
                                                hint.jumpTo(jumpPage);
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = mAlertDialogBuilder.create();

                // show it
                alertDialog.show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Only the Google banner is paused and resumed here; the Facebook banner is only
        // destroyed, in onDestroy.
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
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        // Detaching stops further child callbacks from building banners for a destroyed activity.
        databaseReference.removeEventListener(adNetworkListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // In fullscreen the first back press restores the bar and stays; the next one finishes the
        // activity.
        if (isFullscreen) {
            isFullscreen = false;
            getSupportActionBar().show();
        } else {
            super.finish();
        }

    }

}
