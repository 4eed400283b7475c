package app.util

import tasks.TaskCompletion

import android.content.Context
import android.content.SharedPreferences

object Helpers {
    // The app's own private preferences.
    fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun completedTask(result: Any?): TaskCompletion {
        val completion = TaskCompletion()
        completion.setResult(result)
        return completion
    }

    // Each %s in template is replaced by the next argument.
    fun format(template: String, vararg args: Any?): String = String.format(template, *args)
}
