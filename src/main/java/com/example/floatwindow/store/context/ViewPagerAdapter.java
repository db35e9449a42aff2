/*
 * Pager adapter that shows a fixed list of tab views in an endless loop. Each position maps onto
 * one of the pages by remainder, and the same view objects are reused rather than created anew.
 */
package com.example.floatwindow.store.context;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
   
    final QualityGoodsCentre centre;
    public List<View> pages;
 
    public ViewPagerAdapter(QualityGoodsCentre centre, List pages) {
        this.centre = centre;
        this.pages = pages;
    }
 
    // effectively endless paging; positions wrap around the page list
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
 
    @Override
    public Object instantiateItem(View container, int position) {
        // For example, with 4 pages, position 6 shows page 2.
        position %= this.pages.size();
        try {
            // A view can have only one parent, so the page is detached from wherever it sits
            // before being added to the pager again.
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
     * Nothing is removed here; views stay attached until instantiateItem moves them.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
