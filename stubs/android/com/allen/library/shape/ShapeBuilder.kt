// Stand-in for SuperTextView's shape builder (com.allen.library.shape.ShapeBuilder; the library is not served),
// with the members the app calls: a solid colour put on a view's background.
package com.allen.library.shape

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

class ShapeBuilder {

    private var solidColor = Color.TRANSPARENT

    fun setShapeSolidColor(color: Int) = apply { solidColor = color }

    /** Fills [view]'s shape background with the solid colour (a plain shape when the background is not one). */
    fun into(view: View) {
        val shape = view.background?.mutate() as? GradientDrawable
        if (shape != null) shape.setColor(solidColor) else view.background = GradientDrawable().apply { setColor(solidColor) }
    }
}
