/*
 * Provides a generic RecyclerView adapter base that holds a model list and turns it into a new
 * list in place. Each change is reported through item-level notifications (inserted, moved,
 * removed) so RecyclerView can animate it. setModels runs removals, then additions, then moves.
 * Items are matched with contains and indexOf, that is, with the models' equals.
 */
package com.calredex.playit.videoplayer.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AnimatedRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Holds the caller's list itself, not a copy, so setModels also changes the list the caller
     * passed in.
     */
    public List<T> models;

    public AnimatedRecyclerAdapter(@NonNull List<T> models) {

        this.models = models;

    }


    private void addItem(int position, T model) {

        // Mutating the list before notifying keeps the list and the RecyclerView in step.
        models.add(position, model);

        notifyItemInserted(position);

    }

    private void applyAndAnimateAdditions(@NonNull List<T> newItems) {

        final int count = newItems.size();

        for (int i = 0; i < count; i++) {

            final T model = newItems.get(i);

            // Items already present are skipped, so an item is never added twice.
            if (!models.contains(model)) {

                addItem(i, model);

            }

        }

    }

    private void applyAndAnimateMovedItems(@NonNull List<T> newItems) {

        // Walks the new list from its end, moving each item found at a different index into its
        // target slot.
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {

            final T model = newItems.get(toPosition);

            final int fromPosition = models.indexOf(model);

            if (fromPosition >= 0 && fromPosition != toPosition) {

                moveItem(fromPosition, toPosition);

            }

        }

    }

    private void applyAndAnimateRemovals(@NonNull List<T> newItems) {

        // Walks backwards so that removing index i does not shift the indices still to be checked.
        for (int i = models.size() - 1; i >= 0; i--) {

            final T model = models.get(i);

            if (!newItems.contains(model)) {

                removeItem(i);

            }

        }

    }

    private void moveItem(int fromPosition, int toPosition) {

        final T model = models.remove(fromPosition);

        models.add(toPosition, model);

        notifyItemMoved(fromPosition, toPosition);

    }

    private T removeItem(int position) {

        final T model = models.remove(position);

        notifyItemRemoved(position);

        return model;

    }

    /**
     * Example: models [A,B,C] and new [C,A,D]. Removal drops B, giving [A,C]. Addition inserts D
     * at index 2, giving [A,C,D]. The move pass finds D already at 2, moves A from 0 to 1, giving
     * [C,A,D], and then finds C at 0.
     */
    public void setModels(@NonNull List<T> newModels) {

        applyAndAnimateRemovals(newModels);

        applyAndAnimateAdditions(newModels);

        applyAndAnimateMovedItems(newModels);

    }

}
