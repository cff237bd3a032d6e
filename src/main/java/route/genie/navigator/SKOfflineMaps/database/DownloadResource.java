package route.genie.navigator.SKOfflineMaps.database;

import com.zentatec.ngx.sdktools.download.SKToolsDownloadItem;

/**
 * Something that can be downloaded and installed, with its download state: 0 not queued,
 * 1 queued, 2 downloading, 3 paused, 4 downloaded, 5 installing, 6 installed.
 */
public abstract class DownloadResource {

    private String code;

    /**
     * One of the states 0 to 6 listed above; stored in MapsDAO's "state" column.
     */
    private byte downloadState;

    /**
     * Handed to the download item together with the state; reset to 0 when the queue is cleared.
     */
    private long noDownloadedBytes;

    /**
     * The file name is joined straight onto this path, so the path must end with a separator.
     */
    private String downloadPath;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public byte getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(byte downloadState) {
        this.downloadState = downloadState;
    }

    public long getNoDownloadedBytes() {
        return noDownloadedBytes;
    }

    public void setNoDownloadedBytes(long noDownloadedBytes) {
        this.noDownloadedBytes = noDownloadedBytes;
    }

    /**
     * @return the folder its files are downloaded to
     */
    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * @return the download manager's item for this resource
     */
    public abstract SKToolsDownloadItem toDownloadItem();
}
