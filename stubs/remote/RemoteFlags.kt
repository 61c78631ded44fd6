// Stand-in for remote config flags: no remote value is ever fetched, so no flag is set.
package remote

object RemoteFlags {
    val values: Map<String, String> = emptyMap()
}
