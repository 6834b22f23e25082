/*
 * Binds news items to list rows showing an HTML-rendered title and a Picasso-loaded image. getView
 * reuses rows through a ViewHolder kept in each row's tag, then loads or clears the image; the
 * first time row 0 is bound, its view goes to AccessibilityUtils.
 */
package com.mivonia.professionalSpanish.ui.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.model.NewsMediaResponse;
import com.mivonia.professionalSpanish.utils.AccessibilityUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsMediaResponse> {
    private List<NewsMediaResponse> itemList;
    private Activity mContext;
    private LayoutInflater inflater;
    /**
     * Cleared on that first bind of row 0, so the accessibility call happens at most once per
     * adapter.
     */
    private boolean isFirstTimeAccessibility = true;
    public NewsAdapter(Activity context, List<NewsMediaResponse> list) {
        super(context, R.layout.news_item_row, list);
        this.itemList = list;
        this.mContext = context;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView never reads itemList.
        return (this.itemList != null) ? this.itemList.size() : 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated and their child views cached in a ViewHolder set as the tag;
        // recycled rows read it back and skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mName = convertView.findViewById(R.id.mTvNirTitle);
            viewHolder.ivImage = convertView.findViewById(R.id.ivNirImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewsMediaResponse item = itemList.get(position);
        // Html.fromHtml turns markup in the title into styled text instead of showing the tags.
        viewHolder.mName.setText(Html.fromHtml(item.getTitle()));
        // The image request is started only when the item has an image URL; otherwise a reused
        // row drops the image of the item it showed before.
        if (item.getImageUrl() != null) {
            loadImage(item.getImageUrl(), viewHolder);
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.ivImage);
            viewHolder.ivImage.setImageDrawable(null);
        }
        if (isFirstTimeAccessibility && position == 0) {
            isFirstTimeAccessibility = false;
            AccessibilityUtils.performAccessibility(convertView);
        }
        return convertView;

    }


    private void loadImage(String url, final ViewHolder viewHolder) {
        try {
            // Spaces are encoded first, so "a b.jpg" becomes "a%20b.jpg"; the background drawable
            // shows while loading and on failure, and any exception is only logged so binding goes
            // on.
            url = url.replaceAll(" ", "%20");
            Picasso.with(mContext).load(url).placeholder(R.drawable.background).error(R.drawable.background).into(viewHolder.ivImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            Log.w("Exception", e);
        }
    }

    class ViewHolder {
        private TextView mName;
        private ImageView ivImage;
    }

}
