/*
 * Supplies TopicsManagerBase with the platform TopicsManager system service and adds no overrides
 * of its own.
 */
package app.topics

import android.adservices.topics.TopicsManager
import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("NewApi", "ClassVerificationFailure")
class TopicsManagerFallback(context: Context) : TopicsManagerBase(context.getSystemService(TopicsManager::class.java))
