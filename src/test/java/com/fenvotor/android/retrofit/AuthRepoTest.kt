/*
 * Runs a JDK HttpServer on a loopback port and points UtilsMethod.BASE_URL at it. AuthRepo is
 * taken from Koin's global container, and its calls go to that server. The handler records each
 * request as a line with the method, path, Authorization header, X-Device-Id header and body. It
 * replies with the current status and a matching JSON body. The tests then compare these lines and
 * the returned ResultWrapper with expected values.
 */
package com.fenvotor.android.retrofit

import android.content.Context
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.IdentityManager
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * AuthRepo as the app's Koin builds it, signing calls to a local server with the token stored at sign-in.
 */
@RunWith(RobolectricTestRunner::class)
class AuthRepoTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the OS pick a free port, which is read back from server.address when building
     * BASE_URL.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Filled on the server's handler thread and read by the test after each suspending call has
     * returned.
     */
    private val seen = ArrayList<String>()
    private var status = 200

    @Before
    fun setUp() {
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().decodeToString()
            // A missing header prints as "null", which is why some expected lines contain "null".
            seen.add("${ex.requestMethod} ${ex.requestURI.path} ${ex.requestHeaders.getFirst("Authorization")} " +
                    "${ex.requestHeaders.getFirst("X-Device-Id")} $body")
            // Any non-200 status sends an error_des body, which comes back unchanged as errorJson.
            val reply = (if (status == 200) "{}" else "{\"error_des\":\"expired\"}").toByteArray()
            ex.sendResponseHeaders(status, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        server.start()
        UtilsMethod.BASE_URL = "http://127.0.0.1:${server.address.port}/"
        // The token stored here, "tok-1", is what the first requests carry as their Bearer value.
        IdentityManager.setAccessToken(context, "tok-1")
    }

    @After
    fun tearDown() {
        // Stops at once with no grace delay, so the next test can create its own server.
        server.stop(0)
    }

    private fun repo(): AuthRepo = GlobalContext.get().get()

    @Test
    fun signsCallsWithStoredTokenAndDeviceId() = runBlocking {
        val repo = repo()
        assertTrue(repo.fetchUserId() is ResultWrapper.Success)
        // Storing "tok-2" is not enough by itself; only after updateAuthToke does the next request
        // carry tok-2, as the second recorded line shows.
        IdentityManager.setAccessToken(context, "tok-2")
        repo.updateAuthToke()
        repo.updateNotificationV3("cam1", JsonObject().apply { addProperty("push", true) })

        val device = IdentityManager.getDeviceId(context)
        // The user-id call sends the device id header, and its empty body leaves a trailing space.
        assertEquals("GET /v1/authorizeV2 Bearer tok-1 $device ", seen[0])
        assertEquals("PUT /v1/cameras/cam1/notificationsV3 Bearer tok-2 null {\"push\":true}", seen[1])
    }

    @Test
    fun unauthorizedComesBackAsGenericError() = runBlocking {
        status = 401
        val result = repo().getCameraJobs("cam1")

        assertEquals("GET /v1/cameras/cam1/jobs Bearer tok-1 null ", seen[0])
        // A 401 does not throw; it becomes GenericError with the status code and the raw reply
        // body.
        assertEquals(ResultWrapper.GenericError(401, errorJson = "{\"error_des\":\"expired\"}"), result)
    }
}
