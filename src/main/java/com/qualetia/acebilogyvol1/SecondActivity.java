/*
 * Shows one chapter of a password-protected PDF asset by limiting the viewer to that chapter's
 * page range, and places a banner ad beneath it. The chapter index arrives as the "selectedId"
 * intent extra. onCreate maps the index to a page range, restores the chapter's last page from
 * preferences and loads the PDF. onStop writes the current page back under the same key. A
 * Firebase listener on the AdNetwork node supplies ad unit IDs and picks a Google or a Facebook
 * banner. The options menu either hides the action bar for fullscreen, which back undoes, or opens
 * a page-jump dialog.
 */
package com.qualetia.acebilogyvol1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class SecondActivity extends AppCompatActivity implements OnPageChangeListener{
    private final String TAG = SecondActivity.class.getSimpleName();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Kept so onDestroy can detach this same listener from databaseReference.
     */
    ChildEventListener adNetworkListener;
    AdRequest adRequest;
    /**
     * Chapter index cast from the intent extra. It is the suffix of the preferences key
     * "retrievedPage" + index, so each chapter keeps its own last page.
     */
    Integer pageTrack = 0;
    final Context context = this;
    public boolean isFullscreen = false;
    /**
     * Raw "selectedId" extra, which must be an Integer because onCreate and onPageChanged cast it.
     * It is forwarded unchanged to Answers.
     */
    Serializable selectedBook;
    PDFView book;
    Button btn_hint;
    private AdView adView;
    // Facebook Audience Network banner
    private com.facebook.ads.AdView fbAdView;
    /**
     * Filled from the AdNetwork data in onChildAdded, and null until that callback has run.
     */
    public String FbBannerId, FbFullscreenId, SdkId, BannerId, FullscreenId, isGAds;
    /**
     * Page last written to or read from preferences for this chapter.
     */
    private int savedPage;
    /**
     * Updated by onPageChanged and used to seed defaultPage when the PDF loads.
     */
    private int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");
        adNetworkListener = databaseReference.addChildEventListener(new AdNetworkListener());

        int[] pageNumbers;

        int startnumber = 0, endnumber = 0;

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);

        selectedBook = getIntent().getSerializableExtra("selectedId");
        pageTrack = (Integer) selectedBook;
        // Defaults to 0, the chapter's first page, when this chapter has never been saved.
        savedPage = preferences.getInt("retrievedPage" + pageTrack, 0);

        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Toast toast = Toast.makeText(this, "To Scroll use Page Number Button", Toast.LENGTH_LONG);
        toast.show();

        // Page range of each chapter inside the single PDF asset
        if (selectedBook.equals(0)) {
            startnumber = 0;
            endnumber = 32;
        } else if (selectedBook.equals(1)) {
            startnumber = 34;
            endnumber = 71;
        } else if (selectedBook.equals(2)) {
            startnumber = 72;
            endnumber = 109;
        } else if (selectedBook.equals(3)) {
            startnumber = 110;
            endnumber = 164;
        } else if (selectedBook.equals(4)) {
            startnumber = 166;
            endnumber = 216;
        } else if (selectedBook.equals(5)) {
            startnumber = 218;
            endnumber = 256;
        } else if (selectedBook.equals(6)) {
            startnumber = 258;
            endnumber = 330;
        } else if (selectedBook.equals(7)) {
            startnumber = 332;
            endnumber = 377;
        } else if (selectedBook.equals(8)) {
            startnumber = 380;
            endnumber = 420;
        } else if (selectedBook.equals(9)) {
            startnumber = 422;
            endnumber = 446;
        } else if (selectedBook.equals(10)) {
            startnumber = 448;
            endnumber = 488;
        } else if (selectedBook.equals(11)) {
            startnumber = 490;
            endnumber = 520;
        } else if (selectedBook.equals(12)) {
            startnumber = 522;
            endnumber = 572;
        } else if (selectedBook.equals(13)) {
            startnumber = 574;
            endnumber = 614;
        } else if (selectedBook.equals(14)) {
            startnumber = 616;
            endnumber = 650;
        } else if (selectedBook.equals(15)) {
            startnumber = 652;
            endnumber = 673;
        } else if (selectedBook.equals(16)) {
            startnumber = 674;
            endnumber = 695;
        } else if (selectedBook.equals(17)) {
            startnumber = 696;
            endnumber = 718;
        } else if (selectedBook.equals(18)) {
            startnumber = 720;
            endnumber = 743;
        } else if (selectedBook.equals(19)) {
            startnumber = 744;
            endnumber = 772;
        } else if (selectedBook.equals(20)) {
            startnumber = 774;
            endnumber = 816;
        } else if (selectedBook.equals(21)) {
            startnumber = 818;
            endnumber = 850;
        }

        // The array length is endnumber minus startnumber. For index 1 that is 71 - 34 = 37
        // entries. An index outside 0..21 leaves both bounds at 0 and gives an empty array.
        pageNumbers = new int[endnumber - startnumber];

        int count = 0;
        // Fills the array with consecutive zero-based PDF page indices, start inclusive and end
        // exclusive, so index 1 yields pages 34 through 70.
        for (int i = startnumber; i < endnumber; i++) {
            pageNumbers[count] = i;
            count++;
        }

        book = findViewById(R.id.pdfBook);
        // pages() limits the viewer to the chosen indices, so defaultPage, onPageChanged and
        // getCurrentPage count within the chapter, not the whole PDF. Night mode is read from
        // MainActivity's static flag once, at load time.
        book.fromAsset ("ace1.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password("ace1techrk")
                .pages(pageNumbers)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .enableAnnotationRendering(true)
                .load();

        btn_hint = findViewById(R.id.hint);
        btn_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Answers receives the same chapter extra that opened this activity.
                Intent intent = new Intent(SecondActivity.this, Answers.class);
                intent.putExtra("selectedId", selectedBook);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is zero-based, so the title adds one. For chapter index 1 on its first page, the
        // title reads "Chapter_2, Page 1/37", where 37 is the length of that chapter's page list.
        pageNumber = page;
        setTitle(String.format("%s, Page %s/%s", "Chapter_" + ((Integer) selectedBook + 1), page + 1, pageCount));

    }

    /**
     * Only additions are handled. Firebase calls onChildAdded once for each existing child of
     * AdNetwork and again for each new one, so every child overwrites the ID fields and prepares
     * another banner.
     */
    private class AdNetworkListener implements ChildEventListener {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            // Maps the child onto Model, whose getters supply the ad IDs.
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();
            String firebaseAds = model.getIsGAds();

            // Only the exact string "true" selects the Google banner. A null, missing or any other
            // value falls back to the Facebook banner.
            if (firebaseAds != null && firebaseAds.equals("true"))
                prepareGBanner();
            else
                prepareFbBanner();
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    }

    private void prepareGBanner() {
        // Relies on SdkId and BannerId, which onChildAdded assigns just before calling this
        // method.
        MobileAds.initialize(this, SdkId.toString());
        final AdView mAdView = new AdView(this);
        // Stored in adView so onPause, onResume and onDestroy can forward lifecycle calls to this
        // banner.
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
            mAdView.loadAd(adRequest);
        }

        // The view is not in the layout until onAdLoaded adds it to ad_View, which is made visible
        // at the same time.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading
                LinearLayout linearLayout = findViewById(R.id.ad_View);
                linearLayout.setVisibility(View.VISIBLE);
                // A refreshing banner reports loaded again for the view that is already shown.
                if (mAdView.getParent() == null) {
                    linearLayout.addView(mAdView);
                }


                PDFView pdfView = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                // Sets a bottom margin of 140 pixels on the PDF view so the banner does not cover
                // the end of the page. The other three margins are reset to zero.
                mlp.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    private void prepareFbBanner() {
        // Instantiate a AdView object.
        final LinearLayout adContainer = findViewById(R.id.fb_banner);
        // Stored in fbAdView so onDestroy can release it. Unlike the Google banner, it receives no
        // pause or resume calls here.
        fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Add the ad view to your activity layout
                if (fbAdView.getParent() == null) {
                    adContainer.addView(fbAdView);
                }

                // Applies the same bottom margin as the Google path, so the PDF layout is
                // identical whichever banner loads.
                PDFView pdfView = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                mlp.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Request an ad
        fbAdView.loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences.Editor preferences = getPreferences(MODE_PRIVATE).edit();
        // Reads the page from the viewer rather than from pageNumber and saves this
        // chapter-relative index, which defaultPage restores next time. Because this runs in
        // onStop, leaving the app or opening Answers also records the page. apply() writes in the
        // background.
        savedPage = book.getCurrentPage();
        preferences.putInt("retrievedPage" + pageTrack, savedPage);
        preferences.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_second, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // There is no return after finish, so the item still passes through the switch and on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()) {
            case R.id.fullscreen_mode:
                // Hiding the action bar also hides this menu, so leaving fullscreen goes through
                // onBackPressed.
                getSupportActionBar().hide();
                // isFullscreen belongs to this instance, as its action bar does. onBackPressed
                // clears it and shows the action bar again.
                isFullscreen = true;
                break;
            case R.id.jump:
                // Inflated with a null parent because the AlertDialog supplies its own container
                // for the view.
                final View mView = LayoutInflater.from(context).inflate(R.layout.jumpto_input_dialog_box, null);
                AlertDialog.Builder jumpDialog = new AlertDialog.Builder(context);
                jumpDialog.setView(mView);
                // The dialog is not cancelable, so only JUMP or CANCEL closes it, not a back press
                // or an outside tap.
                jumpDialog
                        .setCancelable(false)
                        .setPositiveButton("JUMP",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        EditText userInputDialogEditText = mView.findViewById(R.id.userInputDialog);
                                        String jumpInputString = userInputDialogEditText.getText().toString();

                                        // Empty input leaves the current page unchanged.
                                        if (jumpInputString != null && !jumpInputString.isEmpty()) {
                                            // The user enters a 1-based page number and jumpTo
                                            // takes a 0-based index, so 5 jumps to index 4.
                                            // A number too large for an int jumps nowhere.
                                            try {
                                                // Non-numeric text also throws NumberFormatException
                                                // and is ignored. The second argument of jumpTo
                                                // animates the move.
                                                Integer pageToJump = Integer.valueOf(jumpInputString) - 1;
                                                book.jumpTo(pageToJump, true);
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertD = jumpDialog.create();
                alertD.show();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses only the Google banner.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Each null check covers a banner that was never created, for example when no AdNetwork
        // child arrived before the activity closed.
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        // Detaching stops Firebase from calling onChildAdded, which would build ad views and look
        // up layouts on a destroyed activity.
        databaseReference.removeEventListener(adNetworkListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){

        // The first back press in fullscreen only restores the action bar and keeps the activity.
        // A later press finishes it through finish(), skipping the default back handling.
        if (isFullscreen){
            isFullscreen = false;
            getSupportActionBar().show();
        }
        else{
            super.finish();
        }
    }
}
