/*
 * Declares an empty final class with no members in this package.
 */
package com.fortysevendeg.android.swipelistview;

public final class b {
}
