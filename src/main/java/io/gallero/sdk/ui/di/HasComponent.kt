/*
 * Lets fragments reach their host activity's component by casting the activity.
 */
package io.gallero.sdk.ui.di

/**
 * Implemented by activities that hand their dependency component on to their fragments.
 */
interface HasComponent<C> {
    val component: C
}
