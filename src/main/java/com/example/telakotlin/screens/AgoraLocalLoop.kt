/*
 * Writes SystemClock.elapsedRealtime into a Compose long state forever; the loop ends only when
 * its coroutine is cancelled, at delay.
 */
package com.example.telakotlin.screens

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

// Refreshes the local clock every 200 ms.
internal suspend fun agoraLocalLoop(agoraLocal: MutableLongState) {
    while (true) {
        setAgoraLocal(agoraLocal, SystemClock.elapsedRealtime())
        delay(200)
    }
}
