/*
 * ButterKnife binder that fills the fragment's nine annotated view fields from its inflated layout
 * and nulls them again on unbind. bind runs through ButterKnife.bind in onCreateView, and unbind
 * through ButterKnife.unbind in onDestroyView. The fields therefore hold views only between those
 * two calls.
 */
package com.quabeza.recurringalarm.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quabeza.recurringalarm.R;

public class MainActivityFragment$$ViewBinder<T extends MainActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; the quoted field name
    // identifies the field in that error.
    view = finder.findRequiredView(source, R.id.btnHHMM, "field 'btnHHMM'");
    // castView casts the found view to the field's declared type, so a widget of another type
    // fails here.
    target.btnHHMM = finder.castView(view, R.id.btnHHMM, "field 'btnHHMM'");
    view = finder.findRequiredView(source, R.id.btnNow, "field 'btnNow'");
    target.btnNow = finder.castView(view, R.id.btnNow, "field 'btnNow'");
    view = finder.findRequiredView(source, R.id.btnSet, "field 'btnSet'");
    target.btnSet = finder.castView(view, R.id.btnSet, "field 'btnSet'");
    view = finder.findRequiredView(source, R.id.btnStart, "field 'btnStart'");
    target.btnStart = finder.castView(view, R.id.btnStart, "field 'btnStart'");
    view = finder.findRequiredView(source, R.id.btnStop, "field 'btnStop'");
    target.btnStop = finder.castView(view, R.id.btnStop, "field 'btnStop'");
    view = finder.findRequiredView(source, R.id.btnTime, "field 'btnTime'");
    target.btnTime = finder.castView(view, R.id.btnTime, "field 'btnTime'");
    view = finder.findRequiredView(source, R.id.tvRepeat, "field 'tvRepeat'");
    target.tvRepeat = finder.castView(view, R.id.tvRepeat, "field 'tvRepeat'");
    view = finder.findRequiredView(source, R.id.tvStart, "field 'tvStart'");
    target.tvStart = finder.castView(view, R.id.tvStart, "field 'tvStart'");
    view = finder.findRequiredView(source, R.id.etCount, "field 'etCount'");
    target.etCount = finder.castView(view, R.id.etCount, "field 'etCount'");
  }

  /**
   * Releasing the references lets the destroyed view hierarchy go while the fragment object itself
   * lives on.
   */
  @Override public void unbind(T target) {
    target.btnHHMM = null;
    target.btnNow = null;
    target.btnSet = null;
    target.btnStart = null;
    target.btnStop = null;
    target.btnTime = null;
    target.tvRepeat = null;
    target.tvStart = null;
    target.etCount = null;
  }
}
