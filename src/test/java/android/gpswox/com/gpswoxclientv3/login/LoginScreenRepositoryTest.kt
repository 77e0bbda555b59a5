package android.gpswox.com.gpswoxclientv3.login

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.login.repository.LoginScreenRepository
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginScreenRepositoryTest : AppTest() {

    @Test
    fun refusedPasswordBringsTheServersMessageAndAGoodOneTheHash() {
        ShPref.put("base_app_url", serverUrl())
        val repository = LoginScreenRepository(app)

        repository.connectUser("fleet@tracker.example", "wrong")
        waitUntil { repository.getUserLoginResponse().value != null }
        assertEquals("Wrong e-mail or password.", repository.getUserLoginResponse().value!!.message.toString())
        assertTrue(server.requests().any { it.startsWith("POST /api/login") && "email=fleet@tracker.example" in it })

        repository.getUserLoginResponse().value = null
        repository.connectUser("fleet@tracker.example", "fleet123")
        waitUntil { repository.getUserLoginResponse().value != null }
        val response = repository.getUserLoginResponse().value!!
        assertEquals(1, response.status)
        assertTrue(response.user_api_hash.isNotEmpty())
    }
}
