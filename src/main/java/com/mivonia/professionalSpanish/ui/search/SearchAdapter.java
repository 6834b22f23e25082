/*
 * Shows DbData search results and updates them in place when the result set changes. animateTo
 * converts the current list into the new one in three passes (removals, then additions, then
 * moves), and each pass issues item-level notify calls so RecyclerView can animate individual rows
 * instead of redrawing everything. Every holder it creates receives the activity and the query
 * string given at construction.
 */
package com.mivonia.professionalSpanish.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.db.DbData;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private final LayoutInflater mInflater;
    private final List<DbData> mModels;
    private SearchActivity activ;
    String query;

    SearchAdapter(Context context, List<DbData> models, SearchActivity activity, String query) {
        mInflater = LayoutInflater.from(context);
        // The ArrayList copy means later edits made by animateTo leave the caller's list
        // unchanged.
        mModels = new ArrayList<>(models);
        this.activ = activity;
        this.query = query;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_example, parent, false);
        return new SearchViewHolder(view,activ, query);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        holder.bind(mModels.get(position));
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    void animateTo(List<DbData> models) {
        // The order matters: after removals, mModels holds only items that are also in the new
        // list; additions then insert the rest at their target index; and moves reorder what
        // remains. contains and indexOf rely on DbData.equals.
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<DbData> newModels) {
        // Walks backwards so that removing an element does not shift the indexes still to be
        // visited.
        for (int i = mModels.size() - 1; i >= 0; i--) {
            final DbData model = mModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<DbData> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final DbData model = newModels.get(i);
            if (!mModels.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<DbData> newModels) {
        // Example: current [A, B, C], new [C, A, B], with no removals or additions. At toPosition
        // 2, B is found at 1 and moved, giving [A, C, B]; at 1, A is found at 0 and moved, giving
        // [C, A, B]; at 0, C is already in place.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final DbData model = newModels.get(toPosition);
            final int fromPosition = mModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private DbData removeItem(int position) {
        final DbData model = mModels.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    private void addItem(int position, DbData model) {
        mModels.add(position, model);
        notifyItemInserted(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        final DbData model = mModels.remove(fromPosition);
        mModels.add(toPosition, model);
        // The notify call comes after the list change so the adapter data already matches the
        // moved row.
        notifyItemMoved(fromPosition, toPosition);
    }
}
