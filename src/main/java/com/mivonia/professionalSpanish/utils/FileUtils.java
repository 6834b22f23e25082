/*
 * Keeps a JavaScript file, appdetail/Appdetail.js, that assigns the stored appDetailText to a
 * variable, plus a ThemeStatus line, and mirrors it into MSDProfessionalES/customscript.
 * appDetailjsFileCreation is the entry point. It rewrites the file, copies it to the mirror, then
 * calls updateDarkThemeInJs to append the theme line again and refresh the mirror. The mirror copy
 * reads the static appDetailFile, so it only works after appDetailjsFileCreation has set that
 * field. updateDarkThemeInJs may run alone but changes nothing until both files exist.
 */
package com.mivonia.professionalSpanish.utils;

import android.content.Context;
import android.util.Log;

import com.mivonia.professionalSpanish.ProfessionalApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {


    /**
     * Null until appDetailjsFileCreation runs; shared with appDetailjsFileInAppFolder as the copy
     * source.
     */
    private static File appDetailFile;

    /**
     * Rewrites appdetail/Appdetail.js as "var appDetail = " followed by the stored appDetailText,
     * then mirrors it into MSDProfessionalES/customscript and writes the stored dark-mode status again.
     */
    public static void appDetailjsFileCreation(Context context) {


        StorageUtil store = StorageUtil.getInstance(context);
        File root = new File(ProfessionalApplication.getFilesDirectory(), "appdetail");
        if (!root.exists())
            root.mkdirs();

        appDetailFile = new File(root.getAbsolutePath(), "Appdetail.js");
        if (!appDetailFile.exists()) {
            // Both branches write the same text; this branch only tries createNewFile first.
            BufferedWriter writer = null;
            try {
                // A false result is only logged, because FileWriter creates the file anyway.
                if (!appDetailFile.createNewFile())
                    Log.d("FileUtils", "Unable to create file" + appDetailFile.getName());
                // FileWriter truncates the file, so any ThemeStatus line added earlier is removed;
                // it is written again at the end.
                writer = new BufferedWriter(new FileWriter(appDetailFile));
                writer.write("var appDetail = ");
                // No newline or semicolon follows the text, so the ThemeStatus line is appended
                // later after an explicit "\n".
                writer.write(store.getString("appDetailText"));
            } catch (IOException e) {
                Log.w("EXCEPTION", e);
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                        // Copying after close means the mirror gets the flushed text. If the
                        // writer never opened, no copy happens.
                        appDetailjsFileInAppFolder();
                    }
                } catch (IOException e) {
                    Log.w("EXCEPTION", e);
                }
            }
        } else {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(appDetailFile));
                writer.write("var appDetail = ");
                writer.write(store.getString("appDetailText"));
                // This copy runs before the buffered writer is closed, so the mirror may get
                // partial text. The copy after close in the finally block replaces it with the
                // full content.
                appDetailjsFileInAppFolder();
            } catch (IOException e) {
                Log.w("EXCEPTION", e);
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                        appDetailjsFileInAppFolder();
                    }
                } catch (IOException e) {
                    Log.w("EXCEPTION", e);
                }
            }
        }
        // The rewrite dropped the ThemeStatus line, so it is restored here from the stored
        // "dark_mode_enabled" flag, which also refreshes the mirror.
        updateDarkThemeInJs(store.getBoolean("dark_mode_enabled"));

    }

    /**
     * Copies appdetail/Appdetail.js over the mirror; it depends on appDetailFile having been set
     * by appDetailjsFileCreation beforehand.
     */
    private static void appDetailjsFileInAppFolder() {

        File contentDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        if (!contentDir.exists())
            contentDir.mkdirs();

        File scriptDir = new File(contentDir.getAbsolutePath(), "customscript");
        if (!scriptDir.exists())
            scriptDir.mkdirs();
        File mirrorFile = new File(scriptDir.getAbsolutePath(), "Appdetail.js");


        if (!mirrorFile.exists()) {

            try {
                // A false return is only logged; copyFile overwrites the target either way.
                if (!mirrorFile.createNewFile())
                    Log.d("FileUtils", "Unable to delete file" + mirrorFile.getName());

                org.apache.commons.io.FileUtils.copyFile(appDetailFile, mirrorFile);
            } catch (IOException e) {
                Log.w("EXCEPTION", e);
            }
        } else {
            try {
                org.apache.commons.io.FileUtils.copyFile(appDetailFile, mirrorFile);
            } catch (IOException e) {
                Log.w("EXCEPTION", e);
            }

        }

    }

    /**
     * Updates the dark theme status to the `Appdetail.js` for JavaScript to pick the dark
     * theme status.
     *
     * @param isDarkModeEnabled True = dark mode enabled, false = disabled
     */
    public static void updateDarkThemeInJs(boolean isDarkModeEnabled) {
        try {
            // Null stands for light mode and is written as an empty string, giving ThemeStatus =
            // "".
            updateThemeStatusInJs(isDarkModeEnabled ? "Dark" : null);
        } catch (IOException ioe) {
            // Wrapping makes a file error unchecked, so appDetailjsFileCreation's caller receives
            // it as a RuntimeException.
            throw new RuntimeException("Failed while update dark mode status on JS : "
                    + ioe.getMessage(), ioe);
        }
    }

    private static void updateThemeStatusInJs(String themeStatus) throws IOException {
        File root = new File(ProfessionalApplication.getFilesDirectory(), "appdetail");
        // Returns silently instead of creating anything, so calling before appDetailjsFileCreation
        // is a no-op.
        if (!root.exists()) {
            return;
        }

        File appDetailJs = new File(root.getAbsolutePath(), "Appdetail.js");
        if (!appDetailJs.exists()) {
            return;
        }

        String lineSeparator = "\n";

        String fileData = org.apache.commons.io.FileUtils.readFileToString(appDetailJs);
        String newContent ;
        if (fileData.contains("var ThemeStatus = ")) {
            // ".*" does not cross newlines, so only the rest of the ThemeStatus line changes. For
            // example, ThemeStatus = "" becomes ThemeStatus = "Dark".
            newContent = fileData.replaceAll("var ThemeStatus = \".*\"",
                    "var ThemeStatus = \"" + (themeStatus == null ? "" : themeStatus) + "\"");
        } else {
            // First call after a rewrite: the line is appended, and later calls hit the replace
            // branch.
            newContent = fileData + lineSeparator + "var ThemeStatus = \"" + (themeStatus == null ? "" : themeStatus) + "\"";
        }

        org.apache.commons.io.FileUtils.write(appDetailJs, newContent);

        File sourceFile = new File(root.getAbsolutePath(), "Appdetail.js");
        if (!sourceFile.exists()) {
            return;
        }

        // From here on the mirror is only refreshed if its folders and file already exist; nothing
        // is created.
        File contentDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalES");
        if (!contentDir.exists()) {
            return;
        }

        File scriptDir = new File(contentDir.getAbsolutePath(), "customscript");
        if (!scriptDir.exists()) {
            return;
        }

        File mirrorFile = new File(scriptDir.getAbsolutePath(), "Appdetail.js");
        if (!mirrorFile.exists()) {
            return;
        }


        org.apache.commons.io.FileUtils.copyFile(sourceFile, mirrorFile);
    }
}
