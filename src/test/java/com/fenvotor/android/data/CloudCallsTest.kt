package com.fenvotor.android.data

import com.fenvotor.android.data.user.GetUserDataTask
import com.fenvotor.android.model.Model
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import com.fenvotor.android.stubs.server.StandInServerRule
import com.fenvotor.android.stubs.server.Store
import com.fenvotor.android.tools.TestSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's own cloud calls against the stand-in server over the app's own addresses (hosts file and trusted
 * certificate from the surefire argLine): a legacy data task built from the R.string.api_url_* templates and a
 * REST call through the AuthRepo that Koin builds.
 */
@RunWith(RobolectricTestRunner::class)
class CloudCallsTest {
    @get:Rule val cloud = StandInServerRule()

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun legacyUserDataTaskReadsTheSignedInUserAndFailsOnAStaleToken() {
        TestSession.signIn(context)
        val userModel = Model.getInstance().userModel
        // doInBackground is called directly, so the request runs on the test thread and its result
        // comes straight back.
        val signedIn = GetUserDataTask(userModel).doInBackground(arrayOf())
        assertEquals(ResponseCode.SUCCESS, signedIn.responseCode)
        assertEquals(Store.USERNAME, signedIn.user.username)

        IdentityManager.setAccessToken(context, "stale")
        // A token the store doesn't know yields AUTH_FAILURE, not an exception.
        assertEquals(ResponseCode.AUTH_FAILURE, GetUserDataTask(userModel).doInBackground(arrayOf()).responseCode)
    }

    @Test
    fun restGroupListThroughAuthRepo() = runBlocking {
        TestSession.signIn(context)
        // The repo is the one the app's Koin module builds.
        val repo: AuthRepo = GlobalContext.get().get()
        // The repo keeps the token it was built with until this call, so without it the repo would
        // sign with a token from before this sign-in.
        repo.updateAuthToke()
        val groups = repo.getGroupList(cloud.store().user(Store.USERNAME).id)
        assertTrue(groups is ResultWrapper.Success)
        // The seeded account has exactly one group, under this name.
        assertEquals(listOf("Front of house"), (groups as ResultWrapper.Success).value.map { it.name })
    }
}
