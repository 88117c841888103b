/*
 * A WeakReference to BaseActivity that starts empty, because the constructor passes null.
 */
package bralanor.payment.juspay.presenter

import apps.rummycircle.com.mobilerummy.BaseActivity

import java.lang.ref.WeakReference

class JuspaySafeActivityRef : WeakReference<BaseActivity>(null)
