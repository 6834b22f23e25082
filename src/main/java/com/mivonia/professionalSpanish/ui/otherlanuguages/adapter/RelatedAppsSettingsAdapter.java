/*
 * Shows a list of related apps as rows, each an icon and a label taken from two parallel lists at
 * the same index, and turns a tap into an offer to open that app's store page outside this app.
 * onBindViewHolder fills the row and attaches a listener that maps the label to a fixed link.
 * appNavigationlink gates on network availability, showing a toast when offline and otherwise
 * handing the link to setAppsAlertDialog, which launches a view intent only after confirmation.
 * The hosting activity is shared by the application lookup, toast, dialog and intent launch.
 */
package com.mivonia.professionalSpanish.ui.otherlanuguages.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;

import java.util.ArrayList;

/**
 * My App's adapter
 **/
public class RelatedAppsSettingsAdapter extends RecyclerView.Adapter<RelatedAppsSettingsAdapter.ItemViewHolder> {

    /**
     * hosting activity
     **/
    public Activity mContext;
    /**
     * image list
     **/
    private ArrayList<Integer> myAppsImagesList;
    /**
     * name list
     **/
    private ArrayList<String> myAppsNameList;

    /**
     * Set once from the activity's application in the constructor and used only for the network
     * check before a link is offered.
     */
    private ProfessionalApplication appsApplication;

    /**
     * Initializing context, image and name
     *
     * @param context
     * @param myAppsNameList
     * @param myAppsImagesList
     */
    public RelatedAppsSettingsAdapter(Activity context,
                                      ArrayList<String> myAppsNameList,
                                      ArrayList<Integer> myAppsImagesList) {
        this.mContext = context;
        this.myAppsImagesList = myAppsImagesList;
        this.myAppsNameList = myAppsNameList;

        // The activity's application must be a ProfessionalApplication, or building the adapter
        // throws ClassCastException.
        this.appsApplication = (ProfessionalApplication) mContext.getApplication();

    }

    @NonNull
    @Override
    public RelatedAppsSettingsAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appsname_layout, parent, false);
        return new RelatedAppsSettingsAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RelatedAppsSettingsAdapter.ItemViewHolder holder,
                                 final int position) {
        // Exceptions from binding, such as an index past the end of the shorter list, are printed
        // and dropped, leaving a recycled row showing its previous content.
        try {

            // The tag is set to the position but nothing shown here reads it back; clicks use the
            // captured position instead.
            holder.header_linear.setTag(position);
            holder.myAppsName.setText(myAppsNameList.get(position));
            holder.myAppsImages.setImageResource(myAppsImagesList.get(position));

            // The label is looked up again at click time, so the link reflects the name list's
            // current entry at that position.
            holder.header_linear.setOnClickListener(view -> {
                // Only exact matches open a link; a label absent from these cases makes the tap do
                // nothing, and a new entry in the name list needs its own case here.
                switch (myAppsNameList.get(position)) {
                    case "MSD Manual Consumer":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.consumer&hl=en&gl=US");
                        break;
                    case "Manual MSD público general":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.consumerSpanish&hl=en&gl=US");
                        break;
                    case "Le Manuel MSD grand public":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.consumerFrench&hl=en&gl=US");
                        break;
                    case "MSDマニュアル家庭版":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.consumerJapanese&hl=en&gl=US");
                        break;
                    case "默沙东诊疗手册（大众版）":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.consumerChinese&hl=en&gl=US");
                        break;
                    case "أدلة MSD للمستخدم":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.consumerArabic&hl=en&gl=US");
                        break;
                    case "MSD Manual Guide to Obstetrics":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.obstetrics&hl=en&gl=US");
                        break;
                    case "MSD Vet Manual":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.veterinary&hl=en&gl=US");
                        break;

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to handle "You shall proceed outside the app"
    private void appNavigationlink(String applink) {
        // Offline, only a short toast appears; online, the confirmation dialog still stands
        // between the tap and leaving the app.
        if (appsApplication.isNetworkAvailable()) {
            setAppsAlertDialog(applink);
        } else {
            Toast.makeText(mContext, R.string.not_connected, Toast.LENGTH_SHORT).show();

        }

    }


    /**
     * This method returns the item count
     *
     * @return
     */
    @Override
    public int getItemCount() {

        // The count uses the image list, so the name list must be at least as long; a shorter name
        // list leaves the extra rows unfilled after the swallowed exception in onBindViewHolder.
        return myAppsImagesList.size();
    }

    /**
     * View Holder class
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView myAppsName;

        public final ImageView myAppsImages;

        public final LinearLayout header_linear;


        /**
         * Looks up the three child views once per holder; the row layout must define all three
         * ids, or binding fails on a null view.
         */
        ItemViewHolder(View itemView) {

            super(itemView);

            myAppsName = itemView.findViewById(R.id.myAppsName);

            myAppsImages = itemView.findViewById(R.id.myAppsImages);

            header_linear = itemView.findViewById(R.id.header_linear);

        }
    }

    //method for alert dialog for needs approval
    public void setAppsAlertDialog(final String applink) {
        CharSequence message;
        // getText keeps any styling in the string resource, unlike getString.
        message = mContext.getText(R.string.proceed_outside_app);

        // Not cancelable, so only the two buttons close it. Proceed builds an ACTION_VIEW intent
        // from the link and starts it from the hosting activity; the system chooses which app
        // opens it.
        new AlertDialog.Builder(mContext).setCancelable(false)
                .setMessage(message)
                .setNegativeButton(R.string.noThanks,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                            }
                        }
                )
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(applink));
                        mContext.startActivity(browserIntent);

                    }
                })
                .show();

    }


}
