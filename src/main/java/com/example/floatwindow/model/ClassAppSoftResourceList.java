package com.example.floatwindow.model;

import java.util.List;

/**
 * 资源列表对象
 */

public class ClassAppSoftResourceList {

    // 资源列表
    public List<ClassAppSoftResource> list;
    
    // 资源总数
    public int total;
}
