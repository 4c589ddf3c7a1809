/*
 * Connects HomeFragment's view fields to the views in its layout and disconnects them again. The
 * constructor finds seven views by id in source and assigns them to the target's fields, checking
 * the type where one is required. A missing view makes the lookup fail with the quoted field
 * description. unbind nulls the same fields and then the target, so a second unbind throws.
 */
package com.calriza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calriza.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
	protected T target;
	
	@UiThread
	public HomeFragment_ViewBinding(T target, View source) {
		this.target = target;
		
		// Each lookup fails with the quoted field name when the id is absent from source, so the
		// layout must contain all seven ids.
		target.mMenuView = Utils.findRequiredView(source, R.id.layout_menu, "field 'mMenuView'");
		target.mNewCourseView = Utils.findRequiredView(source, R.id.layout_new_course, "field 'mNewCourseView'");
		target.mRecommendView = Utils.findRequiredView(source, R.id.layout_recommend, "field 'mRecommendView'");
		target.baHomeBanner = Utils.findRequiredViewAsType(source, R.id.ba_home_banner, "field 'baHomeBanner'", Banner.class);
		target.menuRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_menu, "field 'menuRecyclerView'", RecyclerView.class);
		target.courseRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_new_course, "field 'courseRecyclerView'", RecyclerView.class);
		target.hotRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_hot, "field 'hotRecyclerView'", RecyclerView.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		// A null target here means unbind already ran.
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		
		target.mMenuView = null;
		target.mNewCourseView = null;
		target.mRecommendView = null;
		target.baHomeBanner = null;
		target.menuRecyclerView = null;
		target.courseRecyclerView = null;
		target.hotRecyclerView = null;
		
		// Clearing target is what makes a repeated unbind fail instead of silently passing.
		this.target = null;
	}
}
