/*
 * One-off UI events that show camera permission settings or request the permission.
 */
package io.gallero.sdk.ui.view.base

import io.gallero.sdk.ui.utils.Event

sealed class PermissionEvents : Event {
    object ShowCameraPermissionSetting : PermissionEvents()

    object RequestCameraPermission : PermissionEvents()
}
