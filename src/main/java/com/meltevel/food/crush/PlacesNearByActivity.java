/*
 * Lists places near a location for the keyword in HelixTechnoHelper.selected_place_type_code, both
 * as list rows and as map markers. onCreate builds the screen, then either asks to turn GPS on or
 * starts fused location updates, loads the map, and, if a keyword is set, sends a rank-by-distance
 * search. VolleyProcess fetches each search URL and posts a message code to data_handler, which
 * fills the list and markers on the main thread and hides the progress animation. Reaching the
 * list's end with a next_page_token fetches a further page, and a first ZERO_RESULTS retries with
 * a radius. Coordinates, results and the tapped place are shared through static HelixTechnoHelper
 * fields, and location updates and the place picker both overwrite those coordinates.
 */
package com.meltevel.food.crush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meltevel.food.crush.adapters.NearByPlacesAdapter;
import com.meltevel.food.crush.classes.NearByPlacesData;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives GoogleApiClient connection callbacks for the location client and the map-ready callback
 * from the map fragment requested in SetLayoutView.
 */
public class PlacesNearByActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback
{
    ActionBar actionBar; TextView toolbarTitle;
    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;
    private SupportMapFragment mapFragment;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Tag passed to Volley's error log and to the log line written when a further page is
     * requested.
     */
    String logTag = "PlacesNearByActivity ::"; LottieAnimationView progressAnimation;
    /**
     * nearby_places_activity points to the running instance from SetLayoutView until onDestroy.
     */
    TextView noDataText; ListView placesList; public static Activity nearby_places_activity;
    /**
     * Item clicks read rows from nearbyPlaces by position, so it must stay the list the adapter
     * shows; case 1 of data_handler reassigns it to the shared result list.
     */
    ArrayList<NearByPlacesData> nearbyPlaces = new ArrayList<>(); RequestQueue requestQueue;
    /**
     * placeUrl holds the URL most recently built by CallWithRadius, CallWithRankBy or the scroll
     * listener, and VolleyProcess reads it, so it must be set before each request.
     */
    NearByPlacesAdapter placesAdapter; String placeUrl, placeText = ""; LocationManager locationManager;
    Dialog gpsDialog; private Button conform_dialog_btn_yes, conform_dialog_btn_no;
    private TextView conform_dialog_txt_header, conform_dialog_txt_message;
    /**
     * Both stay 0.0 until the first location update arrives.
     */
    double currentLat = 0.0, currentLng = 0.0;
    private static String conform_dialog_header ,conform_dialog_message;
    int gpsRequestCode = 1, placePickerRequestCode = 1;
    /**
     * These starting values are replaced by the picked place's coordinates in onActivityResult,
     * and no other code here reads them.
     */
    double defaultLat = 28.5244, defaultLng = 77.1855;
    PlacesClient placesClient; List<Place.Field> placeFields;
    /**
     * CallWithRadius sends searchRadiusMeters. It is recomputed from the stored kilometre
     * preference only when a keyword is set at creation, so a stored 5 becomes 5000; otherwise the
     * starting 30000 stays.
     */
    int searchRadiusKm = 10, searchRadiusMeters = 30000;
    /**
     * mapPlaces holds one parsed page as maps keyed lat, lng, place_name and vicinity, which case
     * 1 turns into markers.
     */
    List<HashMap<String, String>> mapPlaces; @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler() {
        // 1: results parsed, 2: no results, 3: retry with a search radius, 99: request failed
        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 99 break out to DismissProgressBar below. Code 3 returns with the
            // animation still showing because CallWithRadius starts a new request at once, and
            // unknown codes return without touching it.
            switch (msg.what) {
                case 0: {
                    placeText.length();
                    return;
                }
                // Hides the list as well as showing the empty text, so rows from an earlier search
                // are hidden too.
                case 2: {
                    noDataText.setVisibility(View.VISIBLE);
                    placesList.setVisibility(View.GONE);
                    break;
                }
                // List rows come from the shared HelixTechnoHelper.array_nearby_places list, while
                // markers come from this page's mapPlaces.
                case 1: {
                    if (HelixTechnoHelper.array_nearby_places.size() > 0) {
                        nearbyPlaces = HelixTechnoHelper.array_nearby_places;
                        noDataText.setVisibility(View.GONE); placesList.setVisibility(View.VISIBLE);
                        // For a further page, the adapter is refreshed instead of replaced. The
                        // selection jumps to the row after the one last visible before loading:
                        // with 20 rows and lastVisiblePosition 19 it lands on row 20, the first
                        // row of the new page.
                        if (loadingMore) {
                            int currentPosition = lastVisiblePosition + 1;
                            placesAdapter.notifyDataSetChanged();
                            placesList.setSelection(currentPosition);
                        }else{
                            // A first page gets a new adapter, so nothing from the previous search
                            // stays in the list.
                            placesAdapter = new NearByPlacesAdapter(PlacesNearByActivity.this, R.layout.places_row, nearbyPlaces);
                            placesList.setAdapter(placesAdapter);
                        }
                    } else {
                        // Only the empty text is shown here; the list keeps its current
                        // visibility.
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    Log.e("Total Places :", String.valueOf(HelixTechnoHelper.array_nearby_places.size()));

                    // Markers are only added, never cleared here, so a further page's markers join
                    // those already on the map.
                    if (mapPlaces != null && mapPlaces.size() > 0) {
                        for (int i=0; i<mapPlaces.size(); i++) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            // Getting a place from the places list
                            HashMap<String, String> hmPlace = mapPlaces.get(i);
                            // Maps with no entries are skipped and get no marker.
                            if(hmPlace.size() > 0) {
                                // Getting latitude of the place
                                double lat = Double.parseDouble(hmPlace.get("lat").toString());

                                // Getting longitude of the place
                                double lng = Double.parseDouble(hmPlace.get("lng").toString());

                                // Getting name
                                String name = hmPlace.get("place_name");

                                // Getting vicinity
                                String vicinity = hmPlace.get("vicinity");

                                // The lat and lng strings parsed above become the marker position,
                                // and its title reads name, " - ", then vicinity.
                                LatLng latLng = new LatLng(lat, lng);

                                // Setting the position for the marker
                                markerOptions.position(latLng);

                                // Setting the title for the marker.
                                //This will be displayed on taping the marker
                                markerOptions.title(name + " - " + vicinity);

                                // Placing a marker at the place's position, once the map is there
                                if (mGoogleMap != null) mGoogleMap.addMarker(markerOptions);
                            }
                        }
                        // The marker list is stored in HelixTechnoHelper, so it outlives this
                        // request. A further page adds its places to the ones already there.
                        if (loadingMore) HelixTechnoHelper.list_all_places.addAll(mapPlaces); else HelixTechnoHelper.list_all_places = mapPlaces;
                    }




                    break;
                }
                // Starts the radius search after the first ZERO_RESULTS, with the same keyword and
                // coordinates.
                case 3: {
                    CallWithRadius();
                    return;
                }
                // A failed or empty further-page request only hides the animation, so the rows
                // already shown stay.
                case 99: {
                    break;
                }
                default: {
                    return;
                }
            }
            // Runs for codes 1, 2 and 99, ending the request that ShowProgressBar began.
            DismissProgressBar();
        }
    };

    /**
     * Order matters here. The layout must be set before any findViewById, Places must be
     * initialized before its client or an Autocomplete intent, and requestQueue and
     * progressAnimation must exist before CallWithRankBy sends the first request.
     */
    private void SetLayoutView() {
        setContentView(R.layout.activity_nearby_places);
        Places.initialize(getApplicationContext(), HelixTechnoHelper.google_browser_key);
        placesClient = Places.createClient(this);

        nearby_places_activity = this; locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The location client is built when GPS is on at creation, or in onActivityResult once
        // it is turned on. Until then mGoogleApiClient stays null, which the lifecycle methods
        // check before using it.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ConformGPSDialog(); }else{ BuildGoogleAPIClient(); }
        // One queue serves every request from this screen; VolleyProcess adds to it.
        requestQueue = Volley.newRequestQueue(this);
        setUpActionBar();

        progressAnimation = findViewById(R.id.lottie_animation_view); progressAnimation.setVisibility(View.GONE);
        noDataText = findViewById(R.id.txt_nodata); noDataText.setVisibility(View.GONE);
        // The scroll listener drives paging by requesting the next page once scrolling stops at
        // the last row.
        placesList = findViewById(R.id.near_by_place_list); placesList.setOnScrollListener(onScrollListener());
        // Without Play services, only the error dialog shows and getMapAsync is never called, so
        // mGoogleMap stays null and markers and camera moves are skipped.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if(resultCode != ConnectionResult.SUCCESS){
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 10).show();
        }else{
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.nearbyplace_map);
            mapFragment.getMapAsync(this);
        }
        // A search starts at creation only when a keyword is set, and it uses whatever coordinates
        // HelixTechnoHelper holds right now, because location updates arrive later. Without a
        // keyword, only a picked place starts a search.
        if (HelixTechnoHelper.selected_place_type_code.length() > 0) {
            searchRadiusKm = StorePreferenceValue.getSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, this);
            searchRadiusMeters = searchRadiusKm * 1000;
            // Both the shared result list and the local one are emptied so the new search starts
            // with no rows.
            HelixTechnoHelper.array_nearby_places.clear(); nearbyPlaces.clear();
            CallWithRankBy();
        }

        // Each field of the tapped row is trimmed and copied into HelixTechnoHelper's selected_*
        // fields before the detail screen starts; the two flag and bitmap fields are copied as
        // they are.
        placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HelixTechnoHelper.selected_place_ID = nearbyPlaces.get(position).place_id.trim();
                HelixTechnoHelper.selected_place_name = nearbyPlaces.get(position).place_name.trim();
                HelixTechnoHelper.selected_place_address = nearbyPlaces.get(position).place_address.trim();
                HelixTechnoHelper.selected_place_distance = nearbyPlaces.get(position).place_distance.trim();
                HelixTechnoHelper.selected_place_duration = nearbyPlaces.get(position).place_duration.trim();
                HelixTechnoHelper.selected_place_latitude = nearbyPlaces.get(position).place_latitude.trim();
                HelixTechnoHelper.selected_place_longitude = nearbyPlaces.get(position).place_longitude.trim();
                HelixTechnoHelper.selected_place_reference = nearbyPlaces.get(position).place_reference.trim();
                HelixTechnoHelper.selected_place_icon_url = nearbyPlaces.get(position).place_icon_url.trim();
                HelixTechnoHelper.selected_place_thumb_url = nearbyPlaces.get(position).place_photo_url.trim();
                HelixTechnoHelper.selected_place_rating = nearbyPlaces.get(position).place_rating.trim();
                HelixTechnoHelper.selected_place_is_open_now = nearbyPlaces.get(position).place_is_open_now;
                HelixTechnoHelper.selected_place_open_now = nearbyPlaces.get(position).place_open_now.trim();
                HelixTechnoHelper.selected_place_photo_reference = nearbyPlaces.get(position).place_photo_reference.trim();
                HelixTechnoHelper.selected_place_photo_bitmap = nearbyPlaces.get(position).place_photo_bitmap;
                PlaceDetailScreen();
            }
        });
    }

    /**
     * Sends one GET for placeUrl and turns the reply into a data_handler message: 99 for an
     * unparseable body or a network error, 3 or 2 for ZERO_RESULTS, 1 for a page with results, and
     * 2 or 99 for an empty results array.
     */
    private void VolleyProcess()
    {
        // Removes any cached response for this URL so each request goes to the network rather than
        // Volley's cache.
        requestQueue.getCache().remove(placeUrl); StringRequest stringRequest = new StringRequest(Request.Method.GET, placeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any parse failure leaves jsonObj null, and that is reported as code 99.
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(response);
                        } catch (Exception ex) {
                            Log.e("JSON", ex.toString()); }
                        if (jsonObj == null) {
                            data_handler.sendMessage(data_handler.obtainMessage(99));
                            return; }
                        try {
                            String status = jsonObj.getString("status");
                            // The first ZERO_RESULTS retries the same keyword with a radius search
                            // (message 3). The next ZERO_RESULTS shows the empty state instead, so
                            // a search goes at most one rank-by-distance request and one radius
                            // request deep. Any other answer ends the search, so the next one
                            // starts from zero again.
                            if (status.equalsIgnoreCase("ZERO_RESULTS")) {
                                Log.e("Zero Result :- ", "Zero Result comes...");
                                zeroResultCount++;
                                if (zeroResultCount > 1) {
                                    data_handler.sendMessage(data_handler.obtainMessage(2));
                                    zeroResultCount = 0;
                                }else{ data_handler.sendMessage(data_handler.obtainMessage(3)); }
                            }else{
                                zeroResultCount = 0;
                                // A missing or null next_page_token leaves nextPageToken empty,
                                // which the scroll listener reads as no further page.
                                if (!jsonObj.isNull("next_page_token")) {
                                    nextPageToken = jsonObj.optString("next_page_token");
                                } else {
                                    nextPageToken = "";
                                }
                                // If "results" is absent, getJSONArray throws and the catch below
                                // only prints the trace, so no message is sent for this reply.
                                JSONArray jsonArray = jsonObj.getJSONArray("results");
                                if (jsonArray.length() > 0) {
                                    // The parser also receives this activity, and its returned
                                    // maps become mapPlaces before code 1 is posted.
                                    PlacesNearbyJSONParser placesNearbyJSONParser = new PlacesNearbyJSONParser();
                                    mapPlaces = placesNearbyJSONParser.getPlaces(jsonArray, PlacesNearByActivity.this);
                                    data_handler.sendMessage(data_handler.obtainMessage(1));
                                }else if (loadingMore) {
                                    // A further page that comes back empty, e.g. INVALID_REQUEST
                                    // while its token is not valid yet, keeps the list and its token.
                                    nextPageToken = requestedPageToken;
                                    data_handler.sendMessage(data_handler.obtainMessage(99));
                                }else{
                                    // An empty first page shows the empty state through code 2.
                                    data_handler.sendMessage(data_handler.obtainMessage(2));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace(); } }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout or an HTTP error status, is logged and
                // ends the request with code 99.
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }) {
        };
        // Volley delivers both listeners on the main thread, so they may touch these fields and
        // post to data_handler directly.
        requestQueue.add(stringRequest);
    }

    /**
     * Called from onResume, so the consent check and banner load run on every resume, and only
     * when the device is online.
     */
    private void AdsProcess()
    {
        // This cast requires the app's Application object to be a HelixTechnoCPPClass; the banner
        // code then reaches it through this static field.
        HelixTechnoCPPClass.helix_techno_app = (HelixTechnoCPPClass) getApplication();
        if (HelixTechnoClass.isOnline(PlacesNearByActivity.this))
        {
            final ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKInit(PlacesNearByActivity.this);
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The banner loads whatever the consent result is; the ConsentSDK instance is
                    // passed on with it.
                    LoadAdMobBanner(consentSDK);
                }
            });
        }
    }
    private void LoadAdMobBanner(ConsentSDK consentSDK)
    {
        final RelativeLayout relativeLayout = findViewById(R.id.helix_ad_layout);
        HelixTechnoCPPClass.helix_techno_app.DisplayAdMobBannerAd(PlacesNearByActivity.this, relativeLayout, consentSDK);
    }

    /**
     * Builds the same query as CallWithRankBy but with a radius instead of rankby=distance, and
     * leaves loadingMore as it is.
     */
    private void CallWithRadius()
    {
        String sensor = "&sensor=true";
        String searchLatLng = "location=" + HelixTechnoHelper.current_latitude + "," + HelixTechnoHelper.current_longitude;
        String searchRadius = "&radius=" + searchRadiusMeters;
        String searchTypes = "&keyword=" + HelixTechnoHelper.selected_place_type_code;
        String searchKey = "&key=" + HelixTechnoHelper.google_browser_key;
        String searchOptions = "&hasNextPage=true&nextPage()=true";
        // The URL reads: places_api_url,
        // "nearbysearch/json?location=LAT,LNG&radius=30000&keyword=CODE&sensor=true&key=KEY&hasNextPage=true&nextPage()=true".
        // LAT and LNG come from HelixTechnoHelper, and the radius is searchRadiusMeters.
        placeUrl = (HelixTechnoHelper.places_api_url + "nearbysearch/json?" + searchLatLng + searchRadius + searchTypes + sensor + searchKey + searchOptions).trim();
        // The key part is removed from the logged URL.
        Log.e("Place URL Distance :- ", placeUrl.replace(searchKey, ""));
        ShowProgressBar(); VolleyProcess();
    }
    /**
     * Starts a new first-page search ranked by distance, so no radius is sent.
     */
    private void CallWithRankBy()
    {
        String sensor = "&sensor=true";
        String searchLatLng = "location=" + HelixTechnoHelper.current_latitude + "," + HelixTechnoHelper.current_longitude;
        String searchRankBy = "&rankby=distance";
        String searchTypes = "&keyword=" + HelixTechnoHelper.selected_place_type_code;
        String searchKey = "&key=" + HelixTechnoHelper.google_browser_key;
        String searchOptions = "&hasNextPage=true&nextPage()=true";
        placeUrl = (HelixTechnoHelper.places_api_url + "nearbysearch/json?" + searchLatLng + searchRankBy + searchTypes + sensor + searchKey + searchOptions).trim();
        Log.e("Place URL Distance :- ", placeUrl.replace(searchKey, ""));
        // A new search is a first page, never a further one of the previous search.
        loadingMore = false;
        ShowProgressBar(); VolleyProcess();
    }

    /**
     * Opens the full-screen Autocomplete picker for the listed fields; the chosen place comes back
     * in onActivityResult under placePickerRequestCode.
     */
    private void PlacePickerProcess()
    {
        try {
            placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.PHONE_NUMBER, Place.Field.OPENING_HOURS);
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, placeFields).build(this);
            startActivityForResult(intent, placePickerRequestCode);
        }catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Hides the toolbar's own title and shows the selected type name in the custom title view
     * instead, or "Near By Places" when no name is set.
     */
    private void setUpActionBar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar); toolbarTitle = findViewById(R.id.toolbar_title);
        if (HelixTechnoHelper.selected_place_type_name.length() > 0) {  toolbarTitle.setText(HelixTechnoHelper.selected_place_type_name); }else{ toolbarTitle.setText("Near By Places"); }
        setSupportActionBar(toolbar); actionBar = getSupportActionBar(); actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back); }

    /**
     * Enable opens the system location settings with gpsRequestCode and closes the dialog, and
     * onActivityResult builds the location client if GPS is on when the user returns. Cancel only
     * closes the dialog, so no location updates start.
     */
    public void ConformGPSDialog() {
        gpsDialog = new Dialog(this, R.style.TransparentBackground);
        gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gpsDialog.setContentView(R.layout.dialog_conform);
        conform_dialog_btn_yes = gpsDialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no = gpsDialog.findViewById(R.id.dialog_conform_btn_no);
        conform_dialog_txt_header = gpsDialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = gpsDialog.findViewById(R.id.dialog_conform_txt_message);

        conform_dialog_btn_yes.setText("Enable"); conform_dialog_btn_no.setText("Cancel");
        // The header and message go into static fields before being shown.
        conform_dialog_header = "GPS Enable"; conform_dialog_message = "Your GPS seems to be disabled, do you want to enable it?";
        conform_dialog_txt_header.setText(conform_dialog_header); conform_dialog_txt_message.setText(conform_dialog_message);

        conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent enableGpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(enableGpsIntent, gpsRequestCode); gpsDialog.dismiss();
            } });
        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  gpsDialog.dismiss();
            } }); gpsDialog.show();
    }

    /**
     * Only the idle state after a scroll is handled; onScroll does nothing.
     */
    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll-state change records the last visible row, and case 1 of
                // data_handler uses it to place the selection after a further page.
                int count = placesList.getCount();
                lastVisiblePosition = placesList.getLastVisiblePosition();
                Log.e("List Last Position :", String.valueOf(lastVisiblePosition));
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The list counts as at its end when the last visible row is the final
                        // one: with 20 rows, a last visible position of 19 qualifies.
                        if (placesList.getLastVisiblePosition() >= count - 1){
                            Log.e("Next Page Token :- ", nextPageToken);
                            // An empty token means there is no further page, or that one is
                            // already being fetched, since it is cleared below.
                            if (nextPageToken.length() > 0) {
                                Log.i(logTag, "loading more data");
                                String sensor = "&sensor=true";
                                String searchLatLng = "location=" + HelixTechnoHelper.current_latitude + "," + HelixTechnoHelper.current_longitude;
                                String searchRankBy = "&rankby=distance";
                                String searchTypes = "&keyword=" + HelixTechnoHelper.selected_place_type_code;
                                String searchKey = "&key=" + HelixTechnoHelper.google_browser_key;
                                String searchOptions = "&hasNextPage=true&nextPage()=true";
                                String listPages = "&pagetoken=" + nextPageToken;
                                // This is the rank-by-distance query plus "&pagetoken=" and the
                                // stored token.
                                placeUrl = (HelixTechnoHelper.places_api_url + "nearbysearch/json?" + searchLatLng + searchRankBy + searchTypes + sensor + searchKey + searchOptions + listPages).trim();
                                Log.e("Place URL Distance :- ", placeUrl.replace(searchKey, ""));
                                loadingMore = true;
                                // The token is kept in requestedPageToken and then cleared, so
                                // more idle events at the end send no duplicate request; an empty
                                // further page puts it back in VolleyProcess.
                                requestedPageToken = nextPageToken; nextPageToken = "";
                                ShowProgressBar();
                                VolleyProcess();
                            }
                        }else {
                            // Stopping anywhere but the end resets loadingMore.
                            loadingMore = false;
                        }
                        break;
                }
            } }; }

    /**
     * Makes the Lottie progress animation visible while a request runs.
     */
    public void ShowProgressBar() {
        progressAnimation.setVisibility(View.VISIBLE); }
    /**
     * Hides the progress animation again; data_handler calls it once a request ends.
     */
    public void DismissProgressBar() {
        progressAnimation.setVisibility(View.GONE); }

    /**
     * A picked place replaces the shared coordinates and starts a new rank-by-distance search from
     * there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // gpsRequestCode and placePickerRequestCode are both 1, so the result from the GPS
        // settings screen also arrives here. Only RESULT_OK with data is treated as a picked
        // place; any other result builds the location client if GPS is now on and it is missing.
        if (requestCode == placePickerRequestCode) {
            if (resultCode == RESULT_OK && data != null) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                // LatLng.toString gives text like "lat/lng: (12.3456789,45.6789012)". The text
                // between the brackets is taken, spaces are stripped and it is split on the comma,
                // giving "12.3456789" and "45.6789012".
                String address = place.getLatLng().toString();
                address = address.substring(address.indexOf("(") + 1, address.lastIndexOf(")"));
                address = address.replaceAll("\\s+","");
                String[] latlng = address.split(",");
                defaultLat = Double.parseDouble(latlng[0]);
                defaultLng = Double.parseDouble(latlng[1]);
                // Rounds to seven decimals. Locale.US keeps the decimal point as "." so
                // parseDouble can read the text on any device locale: 12.345678912 becomes
                // "12.3456789".
                defaultLat = Double.parseDouble(String.format(Locale.US, "%.7f", defaultLat));
                defaultLng = Double.parseDouble(String.format(Locale.US, "%.7f", defaultLng));
                HelixTechnoHelper.current_latitude = 0; HelixTechnoHelper.current_longitude = 0;
                HelixTechnoHelper.current_latitude = defaultLat; HelixTechnoHelper.current_longitude = defaultLng;
                Log.e("Selected Lat :", String.valueOf(HelixTechnoHelper.current_latitude));
                Log.e("Selected Lng :", String.valueOf(HelixTechnoHelper.current_longitude));
                // The old rows are cleared before the new search so the list only shows results
                // around the picked place.
                HelixTechnoHelper.array_nearby_places.clear(); nearbyPlaces.clear(); CallWithRankBy();
            } else if (mGoogleApiClient == null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                BuildGoogleAPIClient();
            }
        }
    }

    /**
     * Applies the enter transition, then builds the whole screen through SetLayoutView.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(this);
        SetLayoutView();
    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.nearme_places_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * The home arrow goes back, the map item opens the all-places map, and the search item opens
     * the place picker; every item then also goes to the default handling.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: { onBackPressed(); break; }
            case R.id.nearme_menu_map: { AllPlacesMapScreen(); break; }
            case R.id.nearme_menu_search: { PlacePickerProcess(); break; }
        } return super.onOptionsItemSelected(item);
    }
    /**
     * BackScreen runs after the default back handling and adds the exit transition.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        BackScreen();}

    private void BackScreen() { finish(); HelixTechnoClass.overridePendingTransitionExit(this); }
    private void PlaceDetailScreen() {   startActivity(new Intent(this, PlaceDetailsActivity.class)); }
    private void AllPlacesMapScreen() {
        startActivity(new Intent(this, AllPlacesMapActivity.class)); }
    /**
     * Updates are removed and the client disconnected only while it is connected; onResume asks
     * for both again.
     */
    @Override protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) { fusedLocationClient.removeLocationUpdates(locationCallback);
            mGoogleApiClient.disconnect();  } }
    @SuppressLint("MissingPermission")
    @Override protected void onResume() {
        super.onResume();
        // Updates removed in onPause are asked for again, as BuildGoogleAPIClient asks for them.
        if(mGoogleApiClient != null) {   mGoogleApiClient.connect();
            if (HelixTechnoClass.isLocationGranted(this)) {
                fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null); } }
        AdsProcess();
    }
    /**
     * The null checks here and below are needed because the client exists only once GPS is on.
     */
    @Override protected void onStart() {
        super.onStart();
        if(mGoogleApiClient != null) {   mGoogleApiClient.connect();  }
    }
    @Override protected void onStop() {
        super.onStop();
        if(mGoogleApiClient != null) {   mGoogleApiClient.disconnect();  }
    }
    /**
     * The static reference is cleared only if it still points to this instance, so a newer
     * instance keeps its own.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (nearby_places_activity == this) { nearby_places_activity = null; }
    }
    /**
     * Shows Play services' own error dialog instead of connecting again at once; the client
     * connects again on the next start or resume.
     */
    @Override public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 10).show(); }
    /**
     * Connection state changes need no handling here, because updates are requested through the
     * fused client directly.
     */
    @Override public void onConnected(@Nullable Bundle bundle) { }
    @Override public void onConnectionSuspended(int i) {  }

    /**
     * setMyLocationEnabled needs a location permission at runtime, so it is skipped without one.
     */
    @SuppressLint("MissingPermission")
    @Override public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (HelixTechnoClass.isLocationGranted(this)) {
            mGoogleMap.setMyLocationEnabled(true); }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), true);
    }

    /**
     * Builds the fused location client and a GoogleApiClient with this activity as its callbacks,
     * then asks for high-accuracy updates every 30 seconds. Without permission the clients still
     * exist and no updates are asked for; onResume asks again each time if permission has been
     * granted since.
     */
    private void BuildGoogleAPIClient() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        // The interval and the fastest interval are both 30000 ms, so updates come no faster than
        // every 30 seconds.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(30000).setFastestInterval(30 * 1000);
        if (!HelixTechnoClass.isLocationGranted(this)) {  return; }
        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null /* Looper */);
    }
    /**
     * Counts ZERO_RESULTS replies in a row for one search; VolleyProcess resets it.
     */
    int zeroResultCount = 0;
    /**
     * nextPageToken holds the token for the page after the last one shown, and requestedPageToken
     * holds the one being fetched so it can be put back.
     */
    String nextPageToken = "", requestedPageToken = "";
    /**
     * The last visible row when scrolling last changed state, with 0 before any scrolling.
     */
    int lastVisiblePosition = 0;
    /**
     * True from a further-page request until a new search, or until scrolling stops away from the
     * list's end; case 1 then chooses refresh over a new adapter.
     */
    boolean loadingMore = false;
    /**
     * Each location in a batch overwrites the shared coordinates in turn, so the last one wins,
     * and each also moves the camera.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                try {
                    currentLat = location.getLatitude(); currentLng = location.getLongitude();
                    HelixTechnoHelper.current_latitude = currentLat; HelixTechnoHelper.current_longitude = currentLng;
                    DisplayCurrentLocation(HelixTechnoHelper.current_latitude, HelixTechnoHelper.current_longitude);
                } catch (Exception e) {  e.printStackTrace(); } } } };
    /**
     * Does nothing until the map is ready; the callback has already stored the coordinates in
     * HelixTechnoHelper either way.
     */
    private void DisplayCurrentLocation(double latitude, double longitude)
    {
        if (mGoogleMap != null) {
            currentLat = latitude; currentLng = longitude;
            LatLng latlng = new LatLng(currentLat, currentLng);
            HelixTechnoHelper.current_latitude = currentLat; HelixTechnoHelper.current_longitude = currentLng;
            // The camera is centred at the shared zoom value on every location update, which
            // overrides any panning done in between.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, HelixTechnoHelper.map_zoom_value));
            // The camera first jumps to the location at the shared zoom, then animates to that
            // same zoom level.
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(HelixTechnoHelper.map_zoom_value));
        }
    }
}
