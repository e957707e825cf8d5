/*
 * Declares an empty final class with no fields or methods.
 */
package com.dalretec.common;

public final class Dimens {

}
