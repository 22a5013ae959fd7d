package com.elreza.zmkmwy.model;

/**
 * The newest app version and where to download it.
 */
public class Update {
    private String version;//版本号
    private String downloadUrl;//下载地址

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
