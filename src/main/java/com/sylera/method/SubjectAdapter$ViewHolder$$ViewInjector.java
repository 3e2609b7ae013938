/*
 * Fills three view fields on an adapter row holder by looking each one up by resource id in a
 * source object, and clears them again on reset.
 */
package com.sylera.method;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xuea.categoryId_1.R;

/**
 * ButterKnife injector that binds and resets the views of
 * SubjectAdapter.ViewHolder.
 * 
 * @see ButterKnife
 */
public class SubjectAdapter$ViewHolder$$ViewInjector<T extends SubjectAdapter.ViewHolder> implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails when the id is absent, using the quoted field description in its
		// error, and castView checks the type before assignment.
		target.tv_name = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_subjectName, "field 'tv_name'"), R.id.tv_subjectName, "field 'tv_name'");
		target.tv_sequence = (TextView) finder.castView(finder.findRequiredView(source, R.id.tv_subjectSequence, "field 'tv_sequence'"), R.id.tv_subjectSequence, "field 'tv_sequence'");
		target.layout_subject = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.layout_subject, "field 'layout_subject'"), R.id.layout_subject, "field 'layout_subject'");
	}

	@Override
	public void reset(T target) {
		// After reset the holder keeps no view references, so inject must run again before these
		// fields are read.
		target.tv_name = null;
		target.tv_sequence = null;
		target.layout_subject = null;
	}
}
