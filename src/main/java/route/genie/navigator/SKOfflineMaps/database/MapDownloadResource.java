package route.genie.navigator.SKOfflineMaps.database;

import com.zentatec.ngx.sdktools.download.SKToolsDownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An offline map package: its name, its place among the regions and its three files (map data
 * .skm, search data .txg, and the .zip of the rest).
 */
public class MapDownloadResource extends DownloadResource {

    /**
     * The parser leaves name and parent code null; MapsDAO fills them in from its stored rows.
     */
    private String name;

    private String parentCode;

    private String subType;

    private String skmFileUrl;

    private long skmFileSize;

    private String txgFileUrl;

    private long txgFileSize;

    private String zipFileUrl;

    private long zipFileSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * @return the kind of region, e.g. "country", "state", "city"
     */
    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSkmFileUrl() {
        return skmFileUrl;
    }

    public void setSkmFileUrl(String skmFileUrl) {
        this.skmFileUrl = skmFileUrl;
    }

    public long getSkmFileSize() {
        return skmFileSize;
    }

    public void setSkmFileSize(long skmFileSize) {
        this.skmFileSize = skmFileSize;
    }

    public String getTXGFileUrl() {
        return txgFileUrl;
    }

    public void setTXGFileUrl(String txgFileUrl) {
        this.txgFileUrl = txgFileUrl;
    }

    public long getTXGFileSize() {
        return txgFileSize;
    }

    public void setTXGFileSize(long txgFileSize) {
        this.txgFileSize = txgFileSize;
    }

    public String getZipFileUrl() {
        return zipFileUrl;
    }

    public void setZipFileUrl(String zipFileUrl) {
        this.zipFileUrl = zipFileUrl;
    }

    public long getZipFileSize() {
        return zipFileSize;
    }

    public void setZipFileSize(long zipFileSize) {
        this.zipFileSize = zipFileSize;
    }

    /**
     * Leaves out the .txg size, e.g. skm 100 and zip 50 give 150 whatever txg is.
     */
    public long getSkmAndZipFilesSize() {
        return skmFileSize + zipFileSize;
    }

    /**
     * One download step per file, in the order .skm, .txg, .zip, each saved in the download path
     * under the map code.
     */
    @Override
    public SKToolsDownloadItem toDownloadItem() {
        List<SKToolsDownloadItem.DownloadStep> steps = new ArrayList<>();
        // E.g. path "/maps/" and code "x" give "/maps/x.skm". In the list, .skm is step 0, .txg
        // step 1 and .zip step 2.
        steps.add(new SKToolsDownloadItem.DownloadStep(skmFileUrl, getDownloadPath() + getCode() + ".skm", skmFileSize));
        steps.add(new SKToolsDownloadItem.DownloadStep(txgFileUrl, getDownloadPath() + getCode() + ".txg", txgFileSize));
        steps.add(new SKToolsDownloadItem.DownloadStep(zipFileUrl, getDownloadPath() + getCode() + ".zip", zipFileSize));
        // State and byte count are copied in at this call, so later changes to this resource don't
        // reach an item already built.
        return new SKToolsDownloadItem(getCode(), steps, getDownloadState(), getNoDownloadedBytes());
    }
}
