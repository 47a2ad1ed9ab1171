/*
 * Stores two logins and opens the credentials list with the same extras the authorization screen
 * uses. It then deletes the first row through its delete button and the confirmation dialog. The
 * RecyclerView is measured and laid out by hand so that its row views exist for getChildAt.
 */
package com.valnevex.authorization.modules.credentials

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valnevex.authorization.constants.Resources
import com.valnevex.authorization.model.Credentials
import com.valnevex.authorization.service.credentials.CredentialsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CredentialsActivityTest {

    @Test
    fun deletingARowAfterConfirmingRemovesThatLogin() {
        val app = RuntimeEnvironment.getApplication()
        val credentials = CredentialsManager.Builder(app).build()
        // Saved in this order; the test expects anna in the first row.
        credentials.save(Credentials("anna", "one"))
        credentials.save(Credentials("ben", "two"))
        // As AuthorizationActivity opens it.
        val intent = Intent(app, CredentialsActivity::class.java).putExtra("language", "en").putExtra("buttonsColor", "#000000")
        val activity = Robolectric.buildActivity(CredentialsActivity::class.java, intent).setup().get()
        val ids = Resources(activity).id
        val list = activity.findViewById<RecyclerView>(ids.recyclerViewCredentials())
        // Measure and layout create the row views; until then there is no child at index 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)

        val row = list.getChildAt(0)
        assertEquals("anna", row.findViewById<TextView>(ids.itemCredentialsRowTitle()).text)
        row.findViewById<ImageButton>(ids.btnDeleteCredentials()).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the deletion the confirm button posted before the store and the adapter are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        // Both the store and the list lose only the deleted login.
        assertEquals(listOf("ben"), credentials.allUsernames())
        assertEquals(1, list.adapter!!.itemCount)
    }
}
