package fragments

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.faceretake.FaceRetakeGeneratePreviewView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.faceretake.FaceRetakeProgressViewModel
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.graphics.BitmapUtils
import face.FaceInfo
import kotlinx.coroutines.launch

/** What the face retake screen was given: the chosen face (its index and rect) and whether the retake is on. */
class FaceRetakeArgs(val selection: Int, val detail: FaceInfo, val confirmed: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(selection); dest.writeParcelable(detail, flags); dest.writeInt(if (confirmed) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FaceRetakeArgs> {
        override fun createFromParcel(source: Parcel) =
            FaceRetakeArgs(source.readInt(), source.readParcelable(FaceInfo::class.java.classLoader)!!, source.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<FaceRetakeArgs>(size)
    }
}

/** A page of an AI job's progress screen, on the screen's view model. */
abstract class BaseProgressFragment<T> : Fragment() {
    val viewModel: FaceRetakeProgressViewModel get() = ViewModelProvider(requireActivity())[FaceRetakeProgressViewModel::class.java]
}

/** The face retake screen's first page: the photo, before a face is chosen. */
class FaceRetakeEntryFragment : BaseProgressFragment<FaceRetakeProgressViewModel>() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_face_retake_preview, container, false).also { view ->
            BitmapUtils.load(viewModel.imageUri)?.let { view.findViewById<FaceRetakeGeneratePreviewView>(R.id.preview_view).bitmap = it }
        }
}

/** The face retake screen's generate page: shows the photo and runs the job on the chosen face. */
class FaceRetakeGenerateFragment : BaseProgressFragment<FaceRetakeProgressViewModel>() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_face_retake_preview, container, false).also { view ->
            val preview = view.findViewById<FaceRetakeGeneratePreviewView>(R.id.preview_view)
            BitmapUtils.load(viewModel.imageUri)?.let { preview.bitmap = it }
            viewModel.processingJob = viewLifecycleOwner.lifecycleScope.launch {
                runCatching { viewModel.progressManager.run() }.getOrNull()?.firstOrNull()?.let { url ->
                    viewModel.imageUris = listOf(android.net.Uri.parse(url))
                }
            }
        }
}
