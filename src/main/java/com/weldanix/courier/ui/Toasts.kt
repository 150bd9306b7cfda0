package com.weldanix.courier.ui

import android.content.Context
import android.widget.Toast

fun toast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

@JvmName("toastIn")
fun Context.toast(text: String) = toast(this, text)
