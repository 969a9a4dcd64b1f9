/*
 * Backs a list of place reviews: each row shows the author's name, the review time, the review
 * text, a star rating and the author's profile photo. getView recycles rows through ViewHolder
 * tags, hides the text view when the review is empty and the photo view when there is no photo
 * URL, and loads photos through Universal Image Loader with one placeholder. An up or down entry
 * animation is chosen by comparing each position with lastPosition. The review list passed to the
 * constructor is read directly.
 */
package com.meltevel.food.crush.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltevel.food.crush.R;
import com.meltevel.food.crush.classes.PlaceReviewsData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PlaceReviewsAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, which backs getCount and getItem.
     */
    ArrayList<PlaceReviewsData> reviews = new ArrayList<>();

    /**
     * Reassigned on every getView call, so it only refers to the row being bound.
     */
    PlaceReviewsData    selectedReview;

    Animation rowAnimation;

    /**
     * Starts at -1 so the first row drawn, position 0, counts as moving down and slides up from
     * the bottom.
     */
    private int lastPosition = -1;

    ImageLoader imageLoader = ImageLoader.getInstance ();

    private Context mContext;

    public class ViewHolder
    {
        ImageView profileView;

        TextView nameView;
        TextView reviewView;
        TextView timeView;

        RatingBar ratingBar;
    }

    public LayoutInflater mInflater;

    DisplayImageOptions displayOptions;

    /**
     * Setup is wrapped in one try block, so a failing step leaves later fields null and is only
     * printed. The resource argument is not used.
     */
    public PlaceReviewsAdapter(Context context, int resource, ArrayList<PlaceReviewsData> list) {

        try {
            mContext    = context;

            reviews     = list;

            //inflate layout view
            mInflater   = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

            //Options for Image Loading..
            displayOptions = new DisplayImageOptions.Builder()

                    .showImageOnLoading(R.drawable.sample_loading)
                    .showImageForEmptyUri(R.drawable.sample_loading)
                    .showImageOnFail(R.drawable.sample_loading)

                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)

                    .bitmapConfig(Bitmap.Config.RGB_565)

                    .build();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public PlaceReviewsData getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's default of no stable ids means ListView does not
        // depend on them.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder vHolder = null;

            // With no view to reuse, a user_review_row is inflated and its views cached in a
            // ViewHolder tag; a recycled row gets them back from the tag.
            if (convertView == null) {

                vHolder = new ViewHolder();

                convertView         = mInflater.inflate(R.layout.user_review_row, null);

                RelativeLayout mainLayout = convertView.findViewById(R.id.review_row_main_layout);

                vHolder.profileView = convertView.findViewById(R.id.review_row_profile_image);

                vHolder.nameView    = convertView.findViewById(R.id.review_row_txt_user_name);
                vHolder.reviewView  = convertView.findViewById(R.id.review_row_txt_user_review);
                vHolder.timeView    = convertView.findViewById(R.id.review_row_txt_review_time);
                vHolder.ratingBar   = convertView.findViewById(R.id.review_row_user_rating);

                convertView.setTag(vHolder);

            } else {
                vHolder = (ViewHolder)convertView.getTag();
            }

            selectedReview      = getItem(position);

            // All fields are trimmed before use; a null field throws, and the catch returns the
            // row without the new review.
            String author_name  = selectedReview.author_name.trim();
            String author_review= selectedReview.author_review_text.trim();
            String review_time  = selectedReview.author_review_time.trim();
            String author_rating= selectedReview.author_rating.trim();
            String profile_url  = selectedReview.author_profile_photo_url.trim();

            vHolder.nameView.setText(author_name);
            vHolder.timeView.setText(review_time);

            // Text that is empty after trimming hides the view so a rating-only review takes no
            // space; visibility is set in both branches because a recycled row keeps the previous
            // row's state.
            if (author_review.length() > 0) {

                vHolder.reviewView.setVisibility(View.VISIBLE);
                vHolder.reviewView.setText(author_review);
            }
            else{
                vHolder.reviewView.setVisibility(View.GONE);
            }

            // The rating must parse as a float; an empty one shows no stars. A non-numeric value
            // throws, which skips the photo and animation for this row.
            vHolder.ratingBar.setRating(author_rating.length() > 0 ? Float.parseFloat(author_rating) : 0);

            // An empty URL hides the photo and skips loading; otherwise it is made visible again,
            // since a recycled row may have been hidden by an earlier review.
            if(profile_url.length() > 0){
                vHolder.profileView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(profile_url, vHolder.profileView, displayOptions);
            }
            else{
                vHolder.profileView.setVisibility(View.GONE);
            }

            // Example: binding row 3 after row 2 gives 3 > 2 and up_from_bottom; binding row 1
            // next gives 1 < 3 and down_from_top.
            rowAnimation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);

            convertView.startAnimation(rowAnimation);

            lastPosition = position;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
