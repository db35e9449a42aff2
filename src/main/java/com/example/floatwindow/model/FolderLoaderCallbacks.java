package com.example.floatwindow.model;

import java.util.ArrayList;

/**
 * Receives loaded ApplicationInfo lists, passed with an index and a batch size.
 */
public interface FolderLoaderCallbacks {

    public void startBinding();

    public void bindApplicationInfos(ArrayList<ApplicationInfo> info, int index, int batchSize);

}
