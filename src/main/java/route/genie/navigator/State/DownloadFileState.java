/*
 * A State carrying one File, given at construction and replaceable through setFile, with no null
 * checks.
 */
package route.genie.navigator.State;

import java.io.File;

/**
 * The state, which carries a file.
 */
public class DownloadFileState extends State {

    protected File file;

    public DownloadFileState(File data) {
        this.file = data;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }


}
