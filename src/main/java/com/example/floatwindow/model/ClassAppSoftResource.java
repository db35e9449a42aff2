/*
 * Plain holder for one downloadable app resource: its id, name, icon and download addresses,
 * description and package name, each kept in a private field and reached only through its getter
 * and setter.
 */
package com.example.floatwindow.model;

/**
 * 下载应用的资源对象
 */
public class ClassAppSoftResource extends AppSoftResource {

    // 资源id
    private int resourceId;
    
    // 资源名称
    private String resourceName;
    
    // 资源图标地址
    private String iconUrl;
    
    // 资源下载地址
    private String downloadUrl;
    
    // 资源信息
    private String info;
    
    // package name
    private String packageName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * fileSize is not declared in this class; these overrides read and write the field inherited
     * from AppSoftResource directly.
     */
    @Override
    public String getFileSize() {
        return fileSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getInfo() {
        return info;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
    
}
