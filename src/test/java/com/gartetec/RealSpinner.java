package com.gartetec;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/** Replaces Robolectric's AbsSpinner shadow, which calls onItemSelected at once with no view, so that the framework's own spinner reports a selection with its row once laid out. */
@Implements(AbsSpinner.class)
public class RealSpinner extends ShadowAdapterView<SpinnerAdapter> {
}
