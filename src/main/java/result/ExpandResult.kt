package result

/** An AI Expand result: the files of its pictures, the composed one first. */
class ExpandResult(val paths: List<String>)
