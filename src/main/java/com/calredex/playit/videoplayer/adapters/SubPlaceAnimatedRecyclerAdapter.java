/*
 * Shows one city's media in a RecyclerView whose models live in the AnimatedRecyclerAdapter base.
 * filterNewData swaps the models and redraws everything. placeFilter builds a filtered copy with
 * its headers but only sets the models, so its caller must refresh the view. Binding looks up each
 * item in the static ActivityPlaceItem.items, so that list must hold the items shown, and clicks
 * map back into it through the view tags.
 */
package com.calredex.playit.videoplayer.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityPlaceItem;
import com.calredex.playit.videoplayer.models.Header;
import com.calredex.playit.videoplayer.models.ListItems;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The media of one city: day headers (view type 0, date and place line) and cells (view type 1).
 * A cell (frmAlbum) and its checked overlay (llSelected) carry the item's index in
 * ActivityPlaceItem.items as tag, so it stays right while the list is filtered.
 */
public class SubPlaceAnimatedRecyclerAdapter extends AnimatedRecyclerAdapter<ListItems, RecyclerView.ViewHolder> {
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    public SubPlaceAnimatedRecyclerAdapter(Activity activity, ArrayList<ListItems> items, View.OnClickListener clickListener,
                                           View.OnLongClickListener longClickListener) {
        super(items);
        this.activity = activity;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Replaces the models and redraws the whole list at once, with no per-item change events.
     */
    public void filterNewData(ArrayList<ListItems> items) {
        setModels(items);
        notifyDataSetChanged();
    }

    /** Shows the media whose name contains the query, under their day headers. */
    public void placeFilter(ArrayList<ListItems> all, String query) {
        // Both the query and the titles are lowered with the default locale, so matching ignores
        // case. An empty query matches every item that has a title.
        String q = query.toLowerCase(Locale.getDefault());
        ArrayList<ListItems> found = new ArrayList<>();
        // Tracks the latest header seen. Items that come before any header are added without one.
        Header header = null;
        // Example: all = [H1, "Beach.jpg", H2, "dog.mp4"] and query "BEA" give [H1, "Beach.jpg"].
        // H2 is dropped because nothing under it matches.
        for (ListItems item : all) {
            if (item instanceof Header) {
                header = (Header) item;
            } else if (item.getTitle() != null && item.getTitle().toLowerCase(Locale.getDefault()).contains(q)) {
                // The contains check adds a header once, even when several items under it match.
                if (header != null && !found.contains(header)) {
                    found.add(header);
                }
                found.add(item);
            }
        }
        // Only the models change here, so nothing on screen moves until the caller notifies the
        // adapter.
        setModels(found);
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks a header and 1 a media cell, matching the layout choice in onCreateViewHolder.
        return models.get(position) instanceof Header ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(viewType == 0 ? R.layout.item_place_header : R.layout.item_place_media, parent, false);
        // ViewHolder is abstract, hence the empty subclass. Child views are looked up on every
        // bind instead of being cached.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItems item = models.get(position);
        View view = holder.itemView;
        if (item instanceof Header) {
            ((TextView) view.findViewById(R.id.tvHeaderDate)).setText(((Header) item).getDate());
            ((TextView) view.findViewById(R.id.tvHeaderLocation)).setText(((Header) item).getLocation());
            // Header rows stop here and skip all the media bindings.
            return;
        }
        // A linear search using equals. It gives -1 when the item is not in
        // ActivityPlaceItem.items, and that -1 is what the tags then carry.
        int index = ActivityPlaceItem.items.indexOf(item);
        View frmAlbum = view.findViewById(R.id.frmAlbum);
        View llSelected = view.findViewById(R.id.llSelected);
        frmAlbum.setTag(index);
        llSelected.setTag(index);
        frmAlbum.setOnClickListener(clickListener);
        frmAlbum.setOnLongClickListener(longClickListener);
        llSelected.setOnClickListener(clickListener);
        // Visibility is set both ways because recycled cells may still show a previous item's
        // state.
        llSelected.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        String path = item.getAl_imagepath();
        // The video badge depends only on the file extension, lowered with Locale.ROOT, so
        // "/x/CLIP.MP4" matches and ".mov" does not. path must not be null.
        view.findViewById(R.id.ivPlaceVideo).setVisibility(path.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|mkv|wmv|3gp)") ? View.VISIBLE : View.GONE);
        Glide.with(activity).load(path).into((ImageView) view.findViewById(R.id.ivPlaceThumb));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
