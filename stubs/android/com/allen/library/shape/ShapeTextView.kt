// Stand-in for SuperTextView's ShapeTextView (com.allen.library.shape.ShapeTextView; the library is not served):
// a TextView whose shape background is set through its shapeBuilder.
package com.allen.library.shape

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ShapeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    val shapeBuilder: ShapeBuilder? = ShapeBuilder()
}
