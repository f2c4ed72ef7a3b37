/*
 * A process-wide singleton that shows fragments in one container of an activity. It keeps its own
 * list mirroring the fragment back stack, with the current fragment at index 0. init must run
 * before startFragment, because it supplies the FragmentManager and the container id.
 * startFragment hides the current fragment, shows or creates the fragment for a tag, and pushes it
 * onto the list; popBackStack and backHome pop the FragmentManager stack and drop list entries to
 * match. onDestroy only clears the static reference, so the next getInstance call builds a fresh
 * controller.
 */
package com.renrera.wulongwushi.control;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renrera.wulongwushi.fragment.base.ControlFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentControl {

    private FragmentManager mFragmentManager;
    private int mContainerID;
    private ControlFragment mCurFragment;

    private ControlCallBack mControlCallBack = null;

    /** fragment返回栈的控制 */
    private List<ControlFragment> mFragmentStacks = new ArrayList<ControlFragment>();

    /**
     * Created lazily by getInstance and reset to null by onDestroy.
     */
    public static FragmentControl mFragmentControl;

    public static FragmentControl getInstance() {
        if (mFragmentControl == null) {
            mFragmentControl = new FragmentControl();
        }
        return mFragmentControl;
    }

    public void init(AppCompatActivity activity, int container) {
        this.mFragmentManager = activity.getSupportFragmentManager();
        mContainerID = container;
    }


    public void setControlCallBack(ControlCallBack callBack) {
        mControlCallBack = callBack;
    }

    public ControlCallBack getControlCallBack() {
        return mControlCallBack;
    }


    public void onDestroy() {
        mFragmentControl = null;
    }


    /**
     * Fragments are looked up by tag, so a second call with the same tag reuses the existing
     * instance and ignores clz and bundle. Otherwise a new fragment is built from clz through its
     * no-argument constructor and receives bundle as its arguments.
     */
    public void startFragment(Class<?> clz, Bundle bundle, String tag, boolean addFlag) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        if (mCurFragment != null) {
            ft.hide(mCurFragment);
            // Hiding does not pause a fragment, so onHide and onShow tell it about the change
            // explicitly.
            mCurFragment.onHide();
        }

        ControlFragment fragment = (ControlFragment) mFragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = this.createFragment(clz);
            fragment.setArguments(bundle);
            ft.add(mContainerID, fragment, tag);
        } else {
            if (fragment.isHidden()) {
                ft.show(fragment);
                fragment.onShow();
            }
        }
        // Only with addFlag can back navigation through the FragmentManager undo this step; the
        // list entry is added either way.
        if (addFlag) ft.addToBackStack(tag);
        mFragmentStacks.add(0, fragment);

        ft.commit();

        mCurFragment = fragment;
        // Runs the commit immediately, so the fragment is attached by the time this method
        // returns.
        mFragmentManager.executePendingTransactions();
    }


    /**
     * Returns null if instantiation fails. That covers a missing public no-argument constructor
     * and a class that is not a ControlFragment, since the cast's exception is caught too.
     */
    private ControlFragment createFragment(Class<?> clz) {
        ControlFragment fragment = null;
        try {
            fragment = (ControlFragment) clz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Rotates the top entry to the bottom and hides it if it is visible; returns false when the
     * list is empty.
     */
    private boolean backFragment() {
        if (this.getStackTop() != null) {
            Fragment lastFragment = this.pushBottom();
            FragmentTransaction ft = mFragmentManager
                    .beginTransaction();
            if (lastFragment != null && !lastFragment.isHidden()) {
                ft.hide(lastFragment);
                ft.commit();
            }
            mFragmentManager.executePendingTransactions();
            return true;
        } else {
            return false;
        }
    }

    public Fragment getStackTop() {
        if (mFragmentStacks.size() > 0) {
            return mFragmentStacks.get(0);
        }
        return null;
    }

    /**
     * Moves the first entry to the end and returns it; for example, [A,B,C] becomes [B,C,A] and A
     * is returned. The list must not be empty.
     */
    public Fragment pushBottom() {

        ControlFragment ret = mFragmentStacks.get(0);
        mFragmentStacks.remove(0);
        int i = mFragmentStacks.size();
        mFragmentStacks.add(i, ret);
        return ret;
    }

    /**
     * Pops one FragmentManager entry, which is applied asynchronously, while index 0 of the list
     * is dropped at once and the next entry becomes current.
     */
    public void popBackStack() {
        mFragmentManager.popBackStack();
        mFragmentStacks.remove(0);
        mCurFragment = mFragmentStacks.get(0);
    }

    public int getBackStackSize() {
        return mFragmentManager.getBackStackEntryCount();
    }

    public void backHome() {
        // The pops are asynchronous, so the entry count does not change during the loop. With 3
        // entries, the list loses its first 3 items and its fourth item becomes current.
        for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
            mFragmentManager.popBackStack();
            mFragmentStacks.remove(0);
        }
        mCurFragment = mFragmentStacks.get(0);
    }

}
