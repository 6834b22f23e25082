/*
 * Shows a list of apps as rows, each an icon and a label taken from two parallel lists at the same
 * index, and turns a tap on a row into an offer to open that app's store page outside this app.
 * onBindViewHolder fills the row and attaches a click listener that matches the label against
 * fixed titles to pick a link. appNavigationlink checks the network through the application object
 * and either shows a toast or calls setAppsAlertDialog, which starts a view intent only after the
 * user confirms. The hosting activity is shared by the application lookup, the toast, the dialog
 * and the intent launch.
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
public class OtherLanguagesAdapter extends RecyclerView.Adapter<OtherLanguagesAdapter.ItemViewHolder> {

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
     * Set once in the constructor from the activity's application; used only to ask whether a
     * network is available before a link is offered.
     */
    private ProfessionalApplication appsApplication;

    /**
     * Initializing context, image and name
     *
     * @param context
     * @param myAppsNameList
     * @param myAppsImagesList
     */
    public OtherLanguagesAdapter(Activity context,
                                 ArrayList<String> myAppsNameList,
                                 ArrayList<Integer> myAppsImagesList) {
        this.mContext = context;
        this.myAppsImagesList = myAppsImagesList;
        this.myAppsNameList = myAppsNameList;
        // The cast requires the activity's application to be a ProfessionalApplication; any other
        // application class makes construction throw ClassCastException.
        this.appsApplication = (ProfessionalApplication) mContext.getApplication();

    }

    @NonNull
    @Override
    public OtherLanguagesAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself; parent is still passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appsname_layout, parent, false);
        return new OtherLanguagesAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OtherLanguagesAdapter.ItemViewHolder holder,
                                 final int position) {
        // Any exception while binding, such as a position past the end of the shorter list, is
        // printed and swallowed, so a recycled holder may keep the text and image it showed
        // before.
        try {
            holder.header_linear.setTag(position);
            holder.myAppsName.setText(myAppsNameList.get(position));
            holder.myAppsImages.setImageResource(myAppsImagesList.get(position));

            // The listener reads the label again at click time with the captured position, so the
            // link follows whatever the name list holds then. A label that matches no case does
            // nothing on tap.
            holder.header_linear.setOnClickListener(view -> {
                // Matching is by exact string, so a label differing in spelling, case or spacing
                // from these titles opens nothing.
                switch (myAppsNameList.get(position)) {
                    case "MSD Manual Professional":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.professional&hl=en-IN");
                        break;
                    case "Le Manuel MSD Professionnel":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.professionalFrench&hl=en&gl=US");
                        break;
                    case "MSDマニュアルプロフェッショナル版":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.professionalJapanese&hl=en&gl=US");
                        break;
                    case "默沙东诊疗手册（医学专业人士版）":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.professionalChinese&hl=en&gl=US");
                        break;
                    case "Manual MSD para Profissionais":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.professionalPortugese&hl=en&gl=US");
                        break;
                    case "Manuale MSD Professionisti":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.professionalItalian&hl=en&gl=US");
                        break;
                    case "Справочник MSD профи":
                        appNavigationlink("https://play.google.com/store/apps/details?id=com.mivonia.professionalRussian&hl=en&gl=US");
                        break;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to handle "You shall proceed outside the app"
    private void appNavigationlink(String applink) {

        // With no network only a short toast appears; with a network the user must still confirm
        // in the dialog before leaving the app.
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

        // The count comes from the image list alone, so the name list must be at least as long; if
        // it is shorter, binding the extra rows throws and the catch in onBindViewHolder leaves
        // them unfilled.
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
         * The three child views are looked up once per holder so binding avoids repeated
         * findViewById calls; the row layout must contain all three ids, or binding fails on a
         * null view.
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
        message = mContext.getText(R.string.proceed_outside_app);

        // setCancelable(false) blocks back press and outside touches, so the user must choose a
        // button. The positive button builds an ACTION_VIEW intent from the link, and the system
        // picks the app that handles it; the negative button only closes the dialog.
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
