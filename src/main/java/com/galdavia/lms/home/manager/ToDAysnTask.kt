package com.galdavia.lms.home.manager

import android.content.Context

import com.galdavia.lms.home.listener.ToDoListener
import com.galdavia.lms.home.utils.ToDoData
import com.galdavia.util.COAsyncTask

class ToDAysnTask(private val listener: ToDoListener, private val context: Context) : COAsyncTask<Any?>() {

    public override fun doInBackground(vararg params: Any?): Map<String, List<ToDoData>>? {
        return ToDoManger(context).getToDoMap();

    }


    override fun onPostExecute(obj: Any?) {
        // A null result reaches onSuccess as null.
        val objMap=obj as Map<String, List<ToDoData>>?
        super.onPostExecute(objMap)

        listener.onSuccess(objMap);

    }
}
