/*
 * Shows the details of one saved favourite place. It requests the place's details JSON with Volley
 * and parses it on a worker thread into a SinglePlaceData, downloading each photo along the way.
 * The result comes back through a main-thread Handler that fills in the views. Data moves between
 * screens through static fields of HelixTechnoHelper rather than Intent extras: the place id,
 * distance and duration are read from there, and the parsed list, coordinates, reviews and website
 * are written back there. Navigation to the map, website, reviews and street-view screens first
 * records a target in nextScreen, then tries to show an interstitial ad, moving on when the ad
 * closes or at once if none is ready. Confirmation dialogs guard removing the place from the
 * SQLite favourites, dialling its number and opening external navigation.
 */
package com.meltevel.food.crush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.meltevel.food.crush.classes.PlaceOpeningPeriodsData;
import com.meltevel.food.crush.classes.PlacePhotosData;
import com.meltevel.food.crush.classes.PlaceReviewsData;
import com.meltevel.food.crush.classes.SinglePlaceData;
import com.meltevel.food.crush.sqlite.SqliteFavourites;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnMapReadyCallback side only stores the map in mMap and enables its location layer. The
 * layout, database and details request are all set up from onCreate through SetLayoutView, and the
 * ads are set up again on every onResume.
 */
public class FavouritePlaceDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Tag passed to VolleyLog when the details request fails.
     */
    String logTag = "FavouritePlaceDetailsActivity";

    /**
     * Target screen for NextScreen, compared case-insensitively with the keys below. A click
     * handler sets it before calling ShowInterstitialAd, and it starts as backScreenKey. A value
     * matching no key makes NextScreen do nothing.
     */
    String nextScreen = "back";
    String backScreenKey = "back";
    String placeMapKey = "place_map";
    String placeWebKey = "place_web";
    String reviewsKey = "reviews";
    String streetViewKey = "street_view";

    GoogleMap mMap;

    /**
     * Shared ImageLoader singleton, initialised with default settings in SetLayoutView.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the parsed place. ParseJsonData appends to it and publishes this same list object as
     * HelixTechnoHelper.array_favourite_place_detail, so index 0 is reached through either
     * reference.
     */
    ArrayList<SinglePlaceData> placeList = new ArrayList<>();
    /**
     * Starts empty and is replaced in SetViews by the parsed reviews when the response had any.
     * SetViews then publishes it for the reviews screen.
     */
    ArrayList<PlaceReviewsData> reviewList = new ArrayList<>();
    /**
     * Static handle to the most recently created instance, assigned in SetLayoutView.
     */
    public static Activity favourite_place_details_activity;
    /**
     * Opened in SetLayoutView and closed in onDestroy. It is read to show the favourite state and
     * written to remove the place.
     */
    SqliteFavourites sqliteFavourites;

    RequestQueue requestQueue;
    /**
     * Place Details request URL, built once in SetLayoutView from HelixTechnoHelper values before
     * VolleyProcess sends it.
     */
    String detailsUrl;

    Animation buttonAnimation;
    Dialog unfavouriteDialog;
    Button unfavouriteYesButton, unfavouriteNoButton;
    TextView unfavouriteHeader, unfavouriteMessage;
    String unfavouriteTitle, unfavouriteMessageText;
    Dialog callDialog;
    Button callYesButton, callNoButton;
    TextView callHeader, callMessage;
    String callTitle, callMessageText;
    /**
     * Built fresh by ParseJsonData on the worker thread for each response, then appended to
     * placeList.
     */
    SinglePlaceData placeData;

    TextView nameText, addressText, distanceText, callText, webDetailText;
    RatingBar ratingBar;
    TextView openNowText;
    ImageView openDotImage, favouriteImage;

    RelativeLayout distanceLayout, callDetailLayout, webDetailLayout, placeMapLayout, placeWebsiteLayout, placeCallLayout, placeReviewsLayout;
    SliderLayout photoSlider;

    /**
     * Copies of the parsed fields, filled by SetViews. The dialogs, launchers and street-view
     * hand-off read these fields rather than the parsed object, so until details arrive they still
     * hold these initial values.
     */
    String placeId = "";
    String placeName = "";
    String placeAddress = "";
    String placeDistance = "";
    String placePhoneNo = "";
    String placeWebsiteUrl = "";

    float placeRating = 0;
    double placeLatitude = 0.0;
    double placeLongitude = 0.0;
    boolean isOpenNow;

    ActionBar actionBar;
    TextView toolbarTitle;
    AdRequest adRequest;
    /**
     * Null until AdMobInterstitialAd first runs; ShowInterstitialAd treats a null or unloaded ad
     * as no ad and navigates at once.
     */
    InterstitialAd interstitialAd;

    // Message codes: 0 = details parsed, 99 = request or parsing failed
    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler() {

        // The handler is created while the activity object is constructed on the main thread, so
        // the no-argument Handler binds to the main looper. This method therefore runs there even
        // when ParseJsonData sends from its worker thread, which is what lets SetViews touch
        // views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 is sent only after ParseJsonData has assigned the shared list, so a
                    // non-empty list here holds the place just parsed.
                    if (HelixTechnoHelper.array_favourite_place_detail.size() > 0) {
                        SetViews();
                    }

                    DismissProgressBar();

                    break;

                // Failure only ends the progress state; the detail views keep what the layout
                // defines.
                case 99:
                    DismissProgressBar();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds a new dialog from the shared dialog_conform layout on every tap of the favourite icon
     * and keeps it in the unfavourite fields. Unfavourite runs the removal before dismissing, and
     * Cancel only dismisses.
     */
    public void ConformUnFavouriteDialog() {
        unfavouriteDialog = new Dialog(this, R.style.TransparentBackground);

        unfavouriteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unfavouriteDialog.setContentView(R.layout.dialog_conform);

        unfavouriteYesButton = unfavouriteDialog.findViewById(R.id.dialog_conform_btn_yes);
        unfavouriteNoButton = unfavouriteDialog.findViewById(R.id.dialog_conform_btn_no);

        unfavouriteHeader = unfavouriteDialog.findViewById(R.id.dialog_conform_txt_header);
        unfavouriteMessage = unfavouriteDialog.findViewById(R.id.dialog_conform_txt_message);

        unfavouriteYesButton.setText("Unfavourite");
        unfavouriteNoButton.setText("Cancel");

        unfavouriteTitle = "Remove from Favourite";
        unfavouriteMessageText = "Are you sure you want to remove this place from favourite list?";

        unfavouriteHeader.setText(unfavouriteTitle);
        unfavouriteMessage.setText(unfavouriteMessageText);

        unfavouriteYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoSetFavouriteProcess();
                unfavouriteDialog.dismiss();
            }
        });

        unfavouriteNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unfavouriteDialog.dismiss();
            }
        });

        unfavouriteDialog.show();
    }

    /**
     * Deletes the favourites row whose id matches the parsed place, then shows a toast and swaps
     * the icon to the unfavourite drawable. The id comes from index 0 of the shared list, so
     * before details load, an empty or unset list throws. The catch only logs that, and nothing is
     * deleted.
     */
    private void DoSetFavouriteProcess() {
        try {

            String selected_place_id = HelixTechnoHelper.array_favourite_place_detail.get(0).place_id.trim();

            boolean is_exist = sqliteFavourites.CheckPlaceDetailExist(selected_place_id);
            sqliteFavourites.deletePlace_byID(selected_place_id);
            HelixTechnoClass.showToast(FavouritePlaceDetailsActivity.this, "Place remove from your favourite one successfully...");
            favouriteImage.setImageResource(R.drawable.ic_place_unfavourite);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onResume, so every return to the foreground checks consent, reloads the banner
     * and, when enabled, requests a new interstitial. When offline nothing happens, and
     * interstitialAd keeps whatever it held.
     */
    private void AdsProcess() {

        // Stores the application object, cast to HelixTechnoCPPClass, in a static field so
        // LoadAdMobBanner can reach it. The cast throws ClassCastException if the application is
        // of another type.
        HelixTechnoCPPClass.helix_techno_app = (HelixTechnoCPPClass) getApplication();

        if (HelixTechnoClass.isOnline(this)) {
            final ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKInit(this);

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    LoadAdMobBanner(consentSDK);

                    // Interstitials are requested only when the FastSave flag
                    // GOOGLE_PLAY_STORE_USER_ONLY is true. It reads as false when it was never
                    // stored.
                    boolean show_ad = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
                    if (show_ad) {
                        AdMobInterstitialAd(consentSDK);
                    }
                }
            });
        }
    }

    /**
     * Puts the banner into helix_ad_layout through the application object, passing the consent SDK
     * along.
     */
    private void LoadAdMobBanner(ConsentSDK consentSDK) {
        RelativeLayout adLayout = findViewById(R.id.helix_ad_layout);
        HelixTechnoCPPClass.helix_techno_app.DisplayAdMobBannerAd(FavouritePlaceDetailsActivity.this, adLayout, consentSDK);
    }

    /**
     * Creates a fresh interstitial and requests it with the AdRequest from ConsentSDK. It attaches
     * the listener whose onAdClosed continues to the screen chosen in nextScreen.
     */
    private void AdMobInterstitialAd(ConsentSDK consentSDK) {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(HelixTechnoHelper.ad_mob_interstitial_ad_id);

            adRequest = ConsentSDK.getAdRequest(this);
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                }

                @Override
                public void onAdLoaded() {
                }

                // Closing the ad is where the navigation deferred by ShowInterstitialAd happens.
                // nextScreen is read at this moment, not when the ad was requested.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the ad only if one exists, has finished loading, and the whole app process is at least
     * STARTED. Otherwise it navigates immediately, so a click never waits for an ad to load.
     */
    private void ShowInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded() && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            interstitialAd.show();
        } else {
            NextScreen();
        }
    }

    /**
     * Dispatches on nextScreen. Example: tapping the reviews row sets nextScreen to reviewsKey, so
     * this calls ReviewsScreen, while backScreenKey finishes the activity.
     */
    private void NextScreen() {
        if (nextScreen.equalsIgnoreCase(backScreenKey)) {
            BackScreen();
        } else if (nextScreen.equalsIgnoreCase(placeMapKey)) {
            PlaceMapScreen();
        } else if (nextScreen.equalsIgnoreCase(placeWebKey)) {
            PlaceWebScreen();
        } else if (nextScreen.equalsIgnoreCase(reviewsKey)) {
            ReviewsScreen();
        } else if (nextScreen.equalsIgnoreCase(streetViewKey)) {
            StreetViewScreen();
        }
    }

    public void ShowProgressBar() {
    }

    public void DismissProgressBar() {
    }

    /**
     * Runs once from onCreate. It inflates the layout, creates the Volley queue, opens the
     * database, checks Google Play services and binds the views. Then it builds the details URL
     * and sends the request before attaching click listeners. That order works because Volley
     * delivers the response later on the main thread, after this method has returned.
     */
    private void SetLayoutView() {
        // setContentView must come first, because setUpActionBar and every findViewById below look
        // up views in this layout.
        setContentView(R.layout.activity_place_details);
        requestQueue = Volley.newRequestQueue(this);
        favourite_place_details_activity = this;
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        setUpActionBar();
        sqliteFavourites = new SqliteFavourites(this);
        sqliteFavourites.open();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sample_loading)
                .showImageForEmptyUri(R.drawable.sample_loading)
                .showImageOnFail(R.drawable.sample_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // When Play services are missing or unusable, the platform's error dialog is shown with
        // request code 10. Setup still continues below.
        int available_status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getBaseContext());
        if (available_status != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(available_status, this, requestCode);
            dialog.show();
        }
        nameText = findViewById(R.id.place_detail_txt_name);
        ratingBar = findViewById(R.id.place_detail_place_rating);
        openNowText = findViewById(R.id.place_detail_txt_opennow);
        openDotImage = findViewById(R.id.place_detail_img_dot);
        distanceLayout = findViewById(R.id.place_detail_rel_map_distance);
        callDetailLayout = findViewById(R.id.place_detail_rel_map_calldetail);
        webDetailLayout = findViewById(R.id.place_detail_rel_map_webdetail);
        addressText = findViewById(R.id.place_detail_txt_address);
        distanceText = findViewById(R.id.place_detail_txt_distance);
        callText = findViewById(R.id.place_detail_txt_calldetail);
        webDetailText = findViewById(R.id.place_detail_txt_webdetail);
        photoSlider = findViewById(R.id.place_detail_photo_slider);
        placeMapLayout = findViewById(R.id.place_detail_rel_place_map);
        placeWebsiteLayout = findViewById(R.id.place_detail_rel_place_website);
        placeCallLayout = findViewById(R.id.place_detail_rel_place_call);
        placeReviewsLayout = findViewById(R.id.place_detail_rel_place_reviews);
        favouriteImage = findViewById(R.id.place_detail_img_place_favourite);
        // Example: with selected_place_ID P and key K, the URL is places_api_url followed by
        // details/json?placeid=P&key=K. trim strips only leading and trailing whitespace.
        String placeID_URL = "placeid=" + HelixTechnoHelper.selected_place_ID;
        String key_URL = "&key=" + HelixTechnoHelper.google_browser_key;
        String url = HelixTechnoHelper.places_api_url + "details/json?" + placeID_URL + key_URL;
        detailsUrl = url.trim();
        ShowProgressBar();
        VolleyProcess();

        // The map, website and reviews rows share one pattern: animate, record the target in
        // nextScreen, then let ShowInterstitialAd decide whether an ad comes first.
        placeMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);

                nextScreen = placeMapKey;

                ShowInterstitialAd();

            }
        });

        placeWebsiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);

                nextScreen = placeWebKey;

                ShowInterstitialAd();
            }
        });

        // Calling skips the ad gate and goes straight to a confirmation dialog that shows the
        // number.
        placeCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);

                ConformCallDialog();
            }
        });

        placeReviewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);
                nextScreen = reviewsKey;

                ShowInterstitialAd();

            }
        });

        // Tapping the icon always opens the removal dialog.
        favouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConformUnFavouriteDialog();
            }
        });
    }

    /**
     * Turns a review timestamp in Unix seconds into day-month-year text with a 12-hour clock and
     * an AM/PM marker, in the device's default time zone and locale. Multiplying by 1000L widens
     * to long before the product is taken. Plain int arithmetic would overflow for any value above
     * 2,147,483 seconds.
     */
    private String ConvertTime(int time) {
        Date date = new Date(time * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        String converted = sdf.format(date);
        Log.e("Converted Date Time :: ", converted);
        return converted;
    }

    /**
     * Runs on the worker thread started by VolleyProcess and never touches views. It reports only
     * through data_handler, with code 0 on success and 99 on failure. geometry.location is
     * required: if either object is absent, getJSONObject throws and the inner catch sends 99. The
     * other fields are copied only when isNull is false, which covers both a missing key and an
     * explicit JSON null, so absent values keep SinglePlaceData's defaults.
     */
    private void ParseJsonData(JSONObject object) {
        try {
            // getJSONObject throws JSONException when result is absent or is not an object, and
            // the outer catch turns that into code 99.
            JSONObject jsonObject_result = object.getJSONObject("result");
            if (jsonObject_result == null) {
                this.data_handler.sendMessage(this.data_handler.obtainMessage(99));
            } else {
                try {
                    placeData = new SinglePlaceData();

                    if (!jsonObject_result.isNull("place_id")) {
                        placeData.place_id = jsonObject_result.getString("place_id");
                    }

                    if (!jsonObject_result.isNull("name")) {
                        placeData.place_name = jsonObject_result.getString("name");
                    }

                    if (!jsonObject_result.isNull("formatted_address")) {
                        placeData.place_address = jsonObject_result.getString("formatted_address");
                    }

                    if (!jsonObject_result.isNull("reference")) {
                        placeData.place_reference = jsonObject_result.getString("reference");
                    }

                    if (!jsonObject_result.isNull("icon")) {
                        placeData.place_icon_url = jsonObject_result.getString("icon");
                    }

                    if (!jsonObject_result.isNull("rating")) {
                        placeData.place_rating = jsonObject_result.getString("rating");
                    }
                    if (!jsonObject_result.isNull("formatted_phone_number")) {
                        placeData.place_phone_no = jsonObject_result.getString("formatted_phone_number");
                    }
                    if (!jsonObject_result.isNull("international_phone_number")) {
                        placeData.place_international_phone_no = jsonObject_result.getString("international_phone_number");
                    }
                    if (!jsonObject_result.isNull("website")) {
                        placeData.place_website_url = jsonObject_result.getString("website");
                    }

                    JSONObject jsonObject_geometry = jsonObject_result.getJSONObject("geometry");
                    JSONObject jsonObject_location = jsonObject_geometry.getJSONObject("location");

                    if (!jsonObject_location.isNull("lat")) {
                        placeData.place_latitude = jsonObject_location.getString("lat");
                    }

                    if (!jsonObject_location.isNull("lng")) {
                        placeData.place_longitude = jsonObject_location.getString("lng");
                    }

                    // Opening hours are optional. open_now is stored twice: as a boolean that
                    // SetViews reads, and as its text form, so true becomes "true".
                    if (!jsonObject_result.isNull("opening_hours")) {
                        JSONObject jsonObject_opening_hours = jsonObject_result.getJSONObject("opening_hours");

                        if (jsonObject_opening_hours != null) {

                            if (!jsonObject_opening_hours.isNull("open_now")) {
                                placeData.place_is_open_now = jsonObject_opening_hours.getBoolean("open_now");
                                placeData.place_open_now = String.valueOf(jsonObject_opening_hours.getBoolean("open_now"));
                            }

                            if (!jsonObject_opening_hours.isNull("weekday_text")) {
                                placeData.json_place_weekdays = jsonObject_opening_hours.getJSONArray("weekday_text");
                            }

                            if (!jsonObject_opening_hours.isNull("periods")) {
                                JSONArray jsonArray_periods = jsonObject_opening_hours.getJSONArray("periods");
                                ArrayList<PlaceOpeningPeriodsData> opening_list = null;

                                if (jsonArray_periods != null || jsonArray_periods.length() != 0) {
                                    opening_list = new ArrayList<PlaceOpeningPeriodsData>();

                                    // Each period becomes one PlaceOpeningPeriodsData whose open
                                    // and close parts are filled independently. A period with only
                                    // an open part keeps the close fields at their defaults.
                                    for (int i = 0; i < jsonArray_periods.length(); i++) {
                                        JSONObject jsonObject_single_period = jsonArray_periods.getJSONObject(i);
                                        PlaceOpeningPeriodsData opening_periods_data = new PlaceOpeningPeriodsData();

                                        if (!jsonObject_single_period.isNull("open")) {
                                            JSONObject jsonObject_open = jsonObject_single_period.getJSONObject("open");

                                            if (!jsonObject_open.isNull("day")) {
                                                opening_periods_data.place_open_day = jsonObject_open.getInt("day");
                                            }

                                            if (!jsonObject_open.isNull("time")) {
                                                opening_periods_data.place_open_time = jsonObject_open.getString("time");
                                            }
                                        }

                                        if (!jsonObject_single_period.isNull("close")) {
                                            JSONObject jsonObject_close = jsonObject_single_period.getJSONObject("close");

                                            if (!jsonObject_close.isNull("day")) {
                                                opening_periods_data.place_close_day = jsonObject_close.getInt("day");
                                            }

                                            if (!jsonObject_close.isNull("time")) {
                                                opening_periods_data.place_close_time = jsonObject_close.getString("time");
                                            }
                                        }
                                        opening_list.add(opening_periods_data);

                                    }
                                    placeData.setPlaceOpeningPeriods(opening_list);
                                }
                            }

                        }
                    }

                    if (!jsonObject_result.isNull("reviews")) {
                        JSONArray jsonArray_author_reviews = jsonObject_result.getJSONArray("reviews");
                        ArrayList<PlaceReviewsData> reviews_list = null;

                        if (jsonArray_author_reviews != null || jsonArray_author_reviews.length() != 0) {
                            reviews_list = new ArrayList<PlaceReviewsData>();

                            for (int i = 0; i < jsonArray_author_reviews.length(); i++) {
                                JSONObject jsonObject_single_author = jsonArray_author_reviews.getJSONObject(i);
                                PlaceReviewsData reviews_data = new PlaceReviewsData();

                                if (!jsonObject_single_author.isNull("author_name")) {
                                    reviews_data.author_name = jsonObject_single_author.getString("author_name");
                                }

                                // getInt truncates a fractional value, so a rating of 4.5 is
                                // stored as "4".
                                if (!jsonObject_single_author.isNull("rating")) {
                                    reviews_data.author_rating = String.valueOf(jsonObject_single_author.getInt("rating"));
                                }

                                if (!jsonObject_single_author.isNull("relative_time_description")) {
                                    reviews_data.rating_relative_time_desc = jsonObject_single_author.getString("relative_time_description");
                                }

                                if (!jsonObject_single_author.isNull("text")) {
                                    reviews_data.author_review_text = jsonObject_single_author.getString("text");
                                }

                                // The review time is read as whole seconds and stored as the text
                                // ConvertTime produces.
                                if (!jsonObject_single_author.isNull("time")) {
                                    reviews_data.author_review_time = ConvertTime(jsonObject_single_author.getInt("time"));
                                }

                                if (!jsonObject_single_author.isNull("profile_photo_url")) {
                                    String author_profile_url = jsonObject_single_author.getString("profile_photo_url");
                                    if (!author_profile_url.contains("http")) {
                                        author_profile_url = "http:" + author_profile_url;
                                    }
                                    reviews_data.author_profile_photo_url = author_profile_url;
                                }

                                reviews_list.add(reviews_data);

                            }
                            placeData.setPlaceReviews(reviews_list);
                        }
                    }

                    if (!jsonObject_result.isNull("photos")) {
                        JSONArray jsonArray_photos = jsonObject_result.getJSONArray("photos");
                        ArrayList<PlacePhotosData> photos_list = null;

                        if (jsonArray_photos != null || jsonArray_photos.length() != 0) {
                            photos_list = new ArrayList<PlacePhotosData>();
                            for (int i = 0; i < jsonArray_photos.length(); i++) {
                                JSONObject jsonObject_single_photo = jsonArray_photos.getJSONObject(i);
                                PlacePhotosData photos_data = new PlacePhotosData();

                                if (!jsonObject_single_photo.isNull("width")) {
                                    photos_data.place_photo_width = jsonObject_single_photo.getInt("width");
                                }

                                if (!jsonObject_single_photo.isNull("height")) {
                                    photos_data.place_photo_height = jsonObject_single_photo.getInt("height");
                                }

                                // For each photo with a reference, a fixed 200 by 200 photo URL is
                                // built, then stored for the slider and downloaded right away.
                                // Example with key K and reference R: places_api_url followed by
                                // photo?key=K&maxwidth=200&maxheight=200&photoreference=R.
                                if (!jsonObject_single_photo.isNull("photo_reference")) {
                                    photos_data.place_photo_reference = jsonObject_single_photo.getString("photo_reference");

                                    final String photo_ref_url;
                                    String urlString = "";

                                    String photo_ref_ID_URL = jsonObject_single_photo.getString("photo_reference");
                                    String key_URL = "key=" + HelixTechnoHelper.google_browser_key;
                                    String max_width = "maxwidth=" + 200;
                                    String max_height = "maxheight=" + 200;
                                    String photo_ref_ID = "photoreference=" + photo_ref_ID_URL;

                                    urlString = HelixTechnoHelper.places_api_url + "photo?" + key_URL + "&" + max_width + "&" + max_height;

                                    // An empty reference skips both the URL and the download.
                                    if (photo_ref_ID_URL.length() > 0) {
                                        photo_ref_url = urlString + "&" + photo_ref_ID;
                                        photos_data.place_photo_url = photo_ref_url;

                                        // Blocking download. A null result, from a failed fetch or
                                        // undecodable bytes, leaves place_photo_bitmap unset while
                                        // the URL is still kept.
                                        Bitmap bitmap = downloadPlacePhoto(photo_ref_url);
                                        if (bitmap != null) {
                                            photos_data.place_photo_bitmap = bitmap;
                                        }
                                    }

                                }

                                // The entry is added whether or not it had a reference or a
                                // downloaded bitmap.
                                photos_list.add(photos_data);
                            }
                            placeData.setPlacePhotos(photos_list);

                        }

                    }

                    // Distance and duration are not in the response; they are copied from the
                    // values HelixTechnoHelper holds for the selected place.
                    placeData.place_distance = HelixTechnoHelper.selected_place_distance.trim();
                    placeData.place_duration = HelixTechnoHelper.selected_place_duration.trim();
                    // The list is published before message 0 is sent, because the Handler and
                    // SetViews read it through HelixTechnoHelper. Each successful parse appends
                    // one entry, but this screen reads only index 0.
                    placeList.add(placeData);
                    HelixTechnoHelper.array_favourite_place_detail = placeList;

                    this.data_handler.sendMessage(this.data_handler.obtainMessage(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.data_handler.sendMessage(this.data_handler.obtainMessage(99));
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            this.data_handler.sendMessage(this.data_handler.obtainMessage(99));
        }
    }

    /**
     * Fetches the URL with a plain HttpURLConnection and decodes the body into a Bitmap. It
     * returns null on any exception or when BitmapFactory cannot decode the bytes. The call blocks
     * on the network, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException.
     */
    private Bitmap downloadPlacePhoto(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {

            URL photo_url = new URL(url);
            conn = (HttpURLConnection) photo_url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting also closes a stream left open by a failure.
            if (conn != null)
                conn.disconnect();
        }

        return bitmap;
    }

    /**
     * Runs on the main thread from the Handler and copies index 0 of the shared list into the
     * fields and views. It also publishes the coordinates, name, address and reviews to
     * HelixTechnoHelper for the map, navigation, street-view and reviews screens. Any exception,
     * such as a latitude that Double.parseDouble rejects, is caught and logged and skips every
     * later step. Views set before it keep their new values, and the rest keep the layout's.
     */
    private void SetViews() {
        try {
            if (HelixTechnoHelper.array_favourite_place_detail.size() > 0) {

                String lat = HelixTechnoHelper.array_favourite_place_detail.get(0).place_latitude.trim();
                String lng = HelixTechnoHelper.array_favourite_place_detail.get(0).place_longitude.trim();
                placeLatitude = Double.parseDouble(lat);
                placeLongitude = Double.parseDouble(lng);
                // Round-tripping through double normalises the text, so "40.70" is published as
                // "40.7".
                HelixTechnoHelper.selected_place_latitude = String.valueOf(placeLatitude);
                HelixTechnoHelper.selected_place_longitude = String.valueOf(placeLongitude);

                placeId = HelixTechnoHelper.array_favourite_place_detail.get(0).place_id.trim();
                placeName = HelixTechnoHelper.array_favourite_place_detail.get(0).place_name.trim();
                placeAddress = HelixTechnoHelper.array_favourite_place_detail.get(0).place_address.trim();
                // The international number is used both for display and for dialling.
                placePhoneNo = HelixTechnoHelper.array_favourite_place_detail.get(0).place_international_phone_no.trim();
                placeWebsiteUrl = HelixTechnoHelper.array_favourite_place_detail.get(0).place_website_url.trim();

                nameText.setText(placeName);
                String rating = HelixTechnoHelper.array_favourite_place_detail.get(0).place_rating.trim();
                HelixTechnoHelper.selected_place_name = placeName.trim();
                HelixTechnoHelper.selected_place_address = placeAddress.trim();

                // An empty rating leaves the bar at its layout value instead of reaching
                // Float.parseFloat, which throws NumberFormatException on an empty string.
                if (rating.length() > 0) {
                    placeRating = Float.parseFloat(rating);
                    ratingBar.setRating(placeRating);
                }

                isOpenNow = HelixTechnoHelper.array_favourite_place_detail.get(0).place_is_open_now;

                // The icon follows the favourites table at the time details load, not how the
                // screen was opened.
                boolean is_exist = sqliteFavourites.CheckPlaceDetailExist(placeId);
                if (!is_exist) {
                    favouriteImage.setImageResource(R.drawable.ic_place_unfavourite);
                } else {
                    favouriteImage.setImageResource(R.drawable.ic_place_favourite);
                }

                if (HelixTechnoHelper.array_favourite_place_detail.get(0).getPlaceReviews() != null) {
                    reviewList = HelixTechnoHelper.array_favourite_place_detail.get(0).getPlaceReviews();
                }
                // The reviews, or none, are also published through HelixTechnoHelper.array_reviews;
                // ReviewsScreen puts nothing in its Intent.
                HelixTechnoHelper.array_reviews = reviewList;

                // Green "Open" or red "Close", from the open_now value parsed out of
                // opening_hours.
                if (isOpenNow) {
                    openNowText.setTextColor(getResources().getColor(R.color.material_green));
                    openNowText.setText("Open");
                    openDotImage.setImageResource(R.drawable.green_dot);
                } else {
                    openNowText.setTextColor(getResources().getColor(R.color.material_red));
                    openNowText.setText("Close");
                    openDotImage.setImageResource(R.drawable.red_dot);
                }

                if (placeAddress.length() > 0) {
                    addressText.setText(placeAddress);
                }

                placeDistance = HelixTechnoHelper.array_favourite_place_detail.get(0).place_distance.trim();

                // Rows without data are set to GONE so they take no space. For example, an empty
                // phone number hides both the call detail row and the call button.
                if (placeDistance.length() > 0) {
                    distanceLayout.setVisibility(View.VISIBLE);
                    distanceText.setText(placeDistance);
                } else {
                    distanceLayout.setVisibility(View.GONE);
                }

                if (placePhoneNo.length() > 0) {
                    callDetailLayout.setVisibility(View.VISIBLE);
                    placeCallLayout.setVisibility(View.VISIBLE);
                    callText.setText(placePhoneNo);
                } else {
                    callDetailLayout.setVisibility(View.GONE);
                    placeCallLayout.setVisibility(View.GONE);
                }

                if (placeWebsiteUrl.length() > 0) {
                    webDetailLayout.setVisibility(View.VISIBLE);
                    placeWebsiteLayout.setVisibility(View.VISIBLE);
                    webDetailText.setText(placeWebsiteUrl);

                } else {
                    webDetailLayout.setVisibility(View.GONE);
                    placeWebsiteLayout.setVisibility(View.GONE);
                }

                // placeList is the same object as the shared list after parsing. Each photo URL
                // becomes one slide that loads its own image from that URL, so the bitmaps
                // downloaded during parsing are not shown here. When there is no photo list, a
                // single slide shows HelixTechnoHelper.no_photos_url.
                if (placeList.get(0).getPlacePhotos() != null) {
                    ArrayList<PlacePhotosData> photoList = placeList.get(0).getPlacePhotos();
                    if (photoList.size() > 0) {

                        for (int i = 0; i < photoList.size(); i++) {
                            String photoURL = photoList.get(i).place_photo_url.trim();
                            TextSliderView textSliderView = new TextSliderView(this);
                            textSliderView.image(photoURL).setScaleType(BaseSliderView.ScaleType.Fit);
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle().putString("extra", "");
                            photoSlider.addSlider(textSliderView);
                        }

                        photoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                        photoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        photoSlider.setCustomAnimation(new DescriptionAnimation());
                        // 3000 ms between automatic slide changes.
                        photoSlider.setDuration(3000L);
                    }
                } else {
                    String photoURL = HelixTechnoHelper.no_photos_url.trim();
                    TextSliderView textSliderView = new TextSliderView(this);
                    textSliderView.image(photoURL).setScaleType(BaseSliderView.ScaleType.Fit);
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle().putString("extra", "");
                    photoSlider.addSlider(textSliderView);
                    photoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    photoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    photoSlider.setCustomAnimation(new DescriptionAnimation());
                    photoSlider.setDuration(3000L);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a GET for detailsUrl, and Volley calls both listeners on the main thread. The success
     * path only turns the body into a JSONObject there. A body that is not a JSON object, or any
     * network or HTTP error, ends in message 99.
     */
    private void VolleyProcess() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, detailsUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        JSONObject jobject = null;

                        try {
                            jobject = new JSONObject(response);
                        } catch (Exception e) {
                            Log.e("JSON", e.toString());
                        }

                        if (jobject == null) {
                            data_handler.sendMessage(data_handler.obtainMessage(99));
                            return;
                        }

                        // Parsing downloads each photo, so it runs off the main thread and
                        // reports through data_handler.
                        final JSONObject details = jobject;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ParseJsonData(details);
                            }
                        }).start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(logTag, "Error: " + error.getMessage());
                        data_handler.sendMessage(data_handler.obtainMessage(99));

                    }
                }) {

        };

        requestQueue.add(stringRequest);

    }

    /**
     * Hand-offs to the next screens pass data only through HelixTechnoHelper statics. Each clears
     * is_come_from_place_detail before starting its activity, and the coordinates SetViews stored
     * are already in place for the map screen.
     */
    private void PlaceMapScreen() {
        HelixTechnoHelper.is_come_from_place_detail = false;
        startActivity(new Intent(this, PlaceMapActivity.class));
    }

    private void ReviewsScreen() {
        HelixTechnoHelper.is_come_from_place_detail = false;
        startActivity(new Intent(this, ReviewsActivity.class));
    }

    /**
     * The website URL is copied into the shared field at launch time, so it is the value SetViews
     * parsed.
     */
    private void PlaceWebScreen() {
        HelixTechnoHelper.is_come_from_place_detail = false;
        HelixTechnoHelper.selected_place_web_url = placeWebsiteUrl;
        startActivity(new Intent(this, PlaceWebsiteActivity.class));
    }

    /**
     * Finishes and applies HelixTechnoClass's exit transition. It serves the toolbar up arrow, the
     * back key and the back target of NextScreen.
     */
    private void BackScreen() {
        finish();
        HelixTechnoClass.overridePendingTransitionExit(this);
    }

    /**
     * Replaces the default title with the custom toolbar_title text and shows an up arrow with the
     * ic_back icon. Pressing that arrow reaches onOptionsItemSelected as android.R.id.home.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Place Details");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.place_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Navigation opens a confirmation dialog for the external maps app. Street view goes through
     * the ad gate like the row buttons, and home goes back directly without an ad. The superclass
     * result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {

            case R.id.place_detail_action_navigation:
                GotoMapNavigationDialog(HelixTechnoHelper.selected_place_name.trim());
                break;
            case R.id.place_detail_action_street_view:
                nextScreen = streetViewKey;
                ShowInterstitialAd();
                break;
            case android.R.id.home:
                BackScreen();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Releases what SetLayoutView created: stopping the queue halts Volley's dispatch threads, and
     * the favourites database is closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        sqliteFavourites.close();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMyLocationEnabled(true);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();

        Location myLocation = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));

    }

    private void SetUpMap() {
        MarkerOptions marker = new MarkerOptions();
        LatLng latlng = new LatLng(placeLatitude, placeLongitude);
        marker.position(latlng);
        String snippetText = placeName + " - " + placeAddress;
        marker.title(snippetText);
        Marker markerData = mMap.addMarker(marker);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(markerData.getPosition());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latlng)
                .zoom(HelixTechnoHelper.map_zoom_value)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
        mMap.getUiSettings().setZoomControlsEnabled(true);

    }

    /**
     * ACTION_DIAL only opens the dialler with the number filled in, so no call permission is
     * needed. Number N becomes the URI tel:N. If no app handles the intent, a toast is shown
     * instead.
     */
    private void callProcess() {
        String tel = "tel:";
        Uri uri = Uri.parse(tel + placePhoneNo);
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse(uri.toString().trim()));
        try {
            startActivity(dial);
        } catch (ActivityNotFoundException ex) {
            HelixTechnoClass.showToast(this, "Activity is not founded.");
        }
    }

    /**
     * Uses the same layout as the removal dialog and is rebuilt on each tap, with the place name
     * as header and the number in the message. Call dials, and the dialog is dismissed even if
     * dialling throws.
     */
    public void ConformCallDialog() {
        callDialog = new Dialog(this, R.style.TransparentBackground);

        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callDialog.setContentView(R.layout.dialog_conform);

        callYesButton = callDialog.findViewById(R.id.dialog_conform_btn_yes);
        callNoButton = callDialog.findViewById(R.id.dialog_conform_btn_no);

        callHeader = callDialog.findViewById(R.id.dialog_conform_txt_header);
        callMessage = callDialog.findViewById(R.id.dialog_conform_txt_message);

        callYesButton.setText("Call");
        callNoButton.setText("Cancel");


        callTitle = placeName;
        callMessageText = "Are you sure you want to contact to :\n" + placePhoneNo;

        callHeader.setText(callTitle);
        callMessage.setText(callMessageText);

        callYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    callProcess();
                    callDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    callDialog.dismiss();
                }
            }
        });

        callNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDialog.dismiss();
            }
        });

        callDialog.show();
    }

    /**
     * The location passed in is HelixTechnoHelper.selected_place_name, which SetViews fills.
     * Continue hands it to StartGoogleMaps. The dialog is local, so each menu press builds a new
     * one.
     */
    public void GotoMapNavigationDialog(final String location) {
        final Dialog navigation_dialog = new Dialog(this, R.style.TransparentBackground);

        navigation_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        navigation_dialog.setContentView(R.layout.dialog_conform);

        Button yes_button = navigation_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button no_button = navigation_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView header = navigation_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message = navigation_dialog.findViewById(R.id.dialog_conform_txt_message);

        String navigationTitle = "Map Navigation";
        String navigationMessage = "This function redirect you to Google Navigation App.\nAre you sure you want to continue?";

        header.setText(navigationTitle);
        message.setText(navigationMessage);
        yes_button.setText("Continue");
        no_button.setText("Cancel");

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartGoogleMaps(location);
                navigation_dialog.dismiss();
            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigation_dialog.dismiss();
            }
        });

        navigation_dialog.show();
    }

    /**
     * Tries the Google Maps app directly, with the name as the destination address; Uri.encode
     * turns "Cafe One" into daddr=Cafe%20One. If that launch fails, it opens the Maps listing in
     * the store app. If no app handles market links either, it opens the same listing in the
     * browser.
     */
    private void StartGoogleMaps(String location) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(location)));

            // Naming the class makes the intent explicit, so only the Maps app can take it. Its
            // absence surfaces as an exception that sends control to the store fallbacks.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");

            startActivity(intent);

        } catch (Exception e) {
            try {
                startActivity(new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.apps.maps")));
            } catch (Exception g) {
                startActivity(new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
            }

            e.printStackTrace();
        }
    }

    /**
     * The street-view screen gets its name and coordinates from HelixTechnoHelper, so they are
     * copied from the fields SetViews filled. Before details load, these are still the initial
     * values.
     */
    private void StreetViewScreen() {
        HelixTechnoHelper.is_come_from_place_detail = false;
        HelixTechnoHelper.street_view_name = placeName;
        HelixTechnoHelper.street_view_latitude = placeLatitude;
        HelixTechnoHelper.street_view_longitude = placeLongitude;
        startActivity(new Intent(this, StreetViewActivity.class));
    }

    /**
     * super.onBackPressed already finishes the activity; BackScreen adds the custom exit
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * The enter transition is applied before the layout is built. Everything else, including the
     * network request, starts in SetLayoutView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(this);
        SetLayoutView();
    }

    /**
     * Because ads are set up here and not in onCreate, each return to this screen, such as coming
     * back from the map or reviews screen, requests a fresh interstitial.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdsProcess();
    }

}
