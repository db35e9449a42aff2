package com.example.floatwindow.model;

import java.util.ArrayList;

/**
 * Receives loaded ApplicationInfo lists with the range [start, end) to bind.
 */
public interface FolderLoaderCallbacks {

    public void startBinding();

    public void bindApplicationInfos(ArrayList<ApplicationInfo> info, int start, int end);

}
