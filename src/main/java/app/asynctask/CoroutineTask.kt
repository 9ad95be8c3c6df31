package app.asynctask

import com.welvador.passivesdk.service.PassiveSdkLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class CoroutineTask<Params, Progress, Result> {

    /**
     * Holds only the Job from the latest execute call; earlier jobs keep running but cancel and
     * isActive no longer reach them.
     */
    private var coroutineTask: Job? = null
    private var tag = CoroutineTask::class.java.simpleName


    /**
     * Runs on the UI thread before [doInBackground2]. The
     * default version of this method does nothing.
     */
    open fun onPreExecute2() {}

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to [executeThreadPool],
     * or [executeSerially] by the caller of this task. Method:
     * [onPostExecute2] will be invoked on the UI thread after the
     * background computation finishes. This method won't be invoked if the task
     * was cancelled.
     */
    abstract fun doInBackground2(vararg params: Params): Result?

    open fun onPostExecute2(result: Result?) {

    }

    /**
     * Runs on the caller's thread, so onCancelled is not switched to the Main dispatcher.
     */
    fun cancel() {
        try {
            if (isActive()) {
                coroutineTask!!.cancel()
            }
            // Before any execute call the null Job makes both checks throw; that is logged and
            // onCancelled is skipped.
            var isCancelled = false
            try {
                isCancelled = coroutineTask!!.isCancelled
            } catch (e1: Exception) {
                PassiveSdkLogger.error(tag, "Exception in isCancelled : " + e1.message)
            }

            if (isCancelled) {
                onCancelled()
            }
        } catch (e: Exception) {
            PassiveSdkLogger.error(tag, "Exception in cancel : " + e.message)
        }

    }

    /**
     * Called from [cancel] once the task has been cancelled. The
     * default version of this method does nothing.
     */
    open fun onCancelled() {}

    fun executeThreadPool(vararg params: Params) {
        try {
            coroutineTask = GlobalScope.launch(Dispatchers.IO) {


                withContext(Dispatchers.Main) {
                    // Switches to the Main dispatcher
                    // to run onPreExecute2.
                    onPreExecute2()
                }
                var result = doInBackground2(*params)
                // withContext checks for cancellation on entry, so a cancel during doInBackground2
                // skips onPostExecute2 without stopping the background work itself.
                withContext(Dispatchers.Main) {
                    // Switches back to the Main dispatcher to
                    // deliver the result.

                    onPostExecute2(result)

                }
            }
        } catch (e: Exception) {
            PassiveSdkLogger.error(tag, "Exception in executeThreadPool : " + e.message)
        }

    }

    fun executeSerially(vararg params: Params) {
        try {
            // runBlocking returns as soon as launch returns, handing back the launched Job.
            coroutineTask = runBlocking {

                GlobalScope.launch(Dispatchers.IO) {


                    withContext(Dispatchers.Main) {
                        // Switches to the Main dispatcher
                        // to run onPreExecute2.
                        onPreExecute2()
                    }

                    val result = doInBackground2(*params)
                    withContext(Dispatchers.Main) {
                        // Switches back to the Main dispatcher to
                        // deliver the result.

                        onPostExecute2(result)
                    }
                }
            }
        } catch (e: Exception) {
            PassiveSdkLogger.error(tag, "Exception in executeSerially : " + e.message)
        }

    }


    /**
     * Returns false, after logging, when no task has been started yet.
     */
    fun isActive(): Boolean {
        var isActive = false
        try {
            isActive = coroutineTask!!.isActive
        } catch (e: Exception) {
            PassiveSdkLogger.error(tag, "Exception in isActive : " + e.message)

        }

        return isActive
    }

}
