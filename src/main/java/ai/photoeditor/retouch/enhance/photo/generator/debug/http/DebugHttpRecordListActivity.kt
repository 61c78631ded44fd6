package ai.photoeditor.retouch.enhance.photo.generator.debug.http

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import network.ListenerRegistry
import ui.detail.ContentPair
import ui.detail.KeyValue
import ui.detail.KeyValueViewHolder
import java.util.concurrent.CopyOnWriteArrayList

/** The debug list of the server calls: each request and its answer, as the listener registry hears them. */
class DebugHttpRecordListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rows = records.flatMap { pair ->
            val request = pair.first
            val response = pair.second
            listOf(
                KeyValue(request.method + " " + request.url, request.json),
                KeyValue("${response.httpCode} ${response.code}", "${response.message} ${response.data}"),
            )
        }
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<KeyValueViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = KeyValueViewHolder(parent)
                override fun getItemCount() = rows.size
                override fun onBindViewHolder(holder: KeyValueViewHolder, position: Int) = holder.bind(position, rows[position])
            }
        })
    }

    companion object {
        /** An error code that the AI jobs then fail with (set on this debug screen). */
        @JvmField
        var forceErrorCode: Int? = null

        /** The calls heard since the start. */
        val records = CopyOnWriteArrayList<ContentPair>()

        init {
            ListenerRegistry.listeners.add { request, response -> records.add(ContentPair(request, response)) }
        }
    }
}
