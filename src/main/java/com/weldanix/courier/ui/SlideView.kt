package com.weldanix.courier.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.weldanix.courier.R

/** Slide to confirm: dragging the thumb to the end of the track calls [onCompleted] once. */
class SlideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var onCompleted: (() -> Unit)? = null
    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.on_primary))
    }
    private val thumb = View(context).apply { setBackgroundColor(context.getColor(R.color.accent)) }
    private var grab = 0f

    init {
        setBackgroundColor(context.getColor(R.color.primary))
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(thumb, LayoutParams((56 * resources.displayMetrics.density).toInt(), LayoutParams.MATCH_PARENT))
    }

    fun setLabel(text: CharSequence) {
        label.text = text
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val end = (width - thumb.width).toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> grab = event.x - thumb.translationX
            MotionEvent.ACTION_MOVE -> {
                thumb.translationX = (event.x - grab).coerceIn(0f, end)
                if (end > 0 && thumb.translationX >= end) {
                    // Back to the start first, so the rest of this drag can't complete it again.
                    thumb.translationX = 0f
                    grab = Float.MAX_VALUE
                    onCompleted?.invoke()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> thumb.translationX = 0f
        }
        return true
    }
}
