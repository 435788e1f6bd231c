/*
 * Empty abstract Fragment base that MainActivityFragment extends; it adds no behavior.
 */
package com.quabeza.recurringalarm.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

}
