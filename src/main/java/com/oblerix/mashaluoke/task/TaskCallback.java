/*
 * Hooks a BaseTask calls on the UI thread before and after its work.
 */
package com.oblerix.mashaluoke.task;

public interface TaskCallback {

    public void preUiChange();

    public void lateUiChange(Object result);

}
