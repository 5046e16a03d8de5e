/* Stand-in for a data type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class FolderNew implements Serializable {
    private String folderPath;
    private int folderCount;
    private String folderName;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
