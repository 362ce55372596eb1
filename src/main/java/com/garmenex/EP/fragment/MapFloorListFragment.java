/*
 * Adds a fixed tag string to the shared menu page.
 */
package com.garmenex.EP.fragment;

/** A page the tablet's menu opens; BaseFragment shows it. */
public class MapFloorListFragment extends BaseFragment {

    public static final String TAG = "MapFloorListFragment";
}
