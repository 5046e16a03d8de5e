/*
 * Carries an app version record: client code and secret key, latest version, name, package
 * location and update notes. Every field is a String behind a plain getter and setter, and the
 * class does no parsing or version comparison.
 */
package com.elravo.api.entity;

public class VersionBean {

    private String clientCode;
    private String clientSecretKey;
    /**
     * Kept as text; compared as strings, "1.10" sorts before "1.9".
     */
    private String latestVersion;
    private String name;
    private String packageUrl;
    private String updateContent;

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getClientSecretKey() {
        return clientSecretKey;
    }

    public void setClientSecretKey(String clientSecretKey) {
        this.clientSecretKey = clientSecretKey;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
