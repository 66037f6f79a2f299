/*
 * Its static factories wrap a ThrowingAction or ThrowingSupplier in a new AsyncRunner or
 * GenericAsyncRunner by setting the runner's work field. The nested interfaces are the callback
 * shapes, and the throwing ones allow checked exceptions.
 */
package org.briritia.domometer.core;

@SuppressWarnings("unused")
public class Tasks {

    private static final String logTag = Tasks.class.getSimpleName();

    public static AsyncRunner taskOf(ThrowingAction work) {
        AsyncRunner result = new AsyncRunner();
        result.work = work;
        return result;
    }

    public static <T> GenericAsyncRunner<T> taskWithResult(ThrowingSupplier<T> work) {
        GenericAsyncRunner<T> result = new GenericAsyncRunner<>();
        result.work = work;
        return result;
    }

    public interface Consumer<T> {

        void accept(T arg);
    }

    public interface Action {

        void run();
    }

    public interface ThrowingSupplier<T> {

        T get() throws Exception;
    }

    public interface ThrowingAction {

        void run() throws Exception;
    }
}
