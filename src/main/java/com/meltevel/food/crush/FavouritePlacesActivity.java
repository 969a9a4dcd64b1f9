/*
 * Lists the favourite places kept by SqliteFavourites and opens FavouritePlaceDetailsActivity for
 * the one tapped. onCreate sets up the toolbar, the database helper, the views and the click
 * handler. onResume then reloads the rows each time the screen returns to the front. A tap copies
 * the row's id, name, address and type into HelixTechnoHelper's selected-place fields instead of
 * adding extras to the intent. When there are no rows, the list is hidden and a no-data text is
 * shown in its place.
 */
package com.meltevel.food.crush;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meltevel.food.crush.adapters.FavouritePlacesAdapter;
import com.meltevel.food.crush.classes.FavouritePlacesData;
import com.meltevel.food.crush.sqlite.SqliteFavourites;

import java.util.ArrayList;

/**
 * Lists the saved favourite places; a tap opens the favourite's details.
 */
public class FavouritePlacesActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView toolbarTitle, noDataText;
    ListView favouritesList;
    SqliteFavourites favouritesDb;
    /**
     * Holds the rows loaded last. The click handler indexes it by list position, so it must stay
     * the same list object that the adapter was given.
     */
    ArrayList<FavouritePlacesData> favouritePlaces = new ArrayList<>();

    private void SetLayoutView() {
        setContentView(R.layout.activity_favourite_places);
        setUpActionBar();
        favouritesDb = new SqliteFavourites(this);
        noDataText = findViewById(R.id.txt_nodata);
        favouritesList = findViewById(R.id.favourite_places_list);
        favouritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches this list because LoadFavouritePlaces hands the very same list
                // object to the adapter.
                FavouritePlacesData place = favouritePlaces.get(position);
                // trim() drops surrounding spaces, so the next screen gets "Cafe" where " Cafe "
                // was stored.
                HelixTechnoHelper.selected_place_ID = place.place_id.trim();
                HelixTechnoHelper.selected_place_name = place.place_name.trim();
                HelixTechnoHelper.selected_place_address = place.place_address.trim();
                HelixTechnoHelper.selected_place_type_name = place.place_type.trim();
                // A favourite is not measured from the device, so it has no distance or duration.
                HelixTechnoHelper.selected_place_distance = "";
                HelixTechnoHelper.selected_place_duration = "";
                startActivity(new Intent(FavouritePlacesActivity.this, FavouritePlaceDetailsActivity.class));
            }
        });
    }

    /**
     * Runs on every resume, so a place removed on the details screen leaves the list.
     */
    @SuppressWarnings("unchecked")
    private void LoadFavouritePlaces() {
        // Each load builds a new ArrayList from the helper's result and replaces the field rather
        // than clearing the old list.
        favouritePlaces = new ArrayList<>(favouritesDb.getFavouritePlacesDataList());
        // After either branch, exactly one of the list and the no-data text is visible.
        if (favouritePlaces.size() > 0) {
            noDataText.setVisibility(View.GONE);
            favouritesList.setVisibility(View.VISIBLE);
            favouritesList.setAdapter(new FavouritePlacesAdapter(this, R.layout.favourite_places_row, favouritePlaces));
        } else {
            // The old adapter stays attached but is hidden, so an empty result never shows stale
            // rows.
            favouritesList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Favourite Places");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    private void BackScreen() {
        finish();
        HelixTechnoClass.overridePendingTransitionExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HelixTechnoClass.overridePendingTransitionEnter(this);
        SetLayoutView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate has set favouritesDb and the views, so this one call also
        // fills the list the first time it is shown.
        LoadFavouritePlaces();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }
}
