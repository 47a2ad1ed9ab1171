package com.valnevex.authorization.service.credentials

import com.valnevex.authorization.model.Credentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CredentialsManagerTest {

    private fun manager() = CredentialsManager.Builder(RuntimeEnvironment.getApplication()).build()

    @Test
    fun savingAKnownUserReplacesThePasswordInPlaceAndDeleteRemovesIt() {
        manager().save(Credentials("anna", "one"))
        manager().save(Credentials("ben", "two"))
        manager().save(Credentials("anna", "three"))

        assertEquals(listOf("anna", "ben"), manager().allUsernames())
        assertEquals("three", manager().credentialsFor("anna").get().password)

        manager().delete("anna")
        manager().delete("ben")
        assertFalse(manager().credentialsFor("anna").isPresent)
        assertFalse(manager().isExists)
    }

    @Test
    fun usernamesListIsTheCallersToChange() {
        manager().save(Credentials("anna", "one"))
        manager().allUsernames().clear()
        assertTrue(manager().isExists)
    }
}
