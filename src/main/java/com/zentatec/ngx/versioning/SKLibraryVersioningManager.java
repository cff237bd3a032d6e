/*
 * Reports fixed descriptive values about the library build, all as strings, with the environment
 * derived from Config.
 */
package com.zentatec.ngx.versioning;

import com.zentatec.ngx.Config;

public class SKLibraryVersioningManager {
    /**
     * Get the map version file name
     */
    public String getMapVersionFileName() {
        return Config.VERSION_FILE_NAME;
    }

    public String getEnvironment() {
        // The URL check runs first, so a dev chunks URL gives "test" even when the file name
        // contains "staging".
        if (Config.MAP_CHUNKS_URL.contains("ng-dev")) {
            return "test";
        }
        if (getMapVersionFileName().contains("staging")) {
            return "staging";
        }
        return "production";
    }

    public String getLibraryType() {
        return "publicSDK";
    }

    public String getSDKVersion() {
        return "3.3.2";
    }

    public String isTrafficUsed() {
        return "false";
    }
}
