package com.garmenex.EP.fragment;

/** A page the tablet's menu opens; BaseFragment shows it. */
public class RegisterFragment extends BaseFragment {
}
