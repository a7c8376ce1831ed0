package com.obnomex.mobile.commons.interstitial.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.interstitial.limiter.Limiter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Common state and lifecycle of the interstitials. Subclasses build their view in
 * {@link #doCreateView(LayoutInflater, Activity, ViewGroup)} and call
 * {@link #onActionPerformed()} when the user takes the offered action.
 * 
 * The interstitial's own limiters are asked in {@link #prepare()}: while any of them has nothing
 * to show, the weight is 0 and the container never picks this interstitial.
 */
public abstract class BaseInterstitial implements Interstitial {

	protected String id;

	protected String parentName;

	protected int weight;

	protected String lang;

	protected String layoutName;

	protected Interstitial.InterstitialCallback callback;

	protected List<Limiter> limiters = new ArrayList<Limiter>();

	protected SharedPreferences preferences;

	protected Properties props;

	/**
	 * Result of the last prepare(): true when every limiter had something to show.
	 */
	protected boolean limitersPassed = false;

	@Override
	public void setCallback(InterstitialCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	@Override
	public String getParentName() {
		return parentName;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * The configured weight, or 0 when the last prepare() found a limiter with nothing to show.
	 * The answer only changes on prepare(), so the container sees the same weight while it
	 * chooses.
	 */
	@Override
	public int getWeight() {
		return limitersPassed ? weight : 0;
	}

	@Override
	public void setLimiters(List<Limiter> limiters) {
		this.limiters = limiters;
	}

	@Override
	public String getLang() {
		return lang;
	}

	@Override
	public void setLang(String lang) {
		this.lang = lang;
	}

	@Override
	public String getLayoutName() {
		return layoutName;
	}

	@Override
	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	@Override
	public void setPreferences(SharedPreferences prefs) {
		this.preferences = prefs;
	}

	/**
	 * Keeps the properties; subclasses call this first and then read their own keys.
	 */
	@Override
	public void loadConfig(Properties props) {
		this.props = props;
	}

	/**
	 * The new values override the kept ones of the same name.
	 */
	@Override
	public void updateProps(Properties props) {
		if (this.props == null) {
			this.props = new Properties();
		}
		this.props.putAll(props);
	}

	/**
	 * All limiters are prepared before any is asked, so each sees fresh state. Stops at the first
	 * limiter that says no.
	 */
	@Override
	public void prepare() {
		for (Limiter limiter : limiters) {
			limiter.prepare();
		}

		boolean has = true;
		for (Limiter limiter : limiters) {
			has = limiter.hasSomethingToShow();
			if (!has) {
				break;
			}
		}
		limitersPassed = has;
	}

	/**
	 * Counts the showing on the limiters and builds the view. When there is a view to show, the
	 * callback is told the interstitial started; subclasses without a view of their own report
	 * the start themselves.
	 */
	@Override
	public View createView(LayoutInflater inflater, Activity activity, ViewGroup parent) {
		for (Limiter limiter : limiters) {
			limiter.selected();
		}

		View view = doCreateView(inflater, activity, parent);

		if (view != null) {
			callback.onStart(id);
		}
		return view;
	}

	/**
	 * Builds the view of this interstitial.
	 * 
	 * @return the view to show, or null when the interstitial shows itself
	 */
	protected abstract View doCreateView(LayoutInflater inflater, Activity activity, ViewGroup parent);

	/**
	 * Called by subclasses when the user takes the offered action; the limiters count the accept.
	 */
	protected void onActionPerformed() {
		for (Limiter limiter : limiters) {
			limiter.accepted();
		}
	}

	/**
	 * Drops the drawable callbacks and click listeners of the view and all its children and
	 * detaches the children, so the views and images can be released.
	 */
	protected void unbindDrawables(View view) {
		Drawable bkg = view.getBackground();
		if (bkg != null) {
			bkg.setCallback(null);
		}
		if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			if (d != null) {
				d.setCallback(null);
			}
		}
		// AdapterView throws on setOnClickListener and removeAllViews, so both are skipped for it.
		if (!(view instanceof AdapterView<?>)) {
			view.setOnClickListener(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView<?>)) {
				group.removeAllViews();
			}
		}
	}

}
