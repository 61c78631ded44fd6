/*
 * Passes the platform TopicsManager service to TopicsManagerBase and overrides how a TopicsRequest
 * becomes the platform GetTopicsRequest.
 */
package app.topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsManagerImpl(context: Context) : TopicsManagerBase(context.getSystemService(TopicsManager::class.java)) {
    /**
     * Copies both the SDK name and the observation flag into the platform request.
     */
    override fun toPlatformRequest(request: TopicsRequest): GetTopicsRequest {
        return GetTopicsRequest.Builder()
            .setAdsSdkName(request.adsSdkName)
            .setShouldRecordObservation(request.shouldRecordObservation)
            .build()
    }
}
