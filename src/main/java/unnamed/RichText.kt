package unnamed

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

/**
 * Rich text built segment by segment. It is itself the CharSequence, so it can be put straight into
 * a TextView.
 */
class RichText : SpannableStringBuilder() {

    /** The look of one segment. Clicks need a LinkMovementMethod on the TextView. */
    class Style {
        internal val spans = ArrayList<Any>()

        fun textColor(color: Int) {
            spans += ForegroundColorSpan(color)
        }

        /** Size in pixels. */
        fun textSize(px: Int) {
            spans += AbsoluteSizeSpan(px)
        }

        fun onClick(action: () -> Unit) {
            spans += object : ClickableSpan() {
                override fun onClick(widget: View) = action()

                // No link colour and no underline: the segment keeps its own colour.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
        }
    }
}

fun span(block: RichText.() -> Unit): RichText = RichText().apply(block)

/** Appends [text] with the style set in [block]. */
fun RichText.span(text: String, block: RichText.Style.() -> Unit) {
    val start = length
    append(text)
    RichText.Style().apply(block).spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}

/** Appends plain [text]. */
fun RichText.appendText(text: String) {
    append(text)
}
