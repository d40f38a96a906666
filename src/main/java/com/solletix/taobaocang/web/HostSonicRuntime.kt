package com.solletix.taobaocang.web

import android.content.Context
import com.tencent.sonic.sdk.SonicRuntime

/** What the app gives the Sonic engine: its context; the defaults do the rest. */
class HostSonicRuntime(context: Context) : SonicRuntime(context)
