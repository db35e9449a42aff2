package com.example.floatwindow.store.context;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.x;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the same small set of page views over an unbounded range of pager positions.
 */
public class ViewPagerAdapter extends x {
   
    final QualityGoodsCentre centre;
    public List<View> pages;
 
    public ViewPagerAdapter(QualityGoodsCentre centre, List pages) {
        this.centre = centre;
        this.pages = pages;
    }
 
    // effectively endless paging; positions wrap around the page list
    @Override
    public int a() {
        return Integer.MAX_VALUE;
    }
 
    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }
 
    @Override
    public Object a(View container, int position) {
        // Wrap the position onto the real pages: position 10 with 4 pages shows page 2.
        position %= this.pages.size();
        try {
            // A view can have only one parent, so it is detached from any earlier position before
            // being added again.
            if (this.pages.get(position).getParent() != null) {
                ((ViewGroup) this.pages.get(position).getParent()).removeView(this.pages.get(position));
            }
            ((ViewPager) container).addView(this.pages.get(position), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.pages.get(position);
    }
 
    /**
     * Empty: views stay attached until they are instantiated again at another position.
     */
    @Override
    public void a(View container, int position, Object object) {
    }

    @Override
    public Parcelable b() {
        return null;
    }

    @Override
    public void b(View container) {
    }

    @Override
    public void a(View container) {
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
    }
}
