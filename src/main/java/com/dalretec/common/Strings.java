/*
 * Holds three public static int constants, each keyed by a string-like name.
 */
package com.dalretec.common;

public final class Strings {
	public static final int app_name = 2131165189;
	public static final int wait = 2131165205;
	public static final int auto_transferred = 2131165206;
	
}
