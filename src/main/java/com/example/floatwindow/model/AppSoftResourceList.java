/*
 * Public fields for a list of AppSoftResource items, with count, score, status and err_msg.
 */
package com.example.floatwindow.model;

import java.util.List;

public class AppSoftResourceList{
    public int count;
    public int score;
    public double status;
    public String err_msg;
    public List<AppSoftResource> list;
}
