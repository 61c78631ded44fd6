/*
 * Shows a blocking dialog whose title, message and two button labels depend on the current
 * language, and reads two string extras from the launching intent. initData fills the text fields
 * and the two error fields. showErrorDialog then builds the dialog from those fields, so it shows
 * whatever initData left there, or empty strings if initData has not run. Showing falls back in
 * stages: first a themed dialog, then a plain one, then a long toast with only the message.
 * StoreRedirectListener handles the positive button, FeedbackEmailListener the negative one, and
 * back presses and dismissal have their own listeners.
 */
package ltd.zank.verify

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.app.AlertDialog
import android.widget.Toast
import com.solrelix.b_base_lib.base.BaseActivity
import dismiss.DismissListener
import app.feedback.FeedbackEmailListener
import app.feedback.StoreRedirectListener
import input.BackKeyListener
import locale.LocaleHelper

class EntranceCrashHandleActivity : BaseActivity() {

    /**
     * The four text fields start empty and are set only in initData; showCrashDialog and the toast
     * fallback read them as they stand at that moment.
     */
    @JvmField
    var title = ""
    @JvmField
    var message = ""
    @JvmField
    var positiveLabel = ""
    @JvmField
    var negativeLabel = ""
    @JvmField
    var errorType = ""
    @JvmField
    var errorDetail = ""

    /**
     * This does no work here; everything the screen shows comes from showErrorDialog.
     */
    override fun initView() {
        // Do nothing.
    }

    override fun initData() {
        // A missing extra becomes an empty string, so errorType and errorDetail are never null
        // after initData.
        errorType = intent.getStringExtra("es_e") ?: ""

        errorDetail = intent.getStringExtra("es_es") ?: ""

        // Picks the dialog texts by the ordinal of the current language.
        when (LocaleHelper.getLanguage(this).ordinal) {
            1 -> {
                title = "نصيحه"
                message = "البرنامج تالف، يرجى إعادة تثبيت التطبيق من Google Play."
                positiveLabel = "تثبيت"
                negativeLabel = "الملاحظات"
            }

            28 -> {
                title = "提示"
                message = "程序损坏，请从Google Play重新安装应用程序。"
                positiveLabel = "安装"
                negativeLabel = "反馈"
            }

            29 -> {
                title = "提示"
                message = "程式已損毀，請從 Google Play 重新安裝應用程序。"
                positiveLabel = "安裝"
                negativeLabel = "反饋"
            }

            5 -> {
                title = "Consejo"
                message = "Programa dañado, vuelva a instalar la aplicación desde Google Play."
                positiveLabel = "Instalar"
                negativeLabel = "Sugerir"
            }

            // Ordinal 0 sets the same four texts as the else branch, so it matches what any
            // ordinal without its own case gets. For example, an ordinal of 3 has no case, falls
            // to else, and shows the English texts.
            0 -> {
                title = "Tip"
                message = "Program corrupted, please reinstall the app from Google Play."
                positiveLabel = "Install"
                negativeLabel = "Feedback"
            }

            20 -> {
                title = "Dica"
                message = "Programa corrompido, reinstale o aplicativo do Google Play."
                positiveLabel = "Instalar"
                negativeLabel = "Opinião"
            }

            11 -> {
                title = "Saran"
                message = "Program rusak, silahkan menginstal ulang aplikasi dari Google Play."
                positiveLabel = "Pasang"
                negativeLabel = "Masukan"
            }

            8 -> {
                title = "Tip"
                message = "Na-corrupt ang program, paki-install ulit ang app mula sa Google Play."
                positiveLabel = "I-install"
                negativeLabel = "Feedback"
            }

            7 -> {
                title = "توجه"
                message = "برنامه خراب است، لطفا نصب مجدد برنامه از Google Play."
                positiveLabel = "نصب"
                negativeLabel = "بازخوردی"
            }

            9 -> {
                title = "Astuce"
                message =
                    "Programme corrompu, s'il vous plaît réinstaller l'application à partir de Google Play."
                positiveLabel = "L'installer"
                negativeLabel = "Avis"
            }

            4 -> {
                title = "Tipp"
                message =
                    "Programm beschädigt, bitte installieren Sie die Anwendung von Google Play neu."
                positiveLabel = "Installieren"
                negativeLabel = "Feedback"
            }

            12 -> {
                title = "Consiglio"
                message = "Programma corrotto, reinstallare l'app da Google Play."
                positiveLabel = "Installa"
                negativeLabel = "Feedback"
            }

            14 -> {
                title = "ヒント"
                message = "プログラムが破損しています、Google Playからアプリケーションを再インストールしてください。"
                positiveLabel = "インストール"
                negativeLabel = "フィードバック"
            }

            15 -> {
                title = "도움말"
                message = "프로그램 손상됨, 구글 플레이에서 응용 프로그램을 다시 설치하십시오."
                positiveLabel = "설치"
                negativeLabel = "의견"
            }

            16 -> {
                title = "Tip"
                message = "Program rosak, sila memasang semula aplikasi dari Google Play."
                positiveLabel = "Pasang"
                negativeLabel = "Maklum balas"
            }

            22 -> {
                title = "Советы"
                message =
                    "Программа испорчена, пожалуйста, переустановите приложение из Google Play."
                positiveLabel = "Установить"
                negativeLabel = "Обратная связь"
            }

            24 -> {
                // Unlike the other cases, this title is written as unicode escapes, while its
                // message and labels are literal text.
                title = "\u0e04\u0e33\u0e41\u0e19\u0e30\u0e19"
                message =
                    "โปรแกรมเสียหาย โปรดติดตั้งโปรแกรมจาก Google Play"
                positiveLabel = "ติดตั้ง"
                negativeLabel = "คำติชม"
            }

            25 -> {
                title = "İpucu"
                message =
                    "Program bozuk, lütfen Google Play'den uygulamayı tekrar yükleyin."
                positiveLabel = "Yükle"
                negativeLabel = "Geri bildirim"
            }

            27 -> {
                title = "Lời khuyên"
                message = "Chương trình bị hỏng, xin vui lòng cài đặt lại các ứng dụng từ Google Play."
                positiveLabel = "Cài đặt"
                negativeLabel = "Phản hồi"
            }

            else -> {
                title = "Tip"
                message = "Program corrupted, please reinstall the app from Google Play."
                positiveLabel = "Install"
                negativeLabel = "Feedback"
            }
        }
    }

    /**
     * Each stage runs only when the one before throws. A failure while building or showing the
     * themed dialog retries without the theme. If that also throws, the message alone is shown as
     * a long toast, with no title and no buttons.
     */
    override fun showErrorDialog() {
        kotlin.runCatching {
            showCrashDialog(true)
        }.getOrElse {
            kotlin.runCatching {
                showCrashDialog(false)
            }.getOrElse {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Shows the crash dialog, special themed or plain. */
    fun showCrashDialog(themed: Boolean) {
        // The themed builder applies the EntranceCrashHandleAlterDialog style; the plain builder
        // uses the activity's default dialog theme.
        val builder = if (themed) {
            AlertDialog.Builder(this, R.style.EntranceCrashHandleAlterDialog)
        } else {
            AlertDialog.Builder(this)
        }
        builder.setTitle(title)
        builder.setMessage(message)
        // With cancel turned off, back presses and outside touches do not close the dialog by
        // themselves. Back key events still reach the BackKeyListener set below, so leaving
        // depends on the buttons or that listener.
        builder.setCancelable(false)
        // Each listener gets this activity plus a number; the two buttons pass 1 and 2.
        builder.setPositiveButton(
            positiveLabel,
            StoreRedirectListener(this@EntranceCrashHandleActivity, 1)
        )
        builder.setNegativeButton(
            negativeLabel,
            FeedbackEmailListener(this@EntranceCrashHandleActivity, 2)
        )
        // The key listener is attached to the dialog, so it sees key presses only while the dialog
        // is showing, not the activity's own back handling.
        builder.setOnKeyListener(BackKeyListener(this, 1))
        builder.setOnDismissListener(DismissListener(this))
        builder.create()
        builder.show()
    }

    companion object {

        const val DEFAULT_CODE = 0
    }
}
