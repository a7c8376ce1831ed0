package com.obnomex.mobile.alchemy.presentation.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over views built beforehand: each item is its own view, handed out as it is.
 */
public class ViewAdapter extends BaseAdapter {

	private List<ViewGroup> views;

	public ViewAdapter(List<ViewGroup> views) {
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	public Object getItem(int position) {
		return views.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position) {
		return views.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position);
	}
}
