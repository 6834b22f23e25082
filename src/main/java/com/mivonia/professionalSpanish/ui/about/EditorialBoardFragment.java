/*
 * Builds the editorial board list by inflating one header-and-content row for each entry of two
 * parallel string arrays and appending each row to the main container, then titles the app bar on
 * resume.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;

public class EditorialBoardFragment extends BaseAboutFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abt_editorial;
    }

    @Override
    protected void configureViews(View rootView) {
        ViewGroup llFaeMain = rootView.findViewById(R.id.llFaeMain);
        Resources resources = getResources();
        // The arrays pair by index; contents must hold at least as many items as headers, or the
        // loop reads past its end.
        String[] headers = resources.getStringArray(R.array.editorial_header);
        String[] contents = resources.getStringArray(R.array.editorial_content);
        LayoutInflater mInflater = null;
        for(int count=0; count<headers.length; count++  )
        {
            try {
                // The inflater is fetched again for each row; if fetching fails, the error is
                // logged, the inflater is set to null and that row is skipped.
                mInflater = (LayoutInflater) getActivity() .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            } catch (Exception e) {
               Log.w("EXCEPTION",e);
               mInflater = null;
            }
            if(null!=mInflater)
            {
                // Rows are inflated without a parent, so addView supplies the container's default
                // layout parameters.
                View mChildView = mInflater.inflate(R.layout.editorial_row_about, null);
                TextView headerView = mChildView.findViewById(R.id.mTvEraHeader);
                TextView contentView = mChildView.findViewById(R.id.mTvEraContent);
                headerView.setText(headers[count]);
                contentView.setText(contents[count]);
                llFaeMain.addView(mChildView);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppbarText(R.string.editorial_board);
    }
}
