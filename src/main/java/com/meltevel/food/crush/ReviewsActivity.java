/*
 * Lists the reviews held in the static HelixTechnoHelper.array_reviews list, or shows a no-data
 * message when that list is empty. onCreate builds the layout and toolbar. On every resume while
 * online, onResume runs the consent check and loads a banner ad into the ad layout once consent
 * returns. The static reviews_activity handle is set when the layout is built.
 */
package com.meltevel.food.crush;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meltevel.food.crush.adapters.PlaceReviewsAdapter;
import com.meltevel.food.crush.classes.PlaceReviewsData;
import com.ayoubfletcher.consentsdk.ConsentSDK;

import java.util.ArrayList;

public class ReviewsActivity extends AppCompatActivity {

    /**
     * Set when the layout is built; nothing in this class clears it.
     */
    public static Activity reviews_activity;
    ListView reviewsList;
    ArrayList<PlaceReviewsData> reviews = new ArrayList<>();
    PlaceReviewsAdapter reviewsAdapter;
    TextView emptyTextView, titleTextView;
    ActionBar actionBar;

    private void AdsProcess() {

        // Casts the application object to HelixTechnoCPPClass and stores it in the static field
        // that LoadAdMobBanner uses.
        HelixTechnoCPPClass.helix_techno_app = (HelixTechnoCPPClass) getApplication();

        if (HelixTechnoClass.isOnline(ReviewsActivity.this)) {

            ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKInit(this);
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The banner loads whatever the consent result is; the flag is not read.
                    LoadAdMobBanner(consentSDK);
                }
            });

        }
    }

    private void BackScreen() {
        finish();
        HelixTechnoClass.overridePendingTransitionExit(this);
    }

    private void LoadAdMobBanner(ConsentSDK consentSDK) {
        RelativeLayout adLayout = findViewById(R.id.helix_ad_layout);
        HelixTechnoCPPClass.helix_techno_app.DisplayAdMobBannerAd(this, adLayout, consentSDK);
    }

    private void SetLayoutView() {
        setContentView(R.layout.activity_reviews);
        reviews_activity = this;

        setUpActionBar();

        emptyTextView = findViewById(R.id.txt_nodata);
        emptyTextView.setVisibility(View.GONE);
        reviewsList = findViewById(R.id.reviews_places_list);

        // The adapter receives the static list itself, so it shows whatever that list holds.
        reviews = HelixTechnoHelper.array_reviews;

        // With an empty list, no adapter is set and only the message shows.
        if (reviews.size() > 0 && reviews != null) {
            emptyTextView.setVisibility(View.GONE);
            reviewsAdapter = new PlaceReviewsAdapter(this, R.layout.user_review_row, reviews);
            reviewsList.setAdapter(reviewsAdapter);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }

    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        titleTextView = findViewById(R.id.toolbar_title);
        titleTextView.setText("Reviews");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and BackScreen then applies the exit transition.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(this);
        SetLayoutView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so returning to this screen repeats the consent check and the
        // banner request.
        AdsProcess();
    }

}
