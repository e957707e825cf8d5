// Stand-in for the Umeng push SDK (not served by any registry here): the tag manager that
// com.umeng.message.i.e() gives (TagManager). It keeps the device's tags in memory.
package com.umeng.message.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class a {
	private final Set<String> tags = new LinkedHashSet<String>();

	/** Adds tags; a tag already there stays once. */
	public synchronized b a(String... newTags) throws Exception {
		tags.addAll(Arrays.asList(newTags));
		return new b("ok");
	}

	/** The tags, in the order they were added. */
	public synchronized List<String> b() throws Exception {
		return new ArrayList<String>(tags);
	}

	/** Removes every tag. */
	public synchronized b a() throws Exception {
		tags.clear();
		return new b("ok");
	}
}
