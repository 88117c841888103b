/*
 * Static helpers for an Android app that hosts a Unity game: turning parameter maps into Bundles
 * and checking them, writing and extracting zip archives, sending geolocation prompts to Unity,
 * formatting numbers and resized text, and reading OTA native-library config. Both extraction
 * routines pass every entry through ensureInsideDirectory before writing it. Each
 * isAssetsConfigAvailable check guards the matching getRequiredVersion lookup, which follows the
 * same config chain with no null checks.
 */
package bralanor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.model.LocalSoFileModel;
import apps.rummycircle.com.mobilerummy.model.soModel.Asset;
import apps.rummycircle.com.mobilerummy.model.UnitySoFileUploadEvent;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;

public class Utils {

    public static final String LOG_TAG = "Utils";
    public static final String FUNCTION_NAME = "FUNCTION_NAME";
    public static final String PARAMETER = "PARAMETER";
    public static final String GAME_OBJECT = "GAME_OBJECT";

    /**
     * Stores each entry by its runtime type: Booleans go through putBoolean, other Serializable
     * values through putSerializable, and anything else, null included, is logged and skipped. A
     * null or empty map gives an empty Bundle.
     */
    public static Bundle createBundleFromMap(Map<String, Object> parameterMap) {
        Bundle bundle = new Bundle();
        if(parameterMap != null && parameterMap.size() > 0) {
            for (Map.Entry<String, Object> pair : parameterMap.entrySet()) {
                Object value = pair.getValue();
                if (value instanceof String) {
                    bundle.putString(pair.getKey(), (String) value);
                }
                if(value instanceof Boolean) {
                    bundle.putBoolean(pair.getKey(), (Boolean) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(pair.getKey(), (Serializable) value);
                } else {
                    Log.i(LOG_TAG, "currently does not support this type ... skipping");
                }
            }
        }
        return bundle;
    }

    /**
     * Returns false at the first mandatory name that is absent, mapped to null, or mapped to an
     * empty String; non-String values only need to be non-null. An empty mandatory list gives
     * true, and neither argument may be null.
     */
    public static boolean areAllMandatoryItemsPresent(Map<String, Object> itemsMap, List<String> mandatoryItemList) {
        for(String eachMandatoryItemName: mandatoryItemList) {
            if(itemsMap.containsKey(eachMandatoryItemName)) {
                Object value = itemsMap.get(eachMandatoryItemName);
                if (value == null) {
                    return false;
                }
                if (value instanceof String) {
                    if(TextUtils.isEmpty((String) value)) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * Writes an optional screenshot entry and then a log entry into outputFileDir/fileName.
     * Returns the file, or null after printing any IOException; textBytes must be non-null because
     * only imageBytes is checked.
     */
    public static File createZip(File outputFileDir, String fileName,
                                 String screenshotName, String logTextName, byte[] imageBytes, byte[] textBytes) {

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipOutputStream zos = null;

        try {
            File zipFile = new File(outputFileDir, fileName);
            zipFile.setReadable(true);
            zipFile.setWritable(true);

            fos = new FileOutputStream(zipFile);
            bos = new BufferedOutputStream(fos);
            zos = new ZipOutputStream(bos);

            if(imageBytes != null) {
                ZipEntry imageFile = new ZipEntry(screenshotName);
                zos.putNextEntry(imageFile);
                zos.write(imageBytes);
                zos.closeEntry();
            }

            ZipEntry textLogsFile = new ZipEntry(logTextName);
            zos.putNextEntry(textLogsFile);
            zos.write(textBytes);
            zos.closeEntry();

            return zipFile;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the zip stream first writes its central directory through bos into fos, so
            // the two later calls act on streams that chain has already closed.
            closeOutputStream(zos);
            closeOutputStream(bos);
            closeOutputStream(fos);
        }
        return null;
    }

    /**
     * Puts each file into the archive under its bare name, with no folder, copying 1024 bytes at a
     * time. Two files with the same name make putNextEntry throw a ZipException, an empty array
     * gives an archive with no entries, and every IOException reaches the caller.
     */
    public static File createZipFile(File destBaseDir, String destZipName, File[] filesList) throws IOException {
        File finalZipFile = new File(destBaseDir, destZipName);
        FileOutputStream fileOutputStream = new FileOutputStream(finalZipFile);
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
        for (File screenShotFile : filesList) {
            byte[] data = new byte[1024];
            FileInputStream fis = new FileInputStream(screenShotFile.getAbsolutePath());
            BufferedInputStream origin = new BufferedInputStream(fis, 1024);
            ZipEntry entry = new ZipEntry(screenShotFile.getName());
            zipOutputStream.putNextEntry(entry);
            int count;
            while ((count = origin.read(data, 0, 1024)) != -1) {
                zipOutputStream.write(data, 0, count);
            }

            zipOutputStream.closeEntry();
            origin.close();
            fis.close();
        }
        zipOutputStream.close();
        return finalZipFile;
    }

    /**
     * Wraps one file in a new archive whose single entry is named fileName, the archive's own
     * name, not the source file's name. Returns null after printing any IOException.
     */
    public static File createZip(File file, File outputFileDir, String fileName) {

        final int BUFFER_SIZE = 1000;
        byte buffer[] = new byte[BUFFER_SIZE];

        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipOutputStream zos = null;


        try {

            File zipFile = new File(outputFileDir, fileName);
            zipFile.setReadable(true);
            zipFile.setWritable(true);

            is = new FileInputStream(file);
            fos = new FileOutputStream(zipFile);

            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(fos);

            zos = new ZipOutputStream(bos);

            ZipEntry ze = new ZipEntry(fileName);
            zos.putNextEntry(ze);

            int count;
            while ((count = bis.read(buffer)) != -1) {
                zos.write(buffer, 0, count);
            }
            zos.closeEntry();

            return zipFile;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(zos);
            closeOutputStream(bos);
            closeOutputStream(fos);
            // Inputs are closed after outputs; closing bis also closes is, so the last call only
            // repeats that close.
            closeInputStream(bis);
            closeInputStream(is);
        }

        return null;
    }

    /**
     * Skips null and prints any IOException instead of throwing, so a finally block can go on to
     * close the other streams; closeOutputStream works the same way.
     */
    private static void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each geolocation helper logs, then passes the GeoLocationBridge object name, a method name
     * and a message to UnityActivity.SendMessageToUnity.
     */
    public static void showLocationBlockedDialog(Activity activity) {
        android.util.Log.d("UNITY_BRIDGE","ShowLocationBlockedError called from Android");
        UnityActivity.SendMessageToUnity("GeoLocationBridge", "ShowLocationBlockedError", "");
    }
    public static void showDisableMockLocationsDialog(Activity activity) {
        android.util.Log.d("UNITY_BRIDGE","showMockLocationError called from Android");
        // Only the mock-location prompt sends a message, NativeUtil.MOCK_LOCATION_MESSAGE; the
        // other prompts send an empty string.
        UnityActivity.SendMessageToUnity("GeoLocationBridge", "ShowMockLocationError", NativeUtil.MOCK_LOCATION_MESSAGE);
    }
    public static void showLocationPermissionDialog(Activity activity) {
        android.util.Log.d("UNITY_BRIDGE","showLocationPermissionDialog called from Android");
        UnityActivity.SendMessageToUnity("GeoLocationBridge", "ShowLocationPermissionDialog", "");
    }
    public static void showLocationTechnicalErrorDialog(Activity activity) {
        android.util.Log.d("UNITY_BRIDGE_TECH","ShowLocationTechnicalError called from Android");
        UnityActivity.SendMessageToUnity("GeoLocationBridge", "ShowLocationTechnicalError", "");
    }
    /**
     * These getters return whatever NativeUtil's static fields hold at the moment of the call.
     */
    public static String getMockMessage(){
        return NativeUtil.MOCK_LOCATION_MESSAGE;
    }

    public static String getPracticeGamesBlockedData(){
        return NativeUtil.BLOCK_PRACTICE_GAMES;
    }

    public static String getGameDemoUrl(){
        return  NativeUtil.gameDemoUrl;
    }

    /**
     * DecimalFormat uses only the last grouping interval in a pattern, so digits are grouped in
     * threes: "1234567" becomes "1,234,567". The input must be plain digits for a long; commas, a
     * decimal point or an empty string make Long.parseLong throw NumberFormatException.
     */
    public static String decimalFormatter(String numberWithoutComma)
    {
        DecimalFormat decimalFormatter=new DecimalFormat("#,##,###");
        return decimalFormatter.format(Long.parseLong(numberWithoutComma));

    }

    /**
     * Enlarges characters 0 to 4 and 7 to the end by 1.8 and applies SuperscriptSpanAdjuster to
     * characters 5 and 6; for "123456789", "12345" and "89" are enlarged and "67" is adjusted.
     * Input shorter than 7 characters makes setSpan throw IndexOutOfBoundsException.
     */
    public static SpannableString getSpannedStringForRoyalEntryFlippedStateOnline(String input){
        SpannableString spannableString = new SpannableString(input);
        spannableString.setSpan(new SuperscriptSpanAdjuster(0.7), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.8f), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.8f), 7, input.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Enlarges the whole string by 1.8, with no superscript part.
     */
    public static SpannableString getSpannedStringForRoyalEntryFlippedStateOffline(String input){
        SpannableString spannableString = new SpannableString(input);
        spannableString.setSpan(new RelativeSizeSpan(1.8f), 0, input.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Chooses the suffix from the last decimal digit: 21 gives "st", 42 gives "nd", 7 gives "th".
     * For a negative n the remainder is negative and matches no key, so the result falls back to
     * "th".
     */
    public static String getNumSuffix(int n)
    {
        Map<Integer, String> m = new HashMap<Integer, String>() {{
            put(0, "th");
            put(1, "st");
            put(2, "nd");
            put(3, "rd");
        }};

        String res = m.get(n % 10);

        return res == null ? "th" : res;
    }

    /**
     * Extracts every entry under destDirectory, creating that folder if it is missing, one level
     * only. Neither this method nor extractFile creates parent folders, so a file entry has to
     * come after the directory entry that holds it.
     */
    public static void unzip(String zipFilePath, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdir();
        }

        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry entry = zipInputStream.getNextEntry();

        // iterates over entries in the zip file
        while (entry != null) {
            String filePath = destDirectory + File.separator + entry.getName();
            // Runs before anything is written, so an entry such as "../x" stops the whole
            // extraction with an IOException rather than landing outside destDir.
            ensureInsideDirectory(destDir, new File(filePath));
            if (!entry.isDirectory()) {
                // if the entry is a file, extract it
                extractFile(zipInputStream, filePath);
            } else {
                // if the entry is a directory, make the directory
                File dir = new File(filePath);
                dir.mkdir();
            }
            zipInputStream.closeEntry();
            entry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Testing against basePath plus a separator
     * keeps a sibling such as /data/out2 from passing for the base /data/out, while a target equal
     * to the base itself is still accepted.
     */
    private static void ensureInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + target.getPath());
        }
    }

    /**
     * ZipInputStream.read returns -1 at the end of the current entry, not of the archive, so this
     * copies one entry and leaves the stream ready for getNextEntry.
     */
    private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] bytesIn = new byte[4096];
        int read = 0;
        while ((read = zipIn.read(bytesIn)) != -1) {
            bos.write(bytesIn, 0, read);
        }
        bos.close();
    }

    /**
     * Returns false on every call, after logging.
     */
    public static boolean loadNativeFile(Context context, String fileName) {
        Log.d("loadNativeFile","RN- SO file is already bundled");
        return false;
    }

    /**
     * Saves the library as a JSON LocalSoFileModel marked as downloaded, under the preference key
     * given by tag. For "unity_lib" a UnitySoFileUploadEvent goes out on the RxBus before the
     * preference is written; a null tag makes the String switch throw NullPointerException.
     */
    public static void updatePreferencesWithLatestSOFileVersion(String fileLocation, String version, String tag, String hashCodeForCache) {
        LocalSoFileModel localSoFileModel = new LocalSoFileModel();
        localSoFileModel.setDownloadStatus(true);
        localSoFileModel.setFilePath(fileLocation);
        localSoFileModel.setFileVersion(version);
        localSoFileModel.setFileHashCode(hashCodeForCache);
        switch (tag){
            case "unity_lib":
                AppSettings.getApplication().getRxBus().sendEvent(new UnitySoFileUploadEvent());
                break;
        }
        PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).setAssetStatus(tag, new Gson().toJson(localSoFileModel));

    }

    /**
     * The || chain stops at its first true test, so each later getter runs only after the links
     * before it are known to be non-null; true means getRequiredVersionForSOfile can follow the
     * same chain without meeting null.
     */
    public static boolean isAssetsConfigAvailableForOTA(String appName) {
        if(NativeUtil.mecPrimaryAssets == null || NativeUtil.mecPrimaryAssets.getSoLibrary() == null ||
                !NativeUtil.mecPrimaryAssets.getSoLibrary().containsKey(appName) || NativeUtil.mecPrimaryAssets.getSoLibrary().get(appName) == null ||
                ((Asset)NativeUtil.mecPrimaryAssets.getSoLibrary().get(appName)).getFileName() == null ||
                ((Asset)NativeUtil.mecPrimaryAssets.getSoLibrary().get(appName)).getBaseUrl() == null ||
                ((Asset)NativeUtil.mecPrimaryAssets.getSoLibrary().get(appName)).getVersionMap() == null)
            return false;
        else
            return true;
    }

    /**
     * Call only after isAssetsConfigAvailableForOTA returns true, because this follows the chain
     * with no checks. floorEntry picks the largest key at or below 443: keys {400, 450} give the
     * value for 400, and a map holding only key 500 gives null.
     */
    public static String getRequiredVersionForSOfile(String appName) {
        // highest configured version not above version code 443
        Map.Entry<Integer, String> floorVersion = ((Asset) NativeUtil.mecPrimaryAssets.getSoLibrary().get(appName))
                .getVersionMap().floorEntry(443);

        if(floorVersion == null)
            return null;
        return floorVersion.getValue();
    }

    /**
     * Runs the same checks as isAssetsConfigAvailableForOTA on NativeUtil.rcPrimaryAssets.
     */
    public static boolean isAssetsConfigAvailableForOTAinRC(String appName) {
        if(NativeUtil.rcPrimaryAssets == null || NativeUtil.rcPrimaryAssets.getSoLibrary() == null ||
                !NativeUtil.rcPrimaryAssets.getSoLibrary().containsKey(appName) || NativeUtil.rcPrimaryAssets.getSoLibrary().get(appName) == null ||
                ((Asset)NativeUtil.rcPrimaryAssets.getSoLibrary().get(appName)).getFileName() == null ||
                ((Asset)NativeUtil.rcPrimaryAssets.getSoLibrary().get(appName)).getBaseUrl() == null ||
                ((Asset)NativeUtil.rcPrimaryAssets.getSoLibrary().get(appName)).getVersionMap() == null)
            return false;
        else
            return true;
    }

    /**
     * Lookup for rcPrimaryAssets; call only after isAssetsConfigAvailableForOTAinRC returns true.
     */
    public static String getRequiredVersionForSOfileInRC(String appName) {
        // highest configured version not above version code 443
        Map.Entry<Integer, String> floorVersion = ((Asset) NativeUtil.rcPrimaryAssets.getSoLibrary().get(appName))
                .getVersionMap().floorEntry(443);

        if(floorVersion == null)
            return null;
        return floorVersion.getValue();
    }

    /**
     * Joins path straight onto zipName and onto each entry name, so path is expected to end with a
     * separator: "/data/x/" with "a.zip" reads /data/x/a.zip and extracts into /data/x/. Returns
     * false on any IOException, an entry that would escape included, and true otherwise; files
     * written before a failure stay on disk.
     */
    public static boolean unpackZip(String path, String zipName) {
        InputStream is;
        ZipInputStream zis;
        try {
            String filename;
            is = new FileInputStream(path + zipName);
            zis = new ZipInputStream(new BufferedInputStream(is));
            // If path has no trailing separator, names are added to it as a file-name prefix, so
            // the parent folder is the base; an empty path resolves to the working directory.
            File baseDir = (path.isEmpty() || path.endsWith(File.separator) || path.endsWith("/"))
                    ? new File(path).getAbsoluteFile()
                    : new File(path).getAbsoluteFile().getParentFile();
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                ensureInsideDirectory(baseDir, new File(path + filename));
                if (ze.isDirectory()) {
                    File fmd = new File(path + filename);
                    fmd.mkdirs();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(path + filename);

                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                // Reached only for file entries; directory entries go straight on to getNextEntry,
                // which closes the open entry itself.
                zis.closeEntry();
            }

            zis.close();
        } catch(IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns ApplicationConstants.MEC_APP_CHANNEL_ID unchanged.
     */
    public static int getChannelIdForCarrom() {
        return ApplicationConstants.MEC_APP_CHANNEL_ID;
    }

}
