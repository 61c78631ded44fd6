/*
 * Wraps the platform Topics API in one suspending call. getTopics builds the platform request
 * through toPlatformRequest, hands it to the TopicsManager and suspends until the callback
 * answers. It then copies each returned topic into a Topic. With no manager it returns an empty
 * Topics and calls nothing.
 */
package app.topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.os.OutcomeReceiver
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** The ad topics through Android's Topics API; a host without it answers no topics. */
@SuppressLint("NewApi", "ClassVerificationFailure")
open class TopicsManagerBase(private val manager: TopicsManager?) {

    /**
     * Open so a subclass can shape the platform request; here only the ads SDK name is carried
     * over.
     */
    open fun toPlatformRequest(request: TopicsRequest): GetTopicsRequest =
        GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName).build()

    suspend fun getTopics(request: TopicsRequest): Topics {
        val platform = manager ?: return Topics(emptyList())
        // Runnable::run runs the callback on whatever thread the platform calls back on. An error
        // passed to onError is thrown from getTopics.
        val response = suspendCancellableCoroutine<GetTopicsResponse> { continuation ->
            platform.getTopics(toPlatformRequest(request), Runnable::run, object : OutcomeReceiver<GetTopicsResponse, Exception> {
                override fun onResult(result: GetTopicsResponse) = continuation.resume(result)
                override fun onError(error: Exception) = continuation.resumeWithException(error)
            })
        }
        return Topics(response.topics.map { Topic(it.taxonomyVersion, it.modelVersion, it.topicId) })
    }
}
