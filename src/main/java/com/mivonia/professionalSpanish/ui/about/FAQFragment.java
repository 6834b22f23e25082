/*
 * Shows the FAQ screen as two expandable lists, one of how-to-use questions and one about the
 * manual, each built from seven title and content string resources, plus a heading whose app-tour
 * link opens the feature guide. configureViews sets things up in order: it looks up the views,
 * then for each list it fills a header list and a header-to-children map, attaches an adapter and
 * sizes the list to its full content height. Each group click sizes that list again, counting the
 * clicked group in the state it is about to enter. callAlertDialog is the public way out of the
 * app: it checks connectivity, then asks the user to confirm before an email intent is started.
 */
package com.mivonia.professionalSpanish.ui.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.constants.Constants;
import com.mivonia.professionalSpanish.ui.about.adapter.FaqExpandableListAdapter;
import com.mivonia.professionalSpanish.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.professionalSpanish.utils.MyTagHandler;
import com.mivonia.professionalSpanish.utils.StorageUtil;
import com.mivonia.professionalSpanish.utils.TextViewLinkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FAQFragment extends BaseAboutFragment {


    /**
     * Group titles for each list, in the order they are added; each title is also the key into the
     * matching child map.
     */
    private List<String> listDataHeaderAboutTheManual, listDataHeaderHowToUse;
    /**
     * Maps each group title to its children. Because the key is the title text, two identical
     * titles would share one entry, and the later put would win.
     */
    private HashMap<String, List<String>> listDataChildAboutTheManual, listDataChildHowToUse;
    private ExpandableListView howToUseListView, aboutTheManualListView;
    /**
     * Set by configureViews; callAlertDialog and the dialog's positive button read it for
     * connectivity checks, so it must be assigned before either runs.
     */
    private ProfessionalApplication application;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abt_faq;
    }

    @Override
    protected void configureViews(View view) {
        application = (ProfessionalApplication) getActivity().getApplication();
        TextView heading = view.findViewById(R.id.mTvAppTour);
        howToUseListView = view.findViewById(R.id.ELVHowToUse);
        aboutTheManualListView = view.findViewById(R.id.ELVAboutTheManual);
        // mStore is an inherited field, filled here from the application context.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // The heading's HTML is parsed with MyTagHandler for custom tags, and its link is what the
        // movement method below reacts to.
        heading.setText(Html.fromHtml(getString(R.string.SeeAlsoAppTour), null, new MyTagHandler()));
        // Both builders read the list-view fields assigned just above, so these calls must stay
        // after the findViewById lookups.
        createExpandableHowToUse();
        createExpandableAboutTheManual();

        heading.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {

                // Only a url containing App_Tour reacts, and any other link in the heading does
                // nothing. The guide is started with FromPage set to FAQ, and a failed launch is
                // logged instead of thrown.
                if (url.contains("App_Tour")) {
                    try {
                        Intent mIntent = new Intent(getActivity().getBaseContext(), FeatureGuideActivity.class);
                        mIntent.putExtra("FromPage", "FAQ");
                        startActivity(mIntent);
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }

            }
        });
    }


    /**
     * Left empty, so a next press on this screen has no effect.
     */
    @Override
    protected void onNextPressed() {

    }

    /**
     * Unlike the privacy and report screens, this goes back without checking the back stack first.
     * Once the fragment is detached it does nothing.
     */
    @Override
    protected void onPreviousPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * When offline it shows the not-connected error and no dialog; when online it builds the
     * confirmation dialog for the given url.
     */
    public void callAlertDialog(String url) {
        if (application.isNetworkAvailable()) {
            createAlertDialog(url);
        } else
            showNotConnectedError();
    }

    /**
     * Builds the how-to-use list: fills its data, attaches a FaqExpandableListAdapter that also
     * receives this fragment, then sizes the list for all-collapsed groups using the smaller fixed
     * padding.
     */
    private void createExpandableHowToUse() {

        prepareListDataHowToUse();
        FaqExpandableListAdapter faqExpandableListAdapter = new FaqExpandableListAdapter(getActivity(), this, listDataHeaderHowToUse, listDataChildHowToUse);
        howToUseListView.setAdapter(faqExpandableListAdapter);
        setListViewHeight(howToUseListView, false);

        // Listview group click listener
        howToUseListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // onGroupClick runs before the list toggles the group, so the height is worked out
                // for the state the group is about to enter. Returning false lets the default
                // expand or collapse go ahead.
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });


        // The expand, collapse and child listeners are all empty; only the group click listener
        // above changes the height.
        howToUseListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });


        howToUseListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });


        // Listview child click listener
        howToUseListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                return false;
            }
        });
    }

    /**
     * Same steps as createExpandableHowToUse, for the about-the-manual data, sized with the larger
     * fixed padding.
     */
    private void createExpandableAboutTheManual() {


        prepareListDataAboutTheManual();
        FaqExpandableListAdapter faqExpandableListAdapter = new FaqExpandableListAdapter(getActivity(), this, listDataHeaderAboutTheManual, listDataChildAboutTheManual);
        aboutTheManualListView.setAdapter(faqExpandableListAdapter);
        setListViewHeight(aboutTheManualListView, true);

        // Listview group click listener
        aboutTheManualListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Same pre-toggle resizing as for the how-to-use list.
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });


        aboutTheManualListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });


        aboutTheManualListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Listview child click listener
        aboutTheManualListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                return false;
            }
        });
    }

    /**
     * The dialog is non-cancelable, so back or an outside touch cannot close it and the user must
     * pick one of the two buttons.
     */
    private void createAlertDialog(final String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a url containing the hard-coded contact address leads anywhere.
                        // Connectivity is checked again because it may have dropped while the
                        // dialog was open, and requireNonNull throws if the fragment was detached
                        // before the button was pressed.
                        if (url.contains("solicitudes@contacto.example")) {
                            if (application.isNetworkAvailable()) {
                                Constants.getInstance().getEmailUrlIntent(Objects.requireNonNull(getActivity()), url, "Por favor entre aquí su dirección de email.\n\nNota:  Para reportar efectos adversos a una medicina farmacéutica no envíe email aquí, por favor siga las instrucciones de la pagina anterior.");
                            } else
                                showNotConnectedError();

                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title on every resume, so it shows this screen's title again after returning
        // from another screen.
        setAppbarText(R.string.faq);
    }


    /**
     * Both structures are rebuilt from scratch on each call, so running it again does not add
     * duplicate groups. The seven titles become the groups in order, and each gets a one-item
     * child list with the matching content; for example group 2, hTitle3, maps to a list holding
     * hContent3.
     */
    private void prepareListDataHowToUse() {
        listDataHeaderHowToUse = new ArrayList<String>();
        listDataChildHowToUse = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeaderHowToUse.add(getString(R.string.hTitle1));
        listDataHeaderHowToUse.add(getString(R.string.hTitle2));
        listDataHeaderHowToUse.add(getString(R.string.hTitle3));
        listDataHeaderHowToUse.add(getString(R.string.hTitle4));
        listDataHeaderHowToUse.add(getString(R.string.hTitle5));
        listDataHeaderHowToUse.add(getString(R.string.hTitle6));
        listDataHeaderHowToUse.add(getString(R.string.hTitle7));

        // Adding child data
        List<String> item1 = new ArrayList<String>();
        item1.add(getString(R.string.hContent1));

        // Adding child data
        List<String> item2 = new ArrayList<String>();
        item2.add(getString(R.string.hContent2));

        // Adding child data
        List<String> item3 = new ArrayList<String>();
        item3.add(getString(R.string.hContent3));

        // Adding child data
        List<String> item4 = new ArrayList<String>();
        item4.add(getString(R.string.hContent4));

        // Adding child data
        List<String> item5 = new ArrayList<String>();
        item5.add(getString(R.string.hContent5));


        // Adding child data
        List<String> item6 = new ArrayList<String>();
        item6.add(getString(R.string.hContent6));

        // Adding child data
        List<String> item7 = new ArrayList<String>();
        item7.add(getString(R.string.hContent7));

        // Each key is read back from the header list, so each pairing follows the list's order.
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(0), item1); // Header, Child data
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(1), item2); // Header, Child data
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(2), item3); // Header, Child data
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(3), item4); // Header, Child data
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(4), item5); // Header, Child data
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(5), item6); // Header, Child data
        listDataChildHowToUse.put(listDataHeaderHowToUse.get(6), item7); // Header, Child data
    }

    /**
     * Same shape as the how-to-use data: aTitle1 to aTitle7, each paired with a single list
     * holding its aContent string.
     */
    private void prepareListDataAboutTheManual() {
        listDataHeaderAboutTheManual = new ArrayList<String>();
        listDataChildAboutTheManual = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle1));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle2));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle3));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle4));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle5));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle6));
        listDataHeaderAboutTheManual.add(getString(R.string.aTitle7));

        // Adding child data
        List<String> item1 = new ArrayList<String>();
        item1.add(getString(R.string.aContent1));

        // Adding child data
        List<String> item2 = new ArrayList<String>();
        item2.add(getString(R.string.aContent2));

        // Adding child data
        List<String> item3 = new ArrayList<String>();
        item3.add(getString(R.string.aContent3));

        // Adding child data
        List<String> item4 = new ArrayList<String>();
        item4.add(getString(R.string.aContent4));

        // Adding child data
        List<String> item5 = new ArrayList<String>();
        item5.add(getString(R.string.aContent5));


        // Adding child data
        List<String> item6 = new ArrayList<String>();
        item6.add(getString(R.string.aContent6));

        // Adding child data
        List<String> item7 = new ArrayList<String>();
        item7.add(getString(R.string.aContent7));

        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(0), item1); // Header, Child data
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(1), item2); // Header, Child data
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(2), item3); // Header, Child data
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(3), item4); // Header, Child data
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(4), item5); // Header, Child data

        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(5), item6); // Header, Child data
        listDataChildAboutTheManual.put(listDataHeaderAboutTheManual.get(6), item7); // Header, Child data

    }

    /**
     * Initial sizing adds up the measured height of every group row and of every child row of
     * groups that are expanded now. It then fixes the list's layout height to that total, so all
     * rows are shown at once instead of scrolling inside the list.
     */
    private void setListViewHeight(ExpandableListView listView, boolean isAboutTheManual) {
        try {
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            int totalHeight = 0;

            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                View groupItem = listAdapter.getGroupView(i, true, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so rows are measured with
                // no width limit rather than at the list's width.
                groupItem.measure(0, 0);
                totalHeight += groupItem.getMeasuredHeight();

                if (listView.isGroupExpanded(i)) {
                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                        View listItem = listAdapter.getChildView(i, j, false, null, listView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Adds groupCount - 1 divider heights plus a fixed 190 for the about-the-manual list,
            // or 50 for the other. With 7 groups and a 2-pixel divider, the about list gets
            // totalHeight + 12 + 190.
            if (isAboutTheManual)
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1) + 190);
            else
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1) + 50);

            listView.setLayoutParams(params);
            listView.requestLayout();
        } catch (Exception e) {
            // Any exception, such as from a missing adapter or missing layout params, is logged
            // and the height stays as it was.
            Log.w("EXCEPTION", e);
        }

    }

    /**
     * Click-time sizing runs before the clicked group toggles. Rows are measured at the list's
     * exact current width with unbounded height, so wrapped text gets its real height.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {
        try {
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            int totalHeight = 0;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                View groupItem = listAdapter.getGroupView(i, false, null, listView);
                groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                totalHeight += groupItem.getMeasuredHeight();

                // The clicked group is about to toggle, so count it in its new state
                if (((listView.isGroupExpanded(i)) && (i != group))
                        || (!listView.isGroupExpanded(i) && (i == group))) {
                    // For example, with group 2 expanded, a click on group 2 leaves its children
                    // out of the total, while a click on group 4 counts the children of both 2 and
                    // 4.
                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                        View listItem = listAdapter.getChildView(i, j, false, null, listView);
                        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Only divider heights are added here, not the fixed padding of the initial sizing, so
            // the first click also drops that padding. A total below 10 is replaced by 200; with
            // zero groups, for example, the divider term goes negative and the fallback applies.
            int height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
            if (height < 10)
                height = 200;
            params.height = height;
            listView.setLayoutParams(params);
            listView.requestLayout();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

    }
}
