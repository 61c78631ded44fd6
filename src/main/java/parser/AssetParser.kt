package parser

import app.model2.Asset
import app.model2.AssetGroup
import app.model2.SingleSource
import org.json.JSONObject

/** A text template from its JSON: a group of layers when it holds items, else a single style. */
fun parseAsset(json: JSONObject): Asset = (if (json.has(AssetGroup.ITEMS_KEY)) AssetGroup() else SingleSource()).apply { readJson(json) }
