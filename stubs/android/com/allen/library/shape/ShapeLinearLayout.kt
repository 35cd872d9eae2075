// Stand-in for SuperTextView's ShapeLinearLayout (com.allen.library.shape.ShapeLinearLayout; the library is not
// served): a plain LinearLayout.
package com.allen.library.shape

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ShapeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
