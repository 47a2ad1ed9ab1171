package app.gallero.ui

import io.gallero.sdk.ui.IFinderViewController

/**
 * App-level alias of the Gallero finder view controller interface.
 */
interface FinderViewController : IFinderViewController
