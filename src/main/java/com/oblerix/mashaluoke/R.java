package com.oblerix.mashaluoke;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
}
