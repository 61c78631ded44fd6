package app.editor

/** The adjustment and filter step that applies at the cursor (the last one since the picture was loaded). */
fun OperationTask.currentGpuImageCmd(): GpuImageCmd? = segmentUpToCursor().lastOrNull { it is GpuImageCmd } as GpuImageCmd?
