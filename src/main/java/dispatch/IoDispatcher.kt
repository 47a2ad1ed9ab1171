package dispatch

import concurrent.TaskDispatcher

import parallel.checkParallelism

import kotlin.coroutines.CoroutineContext

object IoDispatcher : TaskDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // false marks a normal dispatch, while dispatchYield passes true for a yield. Both share
        // the IO thread limit.
        Schedulers.io.dispatchTask(block, DispatcherLimits.IO_DISPATCHER_MAX_THREADS, false)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        Schedulers.io.dispatchTask(block, DispatcherLimits.IO_DISPATCHER_MAX_THREADS, true)
    }

    override fun limitedParallelism(parallelism: Int): TaskDispatcher {
        parallelism.checkParallelism()

        // At or above the default parallelism no extra limit is applied, so this dispatcher is returned as is.
        return if (parallelism >= DispatcherLimits.DEFAULT_PARALLELISM) {
            IoDispatcher
        } else {
            super.limitedParallelism(parallelism)
        }
    }
}
