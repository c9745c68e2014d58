/*
 * Base list adapter that keeps an ArrayList of items and a LayoutInflater taken from the given
 * context, for subclasses to use when building rows. The mutators change the list under a private
 * lock and then notify attached views. getView returns null at this level.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayBaseAdapter<T> extends BaseAdapter {

	/**
	 * Guards list changes only; each change notification is sent after the lock is released.
	 */
	private final Object mLock = new Object();

	private Context mContext;

	/**
	 * Kept by reference to the caller's list, so changes the caller makes outside the adapter show
	 * up here. May be null until resetData runs.
	 */
	private ArrayList<T> mObjects;

	private LayoutInflater mInflater;

	public ArrayBaseAdapter(Context context, ArrayList<T> list) {
		mObjects = list;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Context getContext() {
		return mContext;
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return mObjects != null ? mObjects.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so an item's id changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void remove(int position) {
		synchronized (mLock) {
			if (mObjects != null) {
				mObjects.remove(position);
			}
		}
		super.notifyDataSetChanged();
	}

	public void clear() {
		synchronized (mLock) {
			if (mObjects != null) {
				mObjects.clear();
			}
		}
		super.notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> collection) {
		synchronized (mLock) {
			if (mObjects != null) {
				mObjects.addAll(collection);
			}
		}
		super.notifyDataSetChanged();
	}

	public void resetData(Collection<? extends T> collection) {
		synchronized (mLock) {
			if (mObjects != null) {
				mObjects.clear();
			} else {
				// resetData is the only method that creates a list when the adapter was built with
				// null; remove, clear and addAll do nothing on a null list.
				mObjects = new ArrayList<T>();
			}
			mObjects.addAll(collection);
		}
		super.notifyDataSetChanged();
	}
}
