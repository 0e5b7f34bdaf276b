/*
 * Wraps one mutable list of T that starts as an empty ArrayList; add, addAll, clear and
 * replaceBefore all change that list in place.
 */
package com.ixnovik.homehelper.business.bean;

import java.util.ArrayList;
import java.util.List;

public class ListBean<T>{

    List<T> mData = new ArrayList<T>();

    public List<T> getmData() {
        return mData;
    }

    /**
     * Stores the given list itself, not a copy, so later add or clear calls also change the
     * caller's list.
     */
    public void setmData(List<T> mData) {
        this.mData = mData;
    }

    public void addAll(List<T> mData) {
        this.mData.addAll(mData);
    }

    public void clear(){
        this.mData.clear();
    }

    public void replaceBefore(List<T> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
    }


    public void add(T t){
        this.mData.add(t);
    }
}
