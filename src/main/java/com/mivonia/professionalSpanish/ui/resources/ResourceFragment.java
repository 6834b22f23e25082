/*
 * Builds the resources menu, where each entry's click listener records the chosen section in
 * nextFragment, usually also in the ResourceClicked store key, shows the Next button and adds the
 * matching screen on top. The image and figure entries get a background that depends on the stored
 * ImageDefault setting. Lab tests and 3D models first look for their JSON file under
 * MSDProfessionalES/Json and, when it is absent, offer a sync screen in a dialog instead; 3D
 * models and quizzes also require the network. onNextPressed replays the choice held in
 * nextFragment, so Next reopens the last section entered from this menu.
 */
package com.mivonia.professionalSpanish.ui.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalSpanish.ProfessionalApplication;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.common.BaseFragment;
import com.mivonia.professionalSpanish.common.CommonWebView;
import com.mivonia.professionalSpanish.ui.SyncNowFragment;
import com.mivonia.professionalSpanish.ui.calculator.CalculatorsFragment;
import com.mivonia.professionalSpanish.ui.video.VideoFragment;

import java.io.File;

public class ResourceFragment extends BaseFragment {
    /**
     * Application object used for the network checks of the 3D model and quiz entries. It is set
     * at the start of configureViews and stays null if the cast or lookup throws.
     */
    private ProfessionalApplication application;

    @Override
    protected void configureViews(View view) {
        // The cast expects the activity's application to be a ProfessionalApplication; a failure
        // is only logged.
        try {
            application = (ProfessionalApplication) getActivity().getApplication();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        TextView mTvFrFigures = view.findViewById(R.id.mTvFrFigures);
        TextView mTvFrImages = view.findViewById(R.id.mTvFrImages);
        TextView mTvFrAudio = view.findViewById(R.id.mTvFrAudio);
        TextView mTvFrAbbreviations = view.findViewById(R.id.mTvFrAbbreviations);
        TextView mTvFrNormalLabValues = view.findViewById(R.id.mTvFrNormalLabValues);
        TextView mTvFrTables = view.findViewById(R.id.mTvFrTables);
        TextView mTvFrQuizzes = view.findViewById(R.id.mTvFrQuizzes);
        TextView mTvFrLabtest = view.findViewById(R.id.mTvFrLabtest);
        TextView mTvFr3DModel = view.findViewById(R.id.mTvFr3DModel);
        TextView mTvFrSymptoms = view.findViewById(R.id.mTvFrSymptoms);
        TextView mTvFrVideo = view.findViewById(R.id.mTvFrVideo);
        TextView mTvFrCalculator = view.findViewById(R.id.mTvFrCalculator);
         /* background of images and figures depends on the online / on-device image setting */
        if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
            mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
        } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {
            mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        } else {
            mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        }

        mTvFrImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mTvFrImages) {
                ResourceImageFragment mResourceImageFragment = new ResourceImageFragment();
                // Each entry stores the name that onNextPressed matches, so Next rebuilds the same
                // screen later. Every addFragment call and sync transaction in this menu uses
                // resourceFragment as the back stack name.
                ResourceFragment.this.nextFragment = "ImagesFragment";
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
                ResourceFragment.this.addFragment(mResourceImageFragment, "ImagesFragment", "resourceFragment");
            }
        });

        mTvFrSymptoms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mTvFrSymptoms) {
                SymptomsFragment mSymptomsFragment = new SymptomsFragment();
                ResourceFragment.this.nextFragment = "SymptomsFragment";
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
                ResourceFragment.this.addFragment(mSymptomsFragment, "SymptomsFragment", "resourceFragment");
            }
        });

        mTvFrLabtest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFrLabtest) {
                // ResourceClicked is written before the file check, so it changes even when the
                // dialog is shown instead of the lab test screen.
                ResourceFragment.this.mStore.setString("ResourceClicked", "ResLabTest");
                //open the labtest page if its json file exists, otherwise ask the user to sync.
                File dirHome = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                // Popping does not end this listener. The file test below still runs, and with the
                // folder missing it finds no labtest.json and shows the dialog.
                if (!dirHome.exists()) {
                    ResourceFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                }
                // The file checked is MSDProfessionalES/Json/labtest.json under the application
                // files folder.
                File dirJson = new File(dirHome.getAbsolutePath(), "Json");
                File mLabTestFile = new File(dirJson, "labtest.json");
                if (!mLabTestFile.exists()) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ResourceFragment.this.getActivity());
                    // The dialog ignores back presses and outside taps, so the user has to choose
                    // one of its two buttons.
                    mBuilder.setCancelable(false);
                    mBuilder.setMessage("Para descargar el nuevo contenido en Pruebas analíticas, vaya a “SINCRONIZAR AHORA” y actualice.");
                    mBuilder.setPositiveButton("SINCRONIZAR AHORA!",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // This flag marks that the sync was started from lab tests.
                                    // SyncNowFragment is added to container_fragment rather than
                                    // replacing its contents, and the transaction goes on the back
                                    // stack under resourceFragment.
                                    ResourceFragment.this.mStore.setBoolean("FromLabTestresource", true);
                                    ResourceFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
                                            .add(R.id.container_fragment, new SyncNowFragment(), "SyncNow")
                                            .addToBackStack("resourceFragment").commit();
                                }
                            });
                    mBuilder.setNegativeButton("CANCELAR",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = mBuilder.create();
                    alertDialog.show();
                    // The message view is looked up after show(), once the dialog has built its
                    // layout. The null check covers a layout without that id, where the text keeps
                    // its default alignment.
                    TextView messageText = alertDialog.findViewById(android.R.id.message);
                    if (messageText != null)
                        messageText.setGravity(Gravity.CENTER);
                } else {
                    // nextFragment becomes LabtestFragment only in this branch, after labtest.json
                    // was found, which is why onNextPressed opens the lab test screen without
                    // repeating the file check.
                    ResourceFragment.this.nextFragment = "LabtestFragment";
                    ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
                    // The click already runs on the main thread, and runOnUiThread then runs the
                    // action at once, so the screen is added before onClick returns.
                    ResourceFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ResourceLabTestFragment mResourceLabTestFragment = new ResourceLabTestFragment();
                            ResourceFragment.this.mStore.setString("ResourceClicked", "ResLabTest");
                            ResourceFragment.this.addFragment(mResourceLabTestFragment, "LabtestFragment", "resourceFragment");
                        }
                    });
                }
            }
        });

        mTvFr3DModel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFr3DModel) {
                // nextFragment is set before the network and file checks. Even when this tap ends
                // in the not-connected error or the sync dialog, Next therefore repeats the whole
                // 3D check.
                ResourceFragment.this.nextFragment = "3DModelFragment";
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
                ResourceFragment.this.mStore.setString("ResourceClicked", "Res3DModel");
                // The network is tested first. When offline, no file test or dialog happens and
                // only the not-connected error is shown.
                if (application.isNetworkAvailable()) {
                    File dirHome = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                    if (!dirHome.exists()) {
                        ResourceFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    }
                    File dirJson = new File(dirHome.getAbsolutePath(), "Json");
                    // Same check as for lab tests, but against threedmodels.json in the same Json
                    // folder.
                    File mNewThreedModelFile = new File(dirJson, "threedmodels.json");
                    if (!mNewThreedModelFile.exists()) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ResourceFragment.this.getActivity());
                        mBuilder.setCancelable(false);
                        mBuilder.setMessage("Para descargar el nuevo contenido en 3D,\n vaya a “SINCRONIZAR AHORA” y actualice.");
                        mBuilder.setPositiveButton("SINCRONIZAR AHORA!",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        // Same sync flow as for lab tests, with the
                                        // From3Dmodelresource flag in place of the lab test flag.
                                        ResourceFragment.this.mStore.setBoolean("From3Dmodelresource", true);
                                        ResourceFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
                                                .add(R.id.container_fragment, new SyncNowFragment(), "SyncNow")
                                                .addToBackStack("resourceFragment").commit();

                                    }
                                });
                        mBuilder.setNegativeButton("CANCELAR",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = mBuilder.create();
                        alertDialog.show();
                        TextView messageText = alertDialog.findViewById(android.R.id.message);
                        if (messageText != null)
                            messageText.setGravity(Gravity.CENTER);
                    } else {
                        // JSON file is available, so open the 3D models screen.
                        ResourceFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ResourceFragment.this.mStore.setString("ResourceClicked", "Res3DModel");
                                ResourceFragment.this.addFragment(new Resource3DModelFragment(), "3DModelFragment", "resourceFragment");
                            }
                        });
                    }
                } else {
                    ResourceFragment.this.showNotConnectedError();
                }
            }
        });

        mTvFrFigures.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFrFigures) {
                // Figures need no file check here, because ResourceFigureFragment reads
                // figures.json itself when its views are configured.
                ResourceFigureFragment mResourceFigureFragment = new ResourceFigureFragment();
                ResourceFragment.this.mStore.setString("ResourceClicked", "ResFigures");
                ResourceFragment.this.nextFragment = "FiguresFragment";
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
                ResourceFragment.this.addFragment(mResourceFigureFragment, "FiguresFragment", "resourceFragment");
            }
        });

        mTvFrAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFrAudio) {
                ResourceAudioFragment mResourceAudioFragment = new ResourceAudioFragment();
                ResourceFragment.this.mStore.setString("ResourceClicked", "ResAudio");
                ResourceFragment.this.nextFragment = "AudioFragment";
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
                ResourceFragment.this.addFragment(mResourceAudioFragment, "AudioFragment", "resourceFragment");
            }
        });

        mTvFrQuizzes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFrQuizzes) {
                // As with 3D models, nextFragment is recorded before the network test, so Next
                // retries the quiz and checks the network again in onNextPressed.
                ResourceFragment.this.nextFragment = "QuizFragment";
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
                if (application.isNetworkAvailable()) {
                    ResourceFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ResourceFragment.this.mStore.setString("ResourceClicked", "ResQuiz");
                            ResourceFragment.this.addFragment(new ResourceQuizFragment(), "QuizFragment", "resourceFragment");
                        }
                    });
                } else {
                    ResourceFragment.this.showNotConnectedError();
                }
            }
        });

        // Declared final so the abbreviations listener can capture it. abbreviations.html sits
        // directly in this folder, not under Json.
        final File dirHome = new File(ProfessionalApplication.getFilesDirectory(),
                "MSDProfessionalES");

        mTvFrAbbreviations.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFrAbbreviations) {
                try {
                    ResourceFragment.this.nextFragment = "AbbreviationsFragment";
                    ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
                    String mfilepath = new File(dirHome.getAbsolutePath(), "abbreviations.html").getAbsolutePath();
                    Bundle mAddBundle = new Bundle();
                    // The web view arguments turn sharing off, pass the Abbreviations string as
                    // the parent title and give the local HTML file path as commonUrl.
                    mAddBundle.putBoolean("isshareIconEnable", false);
                    mAddBundle.putString("parent", getString(R.string.abbreviations));
                    mAddBundle.putString("commonUrl", mfilepath);
                    CommonWebView commonWebView = new CommonWebView();
                    commonWebView.setArguments(mAddBundle);
                    ResourceFragment.this.addFragment(commonWebView, "AbbrevationsFragment", "resourceFragment");
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });

        mTvFrNormalLabValues.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFrNormalLabValues) {
                LabValuesFragment mLabValuesFragment = new LabValuesFragment();
                ResourceFragment.this.mStore.setString("ResourceClicked", "ResLabValue");
                // The stored name differs from the fragment tag LabValuesFragment. onNextPressed
                // matches on the stored name, so both places must be changed together; the same
                // holds for tablesFragment below.
                ResourceFragment.this.nextFragment = "normalLabValuesFragment";
                ResourceFragment.this.addFragment(mLabValuesFragment, "LabValuesFragment", "resourceFragment");
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mTvFrTables.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFrTables) {
                ResourceFragment.this.mStore.setString("ResourceClicked", "ResTables");
                ResourceTablesFragment mResourceTablesFragment = new ResourceTablesFragment();
                ResourceFragment.this.nextFragment = "tablesFragment";
                ResourceFragment.this.addFragment(mResourceTablesFragment, "ResourceTablesFragment", "resourceFragment");
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mTvFrVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mTvFrVideo) {
                VideoFragment mVideoFragment = new VideoFragment();
                ResourceFragment.this.mStore.setString("ResourceClicked", "ResVideo");
                ResourceFragment.this.nextFragment = "VideoFragment";
                ResourceFragment.this.addFragment(mVideoFragment, "VideoFragment", "resourceFragment");
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        mTvFrCalculator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View mTvFrCalculator) {
                CalculatorsFragment mCalculatorsFragment = new CalculatorsFragment();
                ResourceFragment.this.mStore.setString("ResourceClicked", "ResCalculator");
                ResourceFragment.this.nextFragment = "CalculatorFragment";
                ResourceFragment.this.addFragment(mCalculatorsFragment, "CalculatorFragment", "resourceFragment");
                ResourceFragment.this.ivBmNext.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onNextPressed() {
        // The checks are separate ifs, not else-ifs. Each matching branch writes back the same
        // name it matched, so those assignments never make a later test match another section.
        if (nextFragment.equals("QuizFragment")) {
            nextFragment = "QuizFragment";
            ivBmNext.setVisibility(View.VISIBLE);
            // The network is checked again on every Next press, so going offline after the
            // original tap gives the error instead of the quiz.
            if (application.isNetworkAvailable()) {
                addFragment(new ResourceQuizFragment(), "QuizFragment", "resourceFragment");
            } else {
                showNotConnectedError();
            }
        }
        // Reached only after the lab test listener found labtest.json, so no file check is
        // repeated here.
        if (nextFragment.equals("LabtestFragment")) {
            ResourceLabTestFragment mResourceLabTestFragment = new ResourceLabTestFragment();
            nextFragment = "LabtestFragment";
            ivBmNext.setVisibility(View.VISIBLE);
            mStore.setString("ResourceClicked", "ResLabTest");
            addFragment(mResourceLabTestFragment, "LabtestFragment", "resourceFragment");
        }
        if (nextFragment.equals("ImagesFragment")) {
            ResourceImageFragment mResourceImageFragment = new ResourceImageFragment();
            nextFragment = "ImagesFragment";
            ivBmNext.setVisibility(View.VISIBLE);
            addFragment(mResourceImageFragment, "ImagesFragment",
                    "resourceFragment");
        }
        if (nextFragment.equals("SymptomsFragment")) {
            SymptomsFragment mSymptomsFragment = new SymptomsFragment();
            nextFragment = "SymptomsFragment";
            ivBmNext.setVisibility(View.VISIBLE);
            addFragment(mSymptomsFragment, "SymptomsFragment",
                    "resourceFragment");
        }
        if (nextFragment.equals("FiguresFragment")) {
            ResourceFigureFragment mResourceFigureFragment = new ResourceFigureFragment();
            nextFragment = "FiguresFragment";
            ivBmNext.setVisibility(View.VISIBLE);
            addFragment(mResourceFigureFragment, "FiguresFragment", "resourceFragment");
        }
        if (nextFragment.equals("AudioFragment")) {
            ResourceAudioFragment mResourceAudioFragment = new ResourceAudioFragment();
            nextFragment = "AudioFragment";
            addFragment(mResourceAudioFragment, "AudioFragment", "resourceFragment");
        }
        // Builds the same arguments as the abbreviations entry, but resolves MSDProfessionalES
        // again instead of using the folder captured in configureViews.
        if (nextFragment.equals("AbbreviationsFragment")) {
            try {
                ivBmNext.setVisibility(View.VISIBLE);
                final File dirHome = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
                String mfilepath = new File(dirHome.getAbsolutePath(), "abbreviations.html").getAbsolutePath();
                Bundle mAddBundle = new Bundle();
                mAddBundle.putBoolean("isshareIconEnable", false);
                mAddBundle.putString("parent", getString(R.string.abbreviations));
                mAddBundle.putString("commonUrl", mfilepath);
                CommonWebView commonWebView = new CommonWebView();
                commonWebView.setArguments(mAddBundle);
                addFragment(commonWebView, "AbbrevationsFragment", "resourceFragment");
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        if (nextFragment.equals("normalLabValuesFragment")) {
            LabValuesFragment mLabValuesFragment = new LabValuesFragment();
            nextFragment = "normalLabValuesFragment";
            addFragment(mLabValuesFragment, "LabValuesFragment", "resourceFragment");
        }
        if (nextFragment.equals("tablesFragment")) {
            ResourceTablesFragment mResourceTablesFragment = new ResourceTablesFragment();
            nextFragment = "tablesFragment";
            addFragment(mResourceTablesFragment, "ResourceTablesFragment", "resourceFragment");
        }

        // No listener in this menu stores AboutHomeFragment. When nextFragment holds it, About
        // opens with resourceFragment passed to goToAbout.
        if (nextFragment.equals("AboutHomeFragment")) {
            goToAbout("resourceFragment");
        }
        if (nextFragment.equals("VideoFragment")) {
            VideoFragment mVideoFragment = new VideoFragment();
            mStore.setString("ResourceClicked", "ResVideo");
            nextFragment = "VideoFragment";
            addFragment(mVideoFragment, "VideoFragment", "resourceFragment");
        }

        if (nextFragment.equals("CalculatorFragment")) {
            CalculatorsFragment mCalculatorsFragment = new CalculatorsFragment();
            mStore.setString("ResourceClicked", "ResCalculator");
            nextFragment = "CalculatorFragment";
            addFragment(mCalculatorsFragment, "CalculatorFragment", "resourceFragment");
        }
        // Repeats the menu tap, so the network and threedmodels.json checks run again.
        if (nextFragment.equals("3DModelFragment")) {
            getView().findViewById(R.id.mTvFr3DModel).callOnClick();
        }
    }

    @Override
    protected void onPreviousPressed() {
        // getActivity() returns null once the fragment is detached, so in that case Previous is
        // ignored instead of throwing.
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    protected void resetParentTitleFromAbout(TextView textView) {
        // Puts the Resources string into the title view that the About flow passes in.
        textView.setText(getString(R.string.resources));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume(), so this title is the last one set during the resume step.
        setAppbarText(R.string.resources);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resources;
    }
}
