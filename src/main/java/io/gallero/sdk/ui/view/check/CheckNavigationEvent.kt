/*
 * Navigation events for the check screen; CheckRecognized carries the repository wrapper of a
 * finished scan.
 */
package io.gallero.sdk.ui.view.check

import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.check.entity.CheckRecognizerResult as ScannedCheck

internal sealed class CheckNavigationEvent : Event {

    internal data class CheckRecognized(val rtuResult: ResultWrapper<ScannedCheck>) : CheckNavigationEvent()

}
