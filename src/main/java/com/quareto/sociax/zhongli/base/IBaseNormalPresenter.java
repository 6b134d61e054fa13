/*
 * Makes every presenter a LifecycleObserver so screens can add it to their Lifecycle.
 */
package com.quareto.sociax.zhongli.base;

import android.arch.lifecycle.LifecycleObserver;

public interface IBaseNormalPresenter extends LifecycleObserver {
}
