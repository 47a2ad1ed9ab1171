/*
 * A sealed set of native crop parameters whose one subtype, PageParam, carries a Page.
 */
package io.gallero.sdk.ui.view.edit.configuration.json

import io.gallero.sdk.persistence.Page

sealed class CroppingNativeParam {
    class PageParam(val page: Page) : CroppingNativeParam()
}
