/*
 * Builds on-device storage paths for downloaded upgrade-center files under the app's private files
 * directory. An SDK family's folder is root/[cameraType]/key, and each firmware family nests its
 * own key folder inside its parent SDK family's folder. Firmware paths therefore depend on the
 * family's key and camera type. Both path methods read the context from Model, which must already
 * be set.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import com.fenvotor.android.model.Model;

import java.io.File;
import java.util.List;

public class UpgradeCenterFile {

    /**
     * Private attributes
     */
    private static String UPGRADE_CENTER_ROOT_PATH = "upgrade_center_2";

    /**
     * Get Root path
     *
     * @return String
     */
    public static String getRootPath() {
        return UPGRADE_CENTER_ROOT_PATH;
    }

    /**
     * An SDK family entry; its subFamilies list holds firmware families whose filePath builds on
     * this family's folder.
     */
    public static class UpgradeCenterSDKFamily {

        /**
         * Attributes
         */
        public String key;
        public String version;
        public String url;
        public String fileName;
        public boolean md_enabled;

        /**
         * Private attributes
         */
        private String cameraType;
        public List<UpgradeCenterFirmwareFamily> subFamilies;

        public UpgradeCenterSDKFamily(String familyKey, String familyVersion,
                                      String familyUrl, List<UpgradeCenterFirmwareFamily> subFamilies,
                                      String cameraType, String fileName, boolean md_enabled) {
            this.key = familyKey;
            this.version = familyVersion;
            this.url = familyUrl;
            this.subFamilies = subFamilies;
            this.cameraType = cameraType;
            this.fileName = fileName;
            this.md_enabled = md_enabled;
        }

        /**
         * File path
         *
         * @return String
         */
        public String filePath() {
            // Defaults to including the file name when one is set.
            return filePath(true);
        }

        /**
         * File path, optionally including the file name
         *
         * @param shouldDeleteFile - boolean.
         * @return String
         */
        public String filePath(boolean shouldDeleteFile) {

            // Base directory
            File documentsDir = new File(Model.getInstance().getContext().getFilesDir(), UpgradeCenterFile.getRootPath());
            // A null camera type leaves out that directory level, e.g. .../upgrade_center_2/sdk1
            // instead of .../upgrade_center_2/camA/sdk1.
            if (this.cameraType != null) {
                documentsDir = new File(documentsDir, cameraType);
            }
            File folder = new File(documentsDir, key);
            File file = folder;
            // With false, or with no file name, the result is the family folder itself;
            // UpgradeCenterFirmwareFamily.filePath relies on the false form to get a directory.
            if (shouldDeleteFile && fileName != null) {
                file = new File(folder, fileName);
            }

            return file.getAbsolutePath();
        }
    }

    public static class UpgradeCenterFirmwareFamily {

        /**
         * Attributes
         */
        public String key;
        public String version;
        public String url;
        public String fileName;
        public boolean md_enabled;

        /**
         * Private attributes
         */
        private String cameraType;
        /**
         * Parent SDK family; it must be non-null, since filePath dereferences it.
         */
        public UpgradeCenterSDKFamily family;
        public List<String> names;

        public UpgradeCenterFirmwareFamily(UpgradeCenterSDKFamily family,
                                           String familyKey, String familyVersion, String familyUrl,
                                           List<String> names, String cameraType, String fileName,
                                           boolean md_enabled) {
            this.family = family;
            this.key = familyKey;
            this.version = familyVersion;
            this.url = familyUrl;
            this.names = names;
            this.cameraType = cameraType;
            this.fileName = fileName;
            this.md_enabled = md_enabled;
        }

        /**
         * File path
         *
         * @return String
         */
        public String filePath() {

            // Base directory
            File folder = new File(this.family.filePath(false));
            // Example: family key sdk1, camera type camA, firmware key fw2 and file name b.bin
            // give <filesDir>/upgrade_center_2/camA/sdk1/fw2/b.bin.
            folder = new File(folder, key);
            File file = folder;
            // Without a file name the path stops at the firmware key folder.
            if (fileName != null) {
                file = new File(folder, fileName);
            }

            return file.getAbsolutePath();
        }
    }
}
