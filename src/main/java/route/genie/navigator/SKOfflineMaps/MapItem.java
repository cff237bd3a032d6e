package route.genie.navigator.SKOfflineMaps;

import route.genie.navigator.SKOfflineMaps.database.DownloadResource;

/**
 * A map offered for download: its name and its download resource.
 */
public class MapItem {

    /**
     * Plain public fields with no defaults; both are null until set.
     */
    public String name;

    public DownloadResource downloadResource;
}
