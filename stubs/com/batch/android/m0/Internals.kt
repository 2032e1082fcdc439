// Stand-ins for the push SDK's obfuscated internals (com.batch.android.m0) that the app's R8-merged runnables
// call. Declaration only: nothing in the app creates them.
package com.batch.android.m0

import android.content.Context

abstract class f_2 { companion object { @JvmStatic external fun i(target: f_2, context: Context) } }

abstract class j_2 { companion object { @JvmStatic external fun i(target: j_2, items: ArrayList<*>) } }

abstract class k_2 { companion object { @JvmStatic external fun B(target: k_2) } }
