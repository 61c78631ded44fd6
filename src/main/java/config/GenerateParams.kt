package config

import editor.ExampleItem
import request.EditRequest

/** What a generation needs: the model, resolution, its credit cost and the request. */
class GenerateParams(val modelId: Int, val resolution: ExampleItem, val cost: Int, val request: EditRequest)
