package com.example.floatwindow.model;

/**
 * One store item. Gson fills it from a store list reply, so the field names are the JSON keys of
 * each list entry. classId and bitmapId are set locally for the category grid.
 */
public class AppSoftResource {

    private int id;

    private String name;

    // 图标地址
    private String icoUrl;

    private String package_name;

    // 下载地址
    private String fileUrl;

    private String version;

    // Kept as the server sends it; ClassAppSoftResource reads it directly.
    protected String fileSize;

    // 简介
    private String summary;

    private int classId;

    // drawable resource id of a category icon, 0 for none
    private int bitmapId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getBitmapId() {
        return bitmapId;
    }

    public void setBitmapId(int bitmapId) {
        this.bitmapId = bitmapId;
    }
}
