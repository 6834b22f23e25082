/*
 * Supplies the calculator-specific hooks for a favourites list whose row handling lives in
 * FavouriteRecyclerAdapter: the heading text, what a shortcut tap opens, how the saved fragment
 * bundle is cleared, and which stored lists are rewritten after a dismissal. A tap records the row
 * position, builds a bundle from that row's URL and name, hands the bundle to
 * FavCalculatorsFragment's bundle holder, and adds a CalculatorWebViewFragment over the container.
 */
package com.mivonia.professionalSpanish.ui.favourites.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalSpanish.ui.favourites.FavCalculatorsFragment;

import java.util.List;

public class FavoriteCalculatorsAdapter extends FavouriteRecyclerAdapter {

    public FavoriteCalculatorsAdapter(FragmentActivity context, FavCalculatorsFragment favCalculatorsFragment
            , List<String> itemList, List<String> urlList, List<String> categoryList, boolean isPinnedList) {
        super(context, favCalculatorsFragment, itemList, urlList, categoryList, isPinnedList);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.clinical_calculators);
    }

    @Override
    protected View.OnClickListener getShortcutsClickListener(final RecyclerView.ViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = holder.getAdapterPosition();
                setPosition(position);

                // The tapped index is saved under "visited" and the home screen's source is marked
                // as the calculators list.
                mStore.setInt("visited", position);
                mStore.setString("HomeFav", "CalculatorsFavorite");
                // urlList and itemList are read at the same index, so the two lists must stay
                // parallel.
                final String calculatorUrl = urlList.get(position);
                Bundle bundle = new Bundle();
                FavCalculatorsFragment.FavCalculatorsFragmentBundle.getInstance().setBundle(bundle);
                bundle.putString("calculatorUrl", calculatorUrl);
                bundle.putString("TopicName", itemList.get(position));
                v.setTag(bundle);
                CalculatorWebViewFragment calculatorFragment = new CalculatorWebViewFragment();
                calculatorFragment.setArguments(bundle);
                // The calculator page is added over the list, not swapped in, and gets a
                // back-stack entry so Back returns to the favourites.
                getContext().getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, calculatorFragment).addToBackStack("favoriteCalculatorFragment").commit();
            }
        };
    }

    @Override
    protected void clearFragmentBundle() {
        FavCalculatorsFragment.FavCalculatorsFragmentBundle.getInstance().setBundle(null);

    }

    @Override
    protected void updateStoreOnDismiss() {
        // The three lists are written back whole under separate keys; a later read relies on their
        // entries still lining up by index.
        mStore.putListString("calculatorsTopicUrl_fav", this.urlList);
        mStore.putListString("calculatorsTopicName_fav", this.itemList);
        mStore.putListString("calculatorsCategoryName_fav", this.categoryList);
    }
}
