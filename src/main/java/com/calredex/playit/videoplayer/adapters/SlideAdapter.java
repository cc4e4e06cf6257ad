/*
 * Supplies ViewPager pages for a list of media, one page per item. instantiateItem inflates
 * item_slide_pager, loads the item's path into the picture with Glide and gives the picture and
 * the play badge the same click listener, so that listener has to tell the two apart by view. The
 * pager owns adding and removing each page view, and the view itself is the key object the pager
 * tracks. Because getItemPosition always answers POSITION_NONE, any change to the list must be
 * followed by notifyDataSetChanged.
 */
package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.CustomMedia;

import java.util.ArrayList;

/**
 * The viewer's pages: the picture (a tap goes to the listener) and, on a video, a play button
 * (also to the listener). The list is kept by reference.
 */
public class SlideAdapter extends PagerAdapter {
    private final Activity dActivity;
    private final ArrayList<CustomMedia> dList;
    private final View.OnClickListener dListener;

    public SlideAdapter(Activity activity, ArrayList<CustomMedia> list, View.OnClickListener listener) {
        dActivity = activity;
        dList = list;
        dListener = listener;
    }

    @Override
    public int getCount() {
        // The count is read from the live list, so the pager sees a removal only after
        // notifyDataSetChanged.
        return dList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container below; adding it twice
        // would throw.
        View page = LayoutInflater.from(dActivity).inflate(R.layout.item_slide_pager, container, false);
        ImageView image = page.findViewById(R.id.image);
        ImageView ivVideo = page.findViewById(R.id.ivVideo);
        Glide.with(dActivity).load(dList.get(position).getMediaPath()).into(image);
        image.setOnClickListener(dListener);
        // Every media type other than MEDIA_TYPE_IMAGE counts as video here and gets the visible
        // play badge.
        ivVideo.setVisibility(dList.get(position).getMediaType() != MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? View.VISIBLE : View.GONE);
        ivVideo.setOnClickListener(dListener);
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Every page is rebuilt on notifyDataSetChanged, so removals show at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
