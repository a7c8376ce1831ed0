/*
 * Implements a placement that gates display on a list of limiters and hands selection to an
 * interstitial config container. hasSomethingToShow prepares every limiter and then asks them in
 * order. choose asks the container and, on success, tells each limiter the placement was selected.
 * When the container yields nothing, a shared no-op interstitial is returned so callers never
 * receive null; it reports a cancel through its callback instead of producing a view. The
 * container and limiters are supplied through setters before use.
 */
package com.obnomex.mobile.commons.interstitial.placement.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.mobile.commons.interstitial.Interstitial;
import com.obnomex.mobile.commons.interstitial.InterstitialConfigContainer;
import com.obnomex.mobile.commons.interstitial.limiter.Limiter;
import com.obnomex.mobile.commons.interstitial.placement.Placement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DefaultPlacement implements Placement {

    protected String id;

    protected InterstitialConfigContainer container;
    protected List<Limiter> limiters = new ArrayList<Limiter>();
    /**
     * Static, so one instance and its callback field are shared by every DefaultPlacement; a
     * callback set by one caller stays in place for the next.
     */
    protected final static Interstitial dummyInterstitial = new Interstitial() {
	
	Interstitial.InterstitialCallback callback = null;
	
	@Override
	public void setWeight(int weight) {
	}
	
	@Override
	public void setPreferences(SharedPreferences prefernces) {
	}
	
	@Override
	public void setParentName(String parentName) {
	}
	
	@Override
	public void setLimiters(List<Limiter> limiters) {
	}
	
	@Override
	public void setLayoutName(String layoutName) {
	}
	
	@Override
	public void setLang(String lang) {
	}
	
	@Override
	public void setId(String id) {
	}
	
	@Override
	public void setCallback(InterstitialCallback callback) {
	    this.callback = callback;
	}
	
	@Override
	public void prepare() {
	}
	
	@Override
	public void loadConfig(Properties props) {
	}
	
	@Override
	public int getWeight() {
	    return 1;
	}
	
	@Override
	public String getParentName() {
	    return "";
	}
	
	@Override
	public String getLayoutName() {
	    return "";
	}
	
	@Override
	public String getLang() {
	    return "always";
	}
	
	@Override
	public String getId() {
	    return "dummyInterstitial";
	}
	
	@Override
	public View createView(LayoutInflater inflater, Activity activity, ViewGroup root) {

	    // Rendering reports onCancel with the id dummyInterstitial and returns a null view; a
	    // throwing callback is only logged, so the caller still gets the null return.
	    if(callback != null) {
		try {
		    callback.onCancel(getId());
		}
		catch (Exception e) {
		    Log.e("i12l", "dummy callback error calling", e);
		}
	    }
	    return null;
	}
	
	@Override
	public void cleanup() {
	}

	@Override
	public void updateProps(Properties props) {
	}
    };

    @Override
    public String getId() {
	return id;
    }
    
    public void setId(String id){
	this.id = id;
    }

    @Override
    public boolean hasSomethingToShow() {
	// An empty limiter list means nothing restricts the placement, so the result is true without
	// consulting anything.
	boolean has = limiters.isEmpty();
	Iterator<Limiter> it;

	Log.i("i12l", "checking limiters (" + limiters.size() + ") for " + id);

	// Every limiter is prepared before any is asked, so later limiters are prepared even when an
	// earlier one will end the check.
	for (it = limiters.iterator(); it.hasNext();) {
	    Limiter limiter = it.next();
	    limiter.prepare();
	}

	for (it = limiters.iterator(); it.hasNext();) {
	    Limiter limiter = it.next();
	    // The result is the answer of the last limiter asked; the loop stops at the first false,
	    // so true requires every limiter to agree.
	    has = limiter.hasSomethingToShow();

	    if(!has){
		break;
	    }
	}

	Log.i("i12l", "show placement? " + has);
	return has;
    }

    @Override
    public Interstitial choose() {

	Log.i("i12l", "choosing i12l to show");
	
	Interstitial chosen = container.choose();
	
	if(chosen != null){
	    Log.i("i12l", "found i12l: " + chosen.getId());
	    // Limiters are notified only when a real interstitial was picked, never when the dummy is
	    // returned.
	    updateSelected();

	} else {
	    /*
	     * when we don't have a valid interstitial to show
	     * we will be giving the dummyInterstitial back
	     * so there is no null pointer exception and little
	     * to no cost to the lifecycle from the developer's perspective
	     */
	    chosen = dummyInterstitial;
	}
	
	return chosen;
    }

    @Override
    public void setInterstitialContainer(InterstitialConfigContainer configs) {
	container = configs;
    }

    @Override
    public void setLimiters(List<Limiter> limiters) {
	// The given list replaces the default empty one and is kept as given, not copied.
	this.limiters = limiters;
    }

    protected void updateSelected(){
	for (Limiter limiter : limiters) {
	    limiter.selected();
	}
    }
}
