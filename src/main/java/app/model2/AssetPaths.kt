/*
 * Two path lists an asset depends on: font files and stored resources, both checked by
 * Asset.filesExist.
 */
package app.model2

class AssetPaths(
    val files: List<String>,
    val resources: List<String>
)
