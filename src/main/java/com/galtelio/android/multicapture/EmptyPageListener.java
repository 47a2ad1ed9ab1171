package com.galtelio.android.multicapture;

import sdk.scan.core.multipage.fragment.ConfirmFragment;

/**
 * Page listener for the confirm fragment that does nothing.
 */
public class EmptyPageListener implements ConfirmFragment.PageListener {
}
