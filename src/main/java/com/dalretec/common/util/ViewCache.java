/*
 * Memoizes findViewById lookups in a SparseArray kept as the parent view's tag, keyed by view id.
 */
package com.dalretec.common.util;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
	
	public static View findCachedView(View v, int id) {
		// The tag must be unset or already this cache; a tag of any other type makes the cast
		// throw ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) v.getTag();
	    if (holder == null) {
	        holder = new SparseArray<View>();
	        v.setTag(holder);
	    }
	    View cachedView = holder.get(id);
	    if (cachedView == null) {
	        cachedView = v.findViewById(id);
	        // A null result is stored too, but the next call reads null and searches again.
	        holder.put(id, cachedView);
	    }
	    return cachedView;
	}
}
