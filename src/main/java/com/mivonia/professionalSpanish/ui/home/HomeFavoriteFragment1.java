package com.mivonia.professionalSpanish.ui.home;

import android.view.View;
import android.widget.ListView;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.ui.home.adapter.HomeFavoriteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for the first home slot: lists every favourite, grouped by kind, and a tap stores the
 * chosen one under this slot's key and returns home. HomeFavoriteFragment2 and 3 only change the
 * key.
 */
public class HomeFavoriteFragment1 extends BaseFragment {

    /**
     * The five lists are parallel: index i of each one describes the same row, and the adapter
     * reads them that way.
     */
    private List<String> itemList, urlList, sectionList, categoryList, typeList;

    /**
     * The store key of the slot being filled.
     */
    protected String getFavoriteKey() {
        return "Favorite1";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_favorite;
    }

    @Override
    protected void configureViews(View rootView) {
        setAppbarText(R.string.add_favourites);
        itemList = new ArrayList<>();
        urlList = new ArrayList<>();
        sectionList = new ArrayList<>();
        categoryList = new ArrayList<>();
        typeList = new ArrayList<>();
        // Each kind is added as one run, so the adapter draws one header per kind.
        addFavorites(getString(R.string.medical_topics), "medicalTopicName_fav", "medicalTopicUrl_fav",
                "medicalSectionName_fav", "medicalChapterName_fav");
        addFavorites(getString(R.string.resources), "resourceTopicName_fav", "resourceTopicUrl_fav",
                null, "resourceCategoryName_fav");
        addFavorites(getString(R.string.clinical_calculators), "calculatorsTopicName_fav", "calculatorsTopicUrl_fav",
                null, "calculatorsCategoryName_fav");
        addFavorites(getString(R.string.videos), "videosTopicName_fav", "videosTopicUrl_fav",
                null, "videosCategoryName_fav");
        addFavorites(getString(R.string.news_commentary), "newsTopicName_fav", "newsTopicUrl_fav",
                null, "newsCategoryName_fav");

        ListView listView = rootView.findViewById(R.id.homeFavList);
        listView.setAdapter(new HomeFavoriteAdapter(getActivity(), itemList, urlList, sectionList,
                categoryList, typeList, getFavoriteKey()));
        // The empty message is shown only when no kind has any favourite; nothing here hides it
        // again.
        if (itemList.isEmpty()) {
            rootView.findViewById(R.id.homeFavEmpty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one kind of favourite from its parallel store lists; a kind without a section list
     * gets "" as section.
     */
    private void addFavorites(String type, String nameKey, String urlKey, String sectionKey, String categoryKey) {
        List<String> names = mStore.getListString(nameKey);
        List<String> urls = mStore.getListString(urlKey);
        // Only medical topics have a section list; the other kinds pass null and get "" for every
        // row.
        List<String> sections = sectionKey == null ? new ArrayList<String>() : mStore.getListString(sectionKey);
        List<String> categories = mStore.getListString(categoryKey);
        // The names list sets the row count. A shorter url, section or category list is padded
        // with "", and extra entries past the names are dropped. For example, 3 names and 2 urls
        // give a third url of "".
        for (int i = 0; i < names.size(); i++) {
            itemList.add(names.get(i));
            urlList.add(i < urls.size() ? urls.get(i) : "");
            sectionList.add(i < sections.size() ? sections.get(i) : "");
            categoryList.add(i < categories.size() ? categories.get(i) : "");
            typeList.add(type);
        }
    }
}
