/*
 * Binds one search result row: it highlights every case-insensitive occurrence of the query in the
 * topic title, shows a localized label for the result's type, and on tap opens HomeActivity with a
 * bundle built for that type. The query text is fixed when the holder is built and is reused by
 * every later bind of the recycled holder. The same type string picks both the label and the click
 * branch, so a type matching no case keeps the previous label and does nothing on tap. A tap hides
 * the soft keyboard, sets the "insie" flag through StorageUtil and then starts HomeActivity.
 */
package com.mivonia.professionalSpanish.ui.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.db.DbData;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.utils.StorageUtil;

public class SearchViewHolder extends RecyclerView.ViewHolder {


    private TextView mTvTitle, mTvType;
    private LinearLayout mLLSearchItem;
    private SearchActivity activ;
    /**
     * Set once in the constructor; every bind highlights against this same query, so a new query
     * needs new holders.
     */
    String queryText;

    /**
     * Views are looked up once here so that rebinding a recycled row does not repeat findViewById.
     */
    SearchViewHolder(View itemView, SearchActivity activity, String queryText) {
        super(itemView);
        activ = activity;
        mTvTitle = itemView.findViewById(R.id.mTvTitle);
        mTvType = itemView.findViewById(R.id.mTvType);
        mLLSearchItem = itemView.findViewById(R.id.mLLSearchItem);
        this.queryText = queryText;
    }

    public void bind(final DbData model) {


        // highlightMask sets the title text itself, both with and without a match, so no separate
        // setText is needed here.
        highlightMask(mTvTitle, model.getTopicName(), queryText);
        // There is no default branch, so an unmatched type leaves whatever label an earlier bind
        // of this recycled holder set.
        switch (model.getType()) {
            case "Clinical Calculator":
                mTvType.setText(activ.getString(R.string.clinical_calculators));
                break;
            case "Medical Topics":
                mTvType.setText(activ.getString(R.string.medical_topics));
                break;
            case "Tables":
                mTvType.setText(activ.getString(R.string.tables));
                break;
            case "Figures":
                mTvType.setText(activ.getString(R.string.figures));
                break;
            case "Videos":
                mTvType.setText(activ.getString(R.string.videos));
                break;
            case "Images":
                mTvType.setText(activ.getString(R.string.images));
                break;
            case "3D Models":
                mTvType.setText(activ.getString(R.string.Res3DModel));
                break;
        }
        // The listener is replaced on every bind and captures this model, so a recycled row opens
        // the item it currently shows.
        mLLSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the row's window token to hide the keyboard before the new screen opens.
                ProfessionalApplication.hideInputWindow(activ, mLLSearchItem.getWindowToken());
                String type = model.getType(), topicName = model.getTopicName(), topicId = model.getTopicId();
                String subTopicName = model.getSubtopicName(), subTopicAnchor = model.getSubtopicAnchor();
                String copyright = model.getFiguresCopyright(), description = model.getFiguresDescription();
                String url = model.getTopicUrl();
                Intent mIntent;
                Bundle bundle;
                // Every branch stores a "SearchActivity" value naming the destination, sets
                // "insie" to true and starts HomeActivity. Key names and their casing differ
                // between branches, for example "topicName" and "TopicName", so change them only
                // together with the code that reads them.
                switch (type) {
                    case "Videos":
                        mIntent = new Intent(activ, HomeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("SearchActivity", "videos");
                        bundle.putString("topicName", topicName);
                        // The topic name is also sent as a Serializable extra, and the topic id
                        // goes under "path".
                        bundle.putSerializable("videoResponse", topicName);
                        bundle.putString("path", topicId);
                        bundle.putString("mVideoURL", "searchType");
                        mIntent.putExtras(bundle);
                        StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                        activ.startActivity(mIntent);
                        break;
                    case "3D Models":
                        mIntent = new Intent(activ, HomeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("SearchActivity", "3D Models");
                        bundle.putString("3DModel_name", topicName);
                        bundle.putString("type", type);
                        bundle.putSerializable("3DModelResponse", model.getTopicUrl());
                        mIntent.putExtras(bundle);
                        StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                        activ.startActivity(mIntent);
                        break;
                    case "Medical Topics":
                        mIntent = new Intent(activ, HomeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("SearchActivity", "topics");
                        bundle.putString("topicName", topicName);
                        bundle.putString("SearchSubtopic", subTopicName);
                        bundle.putString("searchSubTopicAnchor", subTopicAnchor);
                        mIntent.putExtras(bundle);
                        // Only this branch also saves the topic name in StorageUtil, alongside the
                        // bundle.
                        StorageUtil.getInstance(activ.getApplicationContext()).setString("topicName", topicName);
                        StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                        activ.startActivity(mIntent);
                        break;
                    case "Tables":
                        mIntent = new Intent(activ, HomeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("SearchActivity", "tables");
                        bundle.putString("mediaResponse", topicName);
                        bundle.putString("topicId", topicId);
                        // The topic id goes under both "topicId" and "url"; the model's topic URL
                        // is not used for tables.
                        bundle.putString("url", topicId);
                        mIntent.putExtras(bundle);
                        StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                        activ.startActivity(mIntent);
                        break;
                    case "Figures":
                        mIntent = new Intent(activ, HomeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("SearchActivity", "figures/images");
                        bundle.putString("Clicked", "FiguresClicked");
                        bundle.putString("title", topicName);
                        bundle.putString("type", type);
                        bundle.putString("copyright", copyright);
                        bundle.putString("url", url);
                        bundle.putString("description", description);
                        mIntent.putExtras(bundle);
                        StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                        activ.startActivity(mIntent);
                        break;
                    // Builds the same bundle as the Figures branch, except that "Clicked" is
                    // "ImagesClicked".
                    case "Images":
                        mIntent = new Intent(activ, HomeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("SearchActivity", "figures/images");
                        bundle.putString("Clicked", "ImagesClicked");
                        bundle.putString("title", topicName);
                        bundle.putString("type", type);
                        bundle.putString("copyright", copyright);
                        bundle.putString("url", url);
                        bundle.putString("description", description);
                        mIntent.putExtras(bundle);
                        StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                        activ.startActivity(mIntent);
                        break;
                    case "Clinical Calculator":
                        mIntent = new Intent(activ, HomeActivity.class);
                        bundle = new Bundle();
                        bundle.putString("SearchActivity", "calculators");
                        // The calculator address comes from the topic id, not from the topic URL.
                        bundle.putString("calculatorUrl", topicId);
                        bundle.putString("TopicName", topicName);
                        bundle.putString("type", type);
                        mIntent.putExtras(bundle);
                        StorageUtil.getInstance(activ.getApplicationContext()).setBoolean("insie", true);
                        activ.startActivity(mIntent);
                        break;
                }
            }
        });
    }

    // method to highlight searched text in TextView
    private void highlightMask(TextView textView, String title, String word) {
        // Records whether any span was applied; if none was, the plain title is set at the end.
        boolean highlighted = false;
        int start, searchFrom = 0;
        // Trimming lets a query with surrounding spaces still match, and a query of only spaces
        // becomes empty, so no highlighting is done.
        word = word.trim();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(word)) {
            // convert String to lowercase for using indexOf() to find the index of the string we are searching for
            String titleLower = title.toLowerCase();
            String wordLower = word.toLowerCase();
            // Skips building a Spannable when there is no match at all.
            if (titleLower.contains(wordLower)) {
                start = titleLower.indexOf(wordLower, searchFrom);
                Spannable result = new SpannableString(title);

                // Matches are found on the lowercased copies, but the spans go on the original
                // title. Example: title "Asthma and asthma" with query "asth" finds 0 and gives
                // span 0–4, then searches from 1 and finds 11 for span 11–15, then searches from
                // 12, gets -1 and stops.
                while (searchFrom < titleLower.length() && start != -1) {
                    start = titleLower.indexOf(wordLower, searchFrom);
                    if (start == -1) break;
                    int matchLength = wordLower.length();

                    // set the background color to highlight the text that needs to be highlighted
                    result.setSpan(new BackgroundColorSpan(Color.parseColor("#A48000")), start, start + matchLength,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The text is set again after each match; the final call shows the Spannable
                    // that holds every span.
                    textView.setText(result, TextView.BufferType.SPANNABLE);
                    // Advancing by one instead of by the match length lets matches overlap, so
                    // "aa" in "aaa" is highlighted at 0 and at 1.
                    searchFrom = start + 1;
                    highlighted = true;
                }
            }
        }
        // Covers an empty title, an empty query and no match. Setting the plain text also clears
        // spans left over from a recycled row.
        if (!highlighted) {
            textView.setText(title);
        }
    }

}
