/*
 * Handles taps on the vertical option: it updates the picker's selection first, then logs an event
 * whose name is decoded through StringDecoder.
 */
package app.studio.secondary

import analytics.EventLogger
import strings.StringDecoder

internal class SecondOptionClickHandler(
    private val pickerView: OptionPickerView,
    private val listener: EventLogger
) : Function1<StudioOption, Unit> {
    override fun invoke(item: StudioOption) {
        pickerView.updateSelection(item)
        listener.log(StringDecoder.decode("", ""))
    }
}
