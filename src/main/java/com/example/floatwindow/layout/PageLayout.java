/*
 * Page indicator that rebuilds a row of square dots whenever its size or count changes and centers
 * them horizontally. Each dot's side equals the content height. The first dot is highlighted on
 * rebuild, and selectByOffset moves the highlight to the dot nearest a scroll offset.
 */
package com.example.floatwindow.layout;

import com.selnorex.engine.Texture;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.layout.UnitConverter;
import com.example.floatwindow.folder.AlphaSprite;

public class PageLayout extends ClipState {
    private Texture normalItem;
    private Texture selectedItem;
    
    private int lastWidth;
    private int lastHeight;
    /**
     * At least one dot is shown until setCount changes it.
     */
    private int count = 1;
    private int selectedIndex = -1;
    private float spacing = 0.1F;
    
    public PageLayout(Texture normal, Texture selected) {
        normalItem = normal;
        selectedItem = selected;
    }
    
    private ClipState createItem(float width, float height) {
        return new AlphaSprite(width, height, normalItem);
    }
    
    /**
     * All dots are recreated, so the highlight returns to the first one.
     */
    private void layoutItems() {
        int total = getCount();
        removeAllChildren();
        float w = getContentHeight();
        
        for (int i = 0; i < total; i++) {
            ClipState item = createItem(w, w);
            if (i == 0) {
                item.setTexture(selectedItem); // select first item to highlight
                selectedIndex = 0;
            }
            addChild(item);
        }
        spaceItems();
    }
    
    private void spaceItems() {
        float actualWidth = getContentWidth();
        float itemWidth = getContentHeight();
        int c = getChildCount();
        if (c == 0) {
            return;
        }
        
        // Items are centered horizontally; the gap is capped by the configured spacing.
        float spacing = Math.min((actualWidth - c * itemWidth) / c, this.spacing);
        float left = (actualWidth - (c * itemWidth + (c - 1) * spacing)) * 0.5F;
        for (int i = 0; i < c; i++) {
            getChildAt(i).setPosition(left + i * (itemWidth + spacing), 0, 0);
        }
    }

   public Texture getNormalItem() {
      return normalItem;
   }

   public Texture getSelectedItem() {
      return selectedItem;
   }
    
    @Override
    protected void onMeasure(int wms, int hms, int flags) {
        int w = UnitConverter.getSize(wms);
        int h = UnitConverter.getSize(hms);
        measureChildren(wms, hms, flags);
        setMeasuredDimension(w, h, 0);
        
        // Dots are rebuilt only when the measured size changes, not on every measure pass.
        if (lastWidth != w || lastHeight != h) {
            lastWidth = w;
            lastHeight = h;
            layoutItems();
        }
    }

   public int getCount() {
      return count;
   }
   
   public void setSpacing(float spacing) {
      this.spacing = spacing;
      // Applied at once to the existing dots, without rebuilding them.
      spaceItems();
   }

   public void selectByOffset(float offset) {
      // Rounds to the nearest dot and clamps to the last one: offset 1.4 selects 1, 1.6 selects 2,
      // and 9 with count 3 selects 2.
      int selected = Math.min(count - 1, (int) (0.5F + offset));
      if (selectedIndex != selected) {
         selectedIndex = selected;
         for (int p = 0; p < childCount; p++) {
            getChildAt(p).setTexture(p == selected ? selectedItem : normalItem);
         }
      }
   }

   public void setCount(int count) {
      // Setting the same count does not rebuild, so the current highlight is kept.
      if (this.count != count) {
         this.count = count;
         layoutItems();
      }
   }
}
