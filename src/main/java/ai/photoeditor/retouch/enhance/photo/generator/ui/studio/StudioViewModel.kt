/*
 * Declares an empty ViewModel for the studio screen.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio

import androidx.lifecycle.ViewModel

class StudioViewModel : ViewModel()
