/*
 * Base adapter for a pager: subclasses supply the page count and say whether a view belongs to a
 * page object, and override the create and remove hooks. Each ViewGroup-typed method passes its
 * container on to a View-typed variant, so a subclass may override either form; the instantiate
 * and destroy variants throw until one of each pair is overridden, while the update and
 * primary-item hooks default to doing nothing. Observers are held in a DataSetObservable.
 */
package com.arcsoft.privarex.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
    /**
     *Returns the number of pages that will be provided 
     */
    public abstract int getCount();
    
    /**
     * Receives the observers added through the package-private register methods, so only classes
     * in this package can attach or detach.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();
    
    public void startUpdate(ViewGroup container) {
        startUpdateView((View) container);
    }
    
    public void startUpdateView(View view) {
        
    }
    
    /**
     * Reached for each page the pager needs; without an override of this or instantiateItemView
     * the call throws UnsupportedOperationException.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItemView((View) container, position);
    }
    
    public Object instantiateItemView(View view, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }
    
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItemView((View) container, position, object);;
    }
    
    public void destroyItemView(View view, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }
    
    public void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        setPrimaryItemView(viewGroup, position, object);
    }
    
    public void setPrimaryItemView(View view, int position, Object object) {
        
    }
    
    public void finishUpdate(ViewGroup container) {
        finishUpdateView((View) container);
    }
    
    public void finishUpdateView(View view) {
        
    }
    
    /**
     * 判断是否由对象生成界面
     */
    public abstract boolean isViewFromObject(View view, Object object);
    
    public Parcelable saveState() {
        return null;
    }
    
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
    
    //针对界面变化进行刷新的方法,默认返回-1
    public int getItemPosition(Object object) {
        return -1;
    }

    void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }
    
    void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
