/*
 * Backs a list of nearby places: each row shows name, address, distance, an OPEN or CLOSE marker,
 * a star rating and a photo loaded through Universal Image Loader, plus a navigation icon. The
 * icon opens a confirmation dialog whose Continue button hands the place name to StartGoogleMaps,
 * which opens directions in the maps app or otherwise its store page. getView recycles rows
 * through ViewHolder tags and picks an entry animation by comparing each position with
 * lastPosition, which every call updates. All row data comes from the list passed to the
 * constructor, used as it is.
 */
package com.meltevel.food.crush.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltevel.food.crush.R;
import com.meltevel.food.crush.classes.NearByPlacesData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class NearByPlacesAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list; getCount and getItem read that list
     * directly.
     */
    ArrayList<NearByPlacesData> places = new ArrayList<>();

    /**
     * Reassigned on every getView call, so it only describes the row currently being bound.
     */
    NearByPlacesData selectedPlace;

    Animation rowAnimation;
    Animation buttonAnimation;

    ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions displayOptions;

    private Context mContext;

    /**
     * Starts at -1 so the first row bound, position 0, is greater and slides in with
     * up_from_bottom.
     */
    private int lastPosition = -1;

    public class ViewHolder
    {
        ImageView thumbView;

        TextView  nameView;
        TextView  addressView;

        ImageView dotView;
        TextView  statusView;

        RatingBar ratingBar;
        TextView  distanceView;

        ImageView navigationButton;
    }

    public LayoutInflater mInflater;

    /**
     * Setup runs in a single try block; a failure in any step leaves the later fields null and is
     * only printed. The resource argument is not used.
     */
    public NearByPlacesAdapter(Context context, int resource, ArrayList<NearByPlacesData> list) {

        try{
            mContext                    = context;

            places                      = list;

            buttonAnimation             = AnimationUtils.loadAnimation(mContext, R.anim.button_push);

            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

            // One placeholder covers loading, empty URLs and failed loads; RGB_565 decoding halves
            // memory per pixel compared with ARGB_8888, and results are cached in memory and on
            // disk.
            displayOptions = new DisplayImageOptions.Builder()

                    .showImageOnLoading(R.drawable.sample_loading)
                    .showImageForEmptyUri(R.drawable.sample_loading)
                    .showImageOnFail(R.drawable.sample_loading)

                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)

                    .bitmapConfig(Bitmap.Config.RGB_565)

                    .build();

            mInflater   = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void StartGoogleMaps(String placeName){

        try{
            // The place name, URL-encoded, becomes the destination (daddr) of a directions URL.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(placeName)));

            // The explicit class name keeps the directions URL from opening in a browser or
            // chooser.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

            mContext.startActivity(intent);
        }
        catch (Exception e) {

            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
            } catch (Exception ex) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
            }

            e.printStackTrace();
        }
    }

    /**
     * Each call builds and shows a new dialog; Cancel only dismisses it, while Continue starts
     * navigation and then dismisses.
     */
    public void GotoMapNavigationDialog(final String placeName){

        final Dialog confirm_dialog = new Dialog(mContext, R.style.TransparentBackground);

        confirm_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        confirm_dialog.setContentView(R.layout.dialog_conform);

        Button  btnYes        = confirm_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button  btnNo         = confirm_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView  headerTxt   = confirm_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView  msgTxt      = confirm_dialog.findViewById(R.id.dialog_conform_txt_message);

        headerTxt.setText("Map Navigation");
        msgTxt.setText("This function redirect you to Google Navigation App." + "\n" +"Are you sure you want to continue?");

        btnYes.setText("Continue");
        btnNo.setText("Cancel");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StartGoogleMaps(placeName);

                confirm_dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirm_dialog.dismiss();
            }
        });

        confirm_dialog.show();

    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public NearByPlacesData getItem(int position) {
        return places.get(position);
    }

    /**
     * All rows share id 0; this works because BaseAdapter reports no stable ids by default.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try{
            ViewHolder vHolder = null;

            // Without a view to recycle, a places_row is inflated and its child views cached in a
            // ViewHolder tag; a recycled row returns them from the tag instead of searching again.
            if(convertView == null){

                vHolder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.places_row,null);

                RelativeLayout mainLayout = convertView.findViewById(R.id.place_row_rel_main);

                vHolder.thumbView   = convertView.findViewById(R.id.place_row_img_thumb);

                vHolder.nameView    = convertView.findViewById(R.id.place_row_txt_place_name);
                vHolder.addressView = convertView.findViewById(R.id.place_row_txt_place_address);

                vHolder.dotView     = convertView.findViewById(R.id.place_row_img_dot);
                vHolder.statusView  = convertView.findViewById(R.id.place_row_txt_place_status);

                vHolder.ratingBar   = convertView.findViewById(R.id.place_row_place_rating);

                TextView distanceTxt= convertView.findViewById(R.id.place_row_lbl_place_distance);

                vHolder.distanceView= convertView.findViewById(R.id.place_row_txt_place_distance);

                vHolder.navigationButton   = convertView.findViewById(R.id.place_row_img_navigation);

                convertView.setTag(vHolder);
            }
            else{
                vHolder = (ViewHolder)convertView.getTag();
            }

            selectedPlace = getItem(position);

            // Each text field is trimmed; a null field throws, and the catch below returns the row
            // without the new data.
            String name         = selectedPlace.place_name.trim();
            String address      = selectedPlace.place_address.trim();
            String openNow      = selectedPlace.place_open_now.trim();
            String rating       = selectedPlace.place_rating.trim();
            String distance     = selectedPlace.place_distance.trim();
            String duration     = selectedPlace.place_duration.trim();
            // The boolean flag decides the marker, not the open-now text: true gives a green dot
            // and OPEN in green, false a red dot and CLOSE in red. Both branches set all three
            // views, so a recycled row keeps no stale status.
            boolean open_now    = selectedPlace.place_is_open_now;

            vHolder.nameView.setText(name);
            vHolder.addressView.setText(address);
            vHolder.distanceView.setText(distance);

            if(open_now){
                vHolder.dotView.setImageResource(R.drawable.green_dot);
                vHolder.statusView.setText("OPEN");
                vHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.material_green));
            }
            else{
                vHolder.dotView.setImageResource(R.drawable.red_dot);
                vHolder.statusView.setText("CLOSE");
                vHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.material_red));
            }

            // The rating must parse as a float, for example "4.5"; an empty one shows no stars. A
            // non-numeric value throws, and the photo, listener and animation below are then
            // skipped for this row.
            vHolder.ratingBar.setRating(rating.length() > 0 ? Float.parseFloat(rating) : 0);

            // The trimmed photo URL goes to the image loader; an empty one shows the placeholder
            // set for empty URIs.
            String photo_url = selectedPlace.place_photo_url.trim();

            imageLoader.displayImage(photo_url, vHolder.thumbView, displayOptions);

            // Rebinding replaces the listener, so a recycled row's icon always targets the place
            // now shown in it.
            vHolder.navigationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    v.startAnimation(buttonAnimation);
                    
                    // The name is fetched from the list by the captured position at click time,
                    // since selectedPlace will have moved on to later rows.
                    String  placeName = places.get(position).place_name.trim();

                    GotoMapNavigationDialog(placeName);
                }
            });

            // Example: after row 7, binding row 8 gives 8 > 7 and up_from_bottom; binding row 2
            // then gives 2 < 8 and down_from_top.
            rowAnimation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);

            convertView.startAnimation(rowAnimation);

            // Recorded after every bind so the next call compares against the row just drawn.
            lastPosition = position;

        }
        catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

}
