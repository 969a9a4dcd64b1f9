/*
 * Shows one place's details, fetched from a places web API by a place ID held in static
 * HelixTechnoHelper fields, and leads the user on to map, website, reviews and street view
 * screens. onCreate builds the views and sends a Volley GET. The JSON is parsed on a worker
 * thread, which also downloads each photo, stores one SinglePlaceData in places and posts message
 * 0 (success) or 99 (failure) to data_handler, and that handler fills the views on the main
 * thread. Most navigation sets pendingScreen and goes through ShowInterstitialAd, so NextScreen
 * runs either at once or after a shown interstitial closes. HelixTechnoHelper statics carry data
 * both into and out of this screen, and a SQLite favourites table stays open from setup until
 * onDestroy.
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
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onMapReady stores the GoogleMap that SetUpMap draws on.
 */
public class PlaceDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {
    String logTag = "PlaceDetailsActivity";
    /**
     * Static handle on the most recently created instance, assigned in SetLayoutView and not
     * cleared anywhere in this class.
     */
    public static Activity place_details_activity;
    Animation buttonAnimation;
    TextView toolbarTitle;
    ActionBar actionBar;
    RequestQueue requestQueue;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Parsed details. ParseJsonData appends one entry per successful parse on the worker thread,
     * and SetViews and DoSetFavouriteProcess read it on the main thread after message 0, treating
     * index 0 as the shown place.
     */
    ArrayList<SinglePlaceData> places = new ArrayList<SinglePlaceData>();
    /**
     * Replaced by the parsed review list in SetViews when the place has one.
     */
    ArrayList<PlaceReviewsData> reviews = new ArrayList<PlaceReviewsData>();
    SinglePlaceData placeData;
    SqliteFavourites favouritesDb;
    /**
     * Built in SetLayoutView from the API base, the place ID and the key, before VolleyProcess
     * reads it.
     */
    String detailsUrl = "";
    String placeName = "", placeAddress = "", placeDistance = "", phoneNumber = "", websiteUrl = "";
    float rating = 0;
    /**
     * Filled by SetViews. Until it runs, the coordinates are 0 and the name, phone and website
     * strings are empty, so SetUpMap, the call dialog and StreetViewScreen depend on the details
     * having loaded.
     */
    double latitude = 0, longitude = 0;
    boolean isOpenNow;
    GoogleMap map;
    Dialog confirmDialog;
    Button yesButton, noButton;
    TextView dialogHeader, dialogMessage;
    String dialogTitle, dialogMessageText;
    /**
     * pendingScreen names the screen NextScreen will open. Each navigation click sets it before
     * calling ShowInterstitialAd, and it is compared against the keys here ignoring case; it
     * starts as the back key.
     */
    String  pendingScreen = "back", backScreenKey = "back", placeMapScreenKey = "place_map", placeWebScreenKey = "place_web",
            reviewsScreenKey = "reviews", streetViewScreenKey = "street_view";
    RelativeLayout placeMapButton, websiteButton, callButton, reviewsButton, distanceLayout, callDetailLayout, webDetailLayout;

    TextView nameText, addressText, distanceText, callText, webDetailText, openNowText;
    RatingBar ratingBar;
    ImageView favouriteImage, openNowDot;
    SliderLayout photoSlider;

    /**
     * Recreated on every resume when the store flag is set. While it is null, ShowInterstitialAd
     * goes straight to NextScreen.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    /**
     * Created on the main thread, so with the no-argument Handler constructor its messages run on
     * the main looper. This lets the parsing thread post results that then touch views. Codes are
     * 0 for a parsed place and 99 for failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 0 has no break, so it falls through to case 99 and DismissProgressBar runs
                // after success as well as after failure.
                case 0:
                    Log.e(logTag, "Static Download Succeed...");
                    // SetViews reads index 0, so it only runs when a place has been stored.
                    if (places.size() > 0) {
                        SetViews();
                    }
                case 99:
                    DismissProgressBar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a fresh interstitial, using the request from ConsentSDK, and starts loading it. The
     * listener acts only in onAdClosed, which carries out the pending navigation once the user
     * dismisses a shown ad. An exception during setup is printed, and interstitialAd keeps
     * whatever was assigned before the failure.
     */
    private void AdMobInterstitialAd(ConsentSDK consentSDK) {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(HelixTechnoHelper.ad_mob_interstitial_ad_id);
            adRequest = ConsentSDK.getAdRequest(this);
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }
                // ShowInterstitialAd does not call NextScreen when it shows an ad, so without this
                // the screen would stay put after the ad closes.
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
     * Runs from onResume and does nothing when offline. Otherwise it waits for the consent check,
     * then loads the banner, and loads an interstitial only when the stored
     * GOOGLE_PLAY_STORE_USER_ONLY flag is true (default false). The consent result value itself is
     * not consulted.
     */
    private void AdsProcess() {
        // Caches the application object in a static so LoadAdMobBanner can reach it.
        HelixTechnoCPPClass.helix_techno_app = (HelixTechnoCPPClass) getApplication();
        if(HelixTechnoClass.isOnline(this)) {
            ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKInit(this);
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean consentResult) {
                    LoadAdMobBanner(consentSDK);
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                        AdMobInterstitialAd(consentSDK);
                    }
                }
            });
        }
    }

    /**
     * Closes this screen and plays the exit transition. It is reached through NextScreen for the
     * back key and called directly for the toolbar up button.
     */
    private void BackScreen() {
        finish();
        HelixTechnoClass.overridePendingTransitionExit(this);
    }

    /**
     * Turns a Unix time in seconds into text in the default time zone and locale, using a 12-hour
     * clock with an AM/PM marker.
     */
    private String ConvertTime(int timestamp) {
        // The long literal makes the product a long, so for example 2,000,000,000 s becomes
        // 2,000,000,000,000 ms with no int overflow.
        Date date = new Date(timestamp*1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Log.e("Converted Date Time :: ", sdf.format(date));
        return sdf.format(date);
    }

    /**
     * Saves the selected place as a favourite keyed by its ID. It uses the static
     * HelixTechnoHelper selection and stores places serialized by Gson as JSON; before the details
     * load, places is empty and serializes as []. An ID already stored is left untouched and only
     * a toast is shown, so this method never switches the icon back. Exceptions, such as a null
     * selection field hitting trim, are printed and swallowed.
     */
    private void DoSetFavouriteProcess() {
        try {
            Gson gson = new Gson();
            String id = HelixTechnoHelper.selected_place_ID.trim();
            String type = HelixTechnoHelper.selected_place_type_name.trim();
            String name = HelixTechnoHelper.selected_place_name.trim();
            String address = HelixTechnoHelper.selected_place_address.trim();
            String gsonJsonData = gson.toJson(places);
            String latitude = HelixTechnoHelper.selected_place_latitude.trim();
            String longitude = HelixTechnoHelper.selected_place_longitude.trim();
            String thumb = HelixTechnoHelper.selected_place_thumb_url.trim();
            boolean isAvailable = favouritesDb.CheckPlaceDetailExist(id);
            if (!isAvailable) {
                favouritesDb.InsertPlaceDetailData(id, type, name, address, latitude, longitude, thumb, gsonJsonData);
                HelixTechnoClass.showToast(this, "Place add successfully as your favourite...");
                favouriteImage.setImageResource(R.drawable.ic_place_favourite);
            } else {
                HelixTechnoClass.showToast(this, "Place is already in your favourite list...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the ad container from the layout to the application object, which shows the banner in
     * it.
     */
    private void LoadAdMobBanner(ConsentSDK consentSDK) {
        RelativeLayout adMobLayout = findViewById(R.id.helix_ad_layout);
        HelixTechnoCPPClass.helix_techno_app.DisplayAdMobBannerAd(this, adMobLayout, consentSDK);
    }

    /**
     * Opens the screen named by pendingScreen; an unknown value does nothing. It is reached either
     * directly from ShowInterstitialAd or from onAdClosed after an ad.
     */
    private void NextScreen() {
        if (pendingScreen.equalsIgnoreCase(backScreenKey)) {
            BackScreen();
        } else if (pendingScreen.equalsIgnoreCase(placeMapScreenKey)) {
            PlaceMapScreen();
        } else if (pendingScreen.equalsIgnoreCase(placeWebScreenKey)) {
            PlaceWebScreen();
        } else if (pendingScreen.equalsIgnoreCase(reviewsScreenKey)) {
            ReviewsScreen();
        } else if (pendingScreen.equalsIgnoreCase(streetViewScreenKey)) {
            StreetViewScreen();
        }
    }

    /**
     * Runs on the worker thread started in VolleyProcess. Copies each present, non-null field into
     * a new SinglePlaceData, downloads the photos, adds the object to places and posts 0. A
     * JSONException posts 99 and leaves places unchanged; this includes a missing result object,
     * which getJSONObject reports by throwing.
     */
    private void ParseJsonData(JSONObject response) {
        try {
            JSONObject result = response.getJSONObject("result");
            if (result != null) {
                try {
                    placeData = new SinglePlaceData();

                    /* Basic Details*/
                    if (!result.isNull("place_id")) {
                        placeData.place_id = result.getString("place_id");
                    }
                    if (!result.isNull("name")) {
                        placeData.place_name = result.getString("name");
                    }
                    if (!result.isNull("formatted_address")) {
                        placeData.place_address = result.getString("formatted_address");
                    }
                    if (!result.isNull("reference")) {
                        placeData.place_reference = result.getString("reference");
                    }
                    if (!result.isNull("icon")) {
                        placeData.place_icon_url = result.getString("icon");
                    }
                    if (!result.isNull("rating")) {
                        // Kept as the string form of the JSON number, so 4.5 becomes "4.5".
                        placeData.place_rating = result.getString("rating");
                    }
                    if (!result.isNull("formatted_phone_number")) {
                        placeData.place_phone_no = result.getString("formatted_phone_number");
                    }
                    if (!result.isNull("international_phone_number")) {
                        placeData.place_international_phone_no = result.getString("international_phone_number");
                    }
                    if (!result.isNull("website")) {
                        placeData.place_website_url = result.getString("website");
                    }
                    /* Geometry */
                    JSONObject geometryData = result.getJSONObject("geometry");
                    // geometry and location are read without an isNull check, so a response
                    // lacking either one throws and ends in message 99.
                    JSONObject locationData = geometryData.getJSONObject("location");
                    if (!locationData.isNull("lat")) {
                        placeData.place_latitude = locationData.getString("lat");
                    }
                    if (!locationData.isNull("lng")) {
                        placeData.place_longitude = locationData.getString("lng");
                    }
                    /* Opening Hours */
                    if (!result.isNull("opening_hours")) {
                        JSONObject hoursData = result.getJSONObject("opening_hours");
                        if (hoursData != null) {

                            // open_now is stored twice: as a boolean that SetViews reads, and as
                            // its string form "true" or "false".
                            if (!hoursData.isNull("open_now")) {
                                placeData.place_is_open_now = hoursData.getBoolean("open_now");
                                placeData.place_open_now = String.valueOf(hoursData.getBoolean("open_now"));
                            }

                            if (!hoursData.isNull("weekday_text")) {
                                placeData.json_place_weekdays = hoursData.getJSONArray("weekday_text");
                            }

                            if (!hoursData.isNull("periods")) {
                                JSONArray periods = hoursData.getJSONArray("periods");
                                if (periods != null || periods.length() != 0) {
                                    ArrayList<PlaceOpeningPeriodsData> periods_array = new ArrayList<PlaceOpeningPeriodsData>();
                                    // Each period keeps its open and close days as ints and its
                                    // times as strings exactly as sent. A period missing open or
                                    // close is still added, with those fields unset.
                                    for (int i = 0; i < periods.length(); i++) {
                                        JSONObject periodsData = periods.getJSONObject(i);
                                        PlaceOpeningPeriodsData period = new PlaceOpeningPeriodsData();
                                        if (!periodsData.isNull("open")) {
                                            JSONObject openData = periodsData.getJSONObject("open");
                                            if (!openData.isNull("day")) {
                                                period.place_open_day = openData.getInt("day");
                                            }
                                            if (!openData.isNull("time")) {
                                                period.place_open_time = openData.getString("time");
                                            }
                                        }
                                        if (!periodsData.isNull("close")) {
                                            JSONObject closeData = periodsData.getJSONObject("close");
                                            if (!closeData.isNull("day")) {
                                                period.place_close_day = closeData.getInt("day");
                                            }
                                            if (!closeData.isNull("time")) {
                                                period.place_close_time = closeData.getString("time");
                                            }
                                        }
                                        periods_array.add(period);
                                    }
                                    placeData.setPlaceOpeningPeriods(periods_array);
                                }
                            }
                        }
                    }
                    /* Reviews */
                    if (!result.isNull("reviews")) {
                        JSONArray reviewsJsonArray = result.getJSONArray("reviews");
                        if (reviewsJsonArray != null || reviewsJsonArray.length() != 0) {
                            ArrayList<PlaceReviewsData> reviews_array = new ArrayList<PlaceReviewsData>();
                            for (int i = 0; i < reviewsJsonArray.length(); i++) {
                                JSONObject reviewData = reviewsJsonArray.getJSONObject(i);
                                PlaceReviewsData review = new PlaceReviewsData();
                                if(!reviewData.isNull("author_name")) {
                                    review.author_name = reviewData.getString("author_name");
                                }
                                if(!reviewData.isNull("rating")) {
                                    // Read as an int and stored as text, so a rating of 4 becomes
                                    // "4".
                                    review.author_rating = String.valueOf(reviewData.getInt("rating"));
                                }
                                if(!reviewData.isNull("relative_time_description")) {
                                    review.rating_relative_time_desc = reviewData.getString("relative_time_description");
                                }
                                if(!reviewData.isNull("text")) {
                                    review.author_review_text = reviewData.getString("text");
                                }
                                if(!reviewData.isNull("time")) {
                                    // time is in seconds since the epoch and is formatted by
                                    // ConvertTime.
                                    review.author_review_time = ConvertTime(reviewData.getInt("time"));
                                }
                                if(!reviewData.isNull("profile_photo_url")) {
                                    String profileUrl = reviewData.getString("profile_photo_url");
                                    // A URL with no "http" anywhere in it, such as one starting
                                    // with //, gets an http: prefix so the image loader receives a
                                    // full URL. A URL that already contains http is kept as it is.
                                    if(!profileUrl.contains("http")) {
                                        profileUrl = "http:"+profileUrl;
                                    }
                                    review.author_profile_photo_url = profileUrl;
                                }
                                reviews_array.add(review);
                            }
                            placeData.setPlaceReviews(reviews_array);
                        }
                    }
                    /* Photos */
                    if (!result.isNull("photos")) {
                        // Photo URLs take the form base +
                        // photo?key=K&maxwidth=640&maxheight=300&photoreference=R. A photo with an
                        // empty or absent reference is still added, but with no URL or bitmap.
                        JSONArray photos = result.getJSONArray("photos");
                        if (photos != null || photos.length() != 0) {
                            ArrayList<PlacePhotosData> photos_array = new ArrayList<PlacePhotosData>();
                            for (int i = 0; i < photos.length(); i++) {
                                JSONObject photoData = photos.getJSONObject(i);
                                PlacePhotosData photo = new PlacePhotosData();
                                if (!photoData.isNull("width")) {
                                    photo.place_photo_width = photoData.getInt("width");
                                }
                                if (!photoData.isNull("height")) {
                                    photo.place_photo_height = photoData.getInt("height");
                                }
                                if (!photoData.isNull("photo_reference")) {
                                    photo.place_photo_reference = photoData.getString("photo_reference");
                                    String photoReferenceUrl = photoData.getString("photo_reference");
                                    String photoKeyUrl = "key=" + HelixTechnoHelper.google_browser_key;
                                    String photoWidthUrl = "maxwidth=" + 640;
                                    String photoHeightUrl = "maxheight=" + 300;
                                    String referenceUrl = "photoreference=" + photoReferenceUrl;
                                    String googlePhotoUrl = HelixTechnoHelper.places_api_url + "photo?";
                                    googlePhotoUrl = googlePhotoUrl + photoKeyUrl + "&" + photoWidthUrl + "&" + photoHeightUrl;
                                    if (photoReferenceUrl.length() > 0) {
                                        googlePhotoUrl = googlePhotoUrl + "&" + referenceUrl;
                                        photo.place_photo_url = googlePhotoUrl;
                                        // A blocking download, one photo after another, which is
                                        // why parsing runs off the main thread. A failed download
                                        // leaves the bitmap unset.
                                        Bitmap photoReferenceBitmap = downloadPlacePhoto(googlePhotoUrl);
                                        if (photoReferenceBitmap != null) {
                                            photo.place_photo_bitmap = photoReferenceBitmap;
                                        }
                                    }
                                }
                                photos_array.add(photo);
                            }
                            placeData.setPlacePhotos(photos_array);
                        }
                    }
                    // Distance and duration come from the static selection, not from the details
                    // response.
                    placeData.place_distance = HelixTechnoHelper.selected_place_distance.trim();
                    placeData.place_duration = HelixTechnoHelper.selected_place_duration.trim();
                    // Added before message 0 is posted, so SetViews on the main thread finds it at
                    // index 0.
                    places.add(placeData);
                    data_handler.sendMessage(data_handler.obtainMessage(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
            } else {
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data_handler.sendMessage(data_handler.obtainMessage(99));
        }
    }

    /**
     * Sets the shared is_come_from_place_detail flag before starting the map screen. This activity
     * is not finished, so going back returns here.
     */
    private void PlaceMapScreen() {
        HelixTechnoHelper.is_come_from_place_detail = true;
        startActivity(new Intent(PlaceDetailsActivity.this, PlaceMapActivity.class));
    }

    /**
     * The website reaches the next screen through the static selected_place_web_url, which takes
     * websiteUrl as set by SetViews.
     */
    private void PlaceWebScreen() {
        HelixTechnoHelper.is_come_from_place_detail = true;
        HelixTechnoHelper.selected_place_web_url = websiteUrl;
        startActivity(new Intent(PlaceDetailsActivity.this, PlaceWebsiteActivity.class));
    }

    /**
     * Reviews reach ReviewsActivity through HelixTechnoHelper.array_reviews, which SetViews fills.
     */
    private void ReviewsScreen() {
        HelixTechnoHelper.is_come_from_place_detail = true;
        startActivity(new Intent(PlaceDetailsActivity.this, ReviewsActivity.class));
    }

    /**
     * Builds the screen in an order later steps depend on: the layout comes before any
     * findViewById, the request queue and detailsUrl before VolleyProcess, and the opened
     * favourites database before SetViews or a favourite click uses it.
     */
    private void SetLayoutView() {
        setContentView(R.layout.activity_place_details);
        requestQueue = Volley.newRequestQueue(this);
        place_details_activity = this;
        buttonAnimation = AnimationUtils.loadAnimation(PlaceDetailsActivity.this, R.anim.button_push);
        setUpActionBar();
        favouritesDb = new SqliteFavourites(this);
        favouritesDb.open();

        // Initialises the shared ImageLoader with its default configuration.
        ImageLoaderConfiguration defaultConfig = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(defaultConfig);

        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sample_loading)
                .showImageForEmptyUri(R.drawable.sample_loading)
                .showImageOnFail(R.drawable.sample_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // When Play services is missing or unusable, an error dialog with request code 10 is
        // shown, but setup continues either way.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // Showing status
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        }

        nameText = findViewById(R.id.place_detail_txt_name);
        ratingBar = findViewById(R.id.place_detail_place_rating);
        openNowText = findViewById(R.id.place_detail_txt_opennow);
        openNowDot = findViewById(R.id.place_detail_img_dot);
        distanceLayout = findViewById(R.id.place_detail_rel_map_distance);
        callDetailLayout = findViewById(R.id.place_detail_rel_map_calldetail);
        webDetailLayout = findViewById(R.id.place_detail_rel_map_webdetail);
        addressText = findViewById(R.id.place_detail_txt_address);
        distanceText = findViewById(R.id.place_detail_txt_distance);
        callText = findViewById(R.id.place_detail_txt_calldetail);
        webDetailText = findViewById(R.id.place_detail_txt_webdetail);
        photoSlider = findViewById(R.id.place_detail_photo_slider);
        placeMapButton = findViewById(R.id.place_detail_rel_place_map);
        websiteButton = findViewById(R.id.place_detail_rel_place_website);
        callButton = findViewById(R.id.place_detail_rel_place_call);
        reviewsButton = findViewById(R.id.place_detail_rel_place_reviews);
        favouriteImage = findViewById(R.id.place_detail_img_place_favourite);
        // For example, ID abc gives base + details/json?placeid=abc&key=K. The ID is not
        // URL-encoded.
        String location = "placeid=" + HelixTechnoHelper.selected_place_ID;
        String key = "&key=" + HelixTechnoHelper.google_browser_key;
        detailsUrl = HelixTechnoHelper.places_api_url + "details/json?" + location + key;
        detailsUrl = detailsUrl.trim();
        // The response arrives later on the main thread, after the click listeners below are in
        // place.
        ShowProgressBar();
        VolleyProcess();

        // Map, website and reviews clicks each record their target and go through
        // ShowInterstitialAd, so navigation may wait for an ad to close.
        placeMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                pendingScreen = placeMapScreenKey;
                ShowInterstitialAd();
            }
        });
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                pendingScreen = placeWebScreenKey;
                ShowInterstitialAd();
            }
        });
        // Calling skips the ad and asks for confirmation first.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                ConformCallDialog();
            }
        });
        reviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonAnimation);
                pendingScreen = reviewsScreenKey;
                ShowInterstitialAd();
            }
        });
        // Only adds; a place that is already saved is reported by a toast.
        favouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoSetFavouriteProcess();
            }
        });
    }

    /**
     * Drops a marker titled "name - address" at the coordinates set by SetViews, and animates the
     * camera there at the shared zoom value. It needs map from onMapReady and the coordinates
     * filled first; otherwise the marker sits at 0,0.
     */
    private void SetUpMap() {
        MarkerOptions markerOption = new MarkerOptions();
        LatLng latlng = new LatLng(latitude, longitude);
        markerOption.position(latlng);
        markerOption.title(placeName + " - " + placeAddress);
        Marker currentMarker = map.addMarker(markerOption);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(currentMarker.getPosition());
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latlng)

                .zoom(HelixTechnoHelper.map_zoom_value)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        UiSettings uiSetting = map.getUiSettings();
        uiSetting.setZoomControlsEnabled(true);
    }

    /**
     * Runs on the main thread after message 0 and fills the views from places.get(0) and the
     * static selection. Coordinates and the star rating come from HelixTechnoHelper strings, which
     * must parse as numbers. Name, address, phone and website come from the parsed place and must
     * be non-null for trim.
     */
    private void SetViews() {
        latitude = Double.parseDouble(HelixTechnoHelper.selected_place_latitude);
        longitude = Double.parseDouble(HelixTechnoHelper.selected_place_longitude);
        placeName = places.get(0).place_name.trim();
        placeAddress = places.get(0).place_address.trim();
        phoneNumber = places.get(0).place_international_phone_no.trim();
        websiteUrl = places.get(0).place_website_url.trim();
        nameText.setText(placeName);
        // When the selected rating string is empty, the rating bar keeps its layout value.
        if (HelixTechnoHelper.selected_place_rating.length() > 0) {
            rating = Float.parseFloat(HelixTechnoHelper.selected_place_rating);
            ratingBar.setRating(rating);
        }
        // The icon follows the database, so it matches favourites saved on earlier visits.
        boolean isAvailable = favouritesDb.CheckPlaceDetailExist(HelixTechnoHelper.selected_place_ID);
        if (!isAvailable) {
            favouriteImage.setImageResource(R.drawable.ic_place_unfavourite);
        } else {
            favouriteImage.setImageResource(R.drawable.ic_place_favourite);
        }
        // Reviews are handed to the reviews screen through HelixTechnoHelper.array_reviews. When
        // none were parsed, the empty list is handed on.
        if (places.get(0).getPlaceReviews() != null) {
            reviews = places.get(0).getPlaceReviews();
        }
        HelixTechnoHelper.array_reviews = reviews;
        // Also published to the shared selection; false shows Close in red.
        isOpenNow = places.get(0).place_is_open_now;
        HelixTechnoHelper.selected_place_is_open_now = isOpenNow;
        if (isOpenNow) {
            openNowText.setTextColor(getResources().getColor(R.color.material_green));
            openNowText.setText("Open");
            openNowDot.setImageResource(R.drawable.green_dot);
        } else {
            openNowText.setTextColor(getResources().getColor(R.color.material_red));
            openNowText.setText("Close");
            openNowDot.setImageResource(R.drawable.red_dot);
        }
        if (placeAddress.length() > 0) {
            addressText.setText(placeAddress);
        }
        // Distance comes from the selection, and an empty value hides the distance row.
        placeDistance = HelixTechnoHelper.selected_place_distance.trim();
        if (placeDistance.length() > 0) {
            distanceLayout.setVisibility(View.VISIBLE);
            distanceText.setText(placeDistance);
        } else {
            distanceLayout.setVisibility(View.GONE);
        }
        // The international number drives both the call row and the call button, and both are
        // hidden when it is empty, so the call dialog can only be reached when a number exists.
        if (phoneNumber.length() > 0) {
            callDetailLayout.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            callText.setText(phoneNumber);
        } else {
            callDetailLayout.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        }
        if (websiteUrl.length() > 0) {
            webDetailLayout.setVisibility(View.VISIBLE);
            websiteButton.setVisibility(View.VISIBLE);
            webDetailText.setText(websiteUrl);
        } else {
            webDetailLayout.setVisibility(View.GONE);
            websiteButton.setVisibility(View.GONE);
        }
        // Adds one slide per trimmed photo URL. A non-null but empty list adds no slides, while a
        // null list falls back to a single slide from no_photos_url. Both branches then use the
        // Accordion transformer, a bottom-centre indicator and a 3000 ms slide duration.
        if (places.get(0).getPlacePhotos() != null) {
            ArrayList<PlacePhotosData> photos = places.get(0).getPlacePhotos();
            if (photos.size() > 0) {
                for (int i = 0; i < photos.size(); i++) {
                    String slideImage = photos.get(i).place_photo_url.trim();
                    TextSliderView textSliderView = new TextSliderView(this);
                    textSliderView.image(slideImage).setScaleType(BaseSliderView.ScaleType.Fit);
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle().putString("extra", "");
                    photoSlider.addSlider(textSliderView);
                }
                photoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                photoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                photoSlider.setCustomAnimation(new DescriptionAnimation());
                photoSlider.setDuration(3000);
            }

        } else {
            String slideImage = HelixTechnoHelper.no_photos_url.trim();
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView.image(slideImage).setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", "");
            photoSlider.addSlider(textSliderView);
            photoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            photoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            photoSlider.setCustomAnimation(new DescriptionAnimation());
            photoSlider.setDuration(3000);
        }
    }

    /**
     * Shows the interstitial only when it exists, has loaded and the app process is at least
     * STARTED, that is, in the foreground; the ad's onAdClosed then calls NextScreen. In every
     * other case NextScreen runs at once, so a click never waits on an ad that cannot show.
     */
    private void ShowInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded() && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            interstitialAd.show();
        } else {
            NextScreen();
        }
    }

    /**
     * Asks the Maps app for directions to location; for example, "Main Square" is sent as
     * daddr=Main%20Square. If that launch throws, as it does when the app is absent, the store
     * entry for Maps is opened instead, first through a market: URI and then through the store web
     * page.
     */
    private void StartGoogleMaps(String location) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(location)));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            startActivity(intent);
        } catch (Exception e) {
            try {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
            } catch(Exception ex) {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
            }
            e.printStackTrace();
        }
    }

    /**
     * Hands the name and coordinates to the street view screen through static fields, which hold
     * empty and 0 values until SetViews has run.
     */
    private void StreetViewScreen() {
        HelixTechnoHelper.is_come_from_place_detail = true;
        HelixTechnoHelper.street_view_name = placeName;
        HelixTechnoHelper.street_view_latitude = latitude;
        HelixTechnoHelper.street_view_longitude = longitude;
        startActivity(new Intent(PlaceDetailsActivity.this, StreetViewActivity.class));
    }

    /**
     * Sends a GET for the details JSON. Volley delivers both callbacks on the main thread; the
     * body is parsed on a thread of its own. A body that is not valid JSON and any network error
     * both post 99.
     */
    private void VolleyProcess() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, detailsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json_basic = null;
                try {
                    json_basic = new JSONObject(response);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }
                if (json_basic == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return;
                }
                // Parsing downloads each photo, so it runs off the main thread and reports
                // through data_handler.
                final JSONObject details = json_basic;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ParseJsonData(details);
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }) {
        };
        // The queue is created in SetLayoutView and stopped in onDestroy.
        requestQueue.add(stringRequest);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed. With no dialer app, a toast is shown instead.
     */
    private void callProcess() {
        String telUri = "tel:" + phoneNumber;
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse(telUri.trim()));
        try {
            startActivity(dialIntent);
        } catch (ActivityNotFoundException activityException) {
            HelixTechnoClass.showToast(this, "Activity is not founded!");
        }
    }

    /**
     * Returns the decoded image, or null when the connection fails or decodeStream cannot decode
     * the data. It blocks, and in this class it is called only from the parsing thread.
     */
    private Bitmap downloadPlacePhoto(String photoUrl) {
        Bitmap bitmap = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(photoUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            InputStream is = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting also closes a stream left open by a failure.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return bitmap;
    }

    /**
     * Reads the whole response body as text, dropping line breaks as it joins lines, so a body of
     * "a", a newline and "b" comes back as "ab". A failure caught while reading leaves the result
     * empty.
     */
    private String downloadUrlData(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Replaces the default title with the custom toolbar TextView and shows a custom up arrow,
     * which onOptionsItemSelected handles as android.R.id.home.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        String titleText = "Place Details";
        toolbarTitle.setText(titleText);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    /**
     * Builds a new confirmation dialog on each call, titled with the place name and quoting the
     * phone number. Call dials through callProcess, and both buttons dismiss the dialog, even when
     * dialling throws.
     */
    public void ConformCallDialog() {
        confirmDialog = new Dialog(this, R.style.TransparentBackground);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.dialog_conform);
        yesButton = confirmDialog.findViewById(R.id.dialog_conform_btn_yes);
        noButton = confirmDialog.findViewById(R.id.dialog_conform_btn_no);
        dialogHeader = confirmDialog.findViewById(R.id.dialog_conform_txt_header);
        dialogMessage = confirmDialog.findViewById(R.id.dialog_conform_txt_message);
        yesButton.setText("Call");
        noButton.setText("Cancel");
        dialogTitle = placeName;
        dialogMessageText = "Are you sure you want to contact to :\n" + phoneNumber;
        dialogHeader.setText(dialogTitle);
        dialogMessage.setText(dialogMessageText);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callProcess();
                    confirmDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    confirmDialog.dismiss();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public void DismissProgressBar() {

    }

    /**
     * Uses the same confirmation layout as the call dialog but keeps it in locals. Continue passes
     * the captured destination to StartGoogleMaps and then closes the dialog.
     */
    public void GotoMapNavigationDialog(String location) {
        final String destination = location;
        final Dialog confirm_dialog = new Dialog(this, R.style.TransparentBackground);
        confirm_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirm_dialog.setContentView(R.layout.dialog_conform);

        Button yesButton = confirm_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button noButton = confirm_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView dialog_header = confirm_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView dialog_message = confirm_dialog.findViewById(R.id.dialog_conform_txt_message);

        String map_navigation_header = "Map Navigation";
        String map_navigation_message = "This function redirect you to Google Navigation App.\nAre you sure you want to continue?";
        dialog_header.setText(map_navigation_header);
        dialog_message.setText(map_navigation_message);
        yesButton.setText("Continue");
        noButton.setText("Cancel");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartGoogleMaps(destination);
                confirm_dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_dialog.dismiss();
            }
        });
        confirm_dialog.show();
    }

    public void ShowProgressBar() {

    }

    /**
     * Does not call super, so the default finish is replaced by the ad-then-NextScreen path.
     */
    @Override
    public void onBackPressed() {
        // The screen closes through NextScreen, at once or once a shown ad is dismissed.
        pendingScreen = backScreenKey;
        ShowInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is applied before the layout is built.
        HelixTechnoClass.overridePendingTransitionEnter(this);
        SetLayoutView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.place_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the map and turns on the my-location layer, which needs a granted location permission
     * at run time; the lint warning for that is suppressed here.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMyLocationEnabled(true);
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);
        Location location = locationManager.getLastKnownLocation(provider);
    }

    /**
     * Toolbar up closes at once without an ad, unlike the back key. Street view goes through the
     * ad path, and navigation goes through a confirmation dialog using the selected place name.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                BackScreen();
                break;
            case R.id.place_detail_action_street_view:
                pendingScreen = streetViewScreenKey;
                ShowInterstitialAd();
                break;
            case R.id.place_detail_action_navigation:
                GotoMapNavigationDialog(HelixTechnoHelper.selected_place_name.trim());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the Volley queue created in SetLayoutView and closes the database opened there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        favouritesDb.close();
    }

    /**
     * AdsProcess runs on every resume, including returns from the screens opened here, so a new
     * interstitial is loaded each time the device is online and the store flag is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdsProcess();
    }

}
