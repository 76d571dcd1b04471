/*
 * Holds ResourceDecoder handlers grouped under string keys, each registered for an input type and
 * an output type. orderedKeys gives the keys a priority order. Lookups walk the keys in that order
 * and, within a key, the handlers in registration order, returning those whose types fit.
 * reorderKeys changes the priority and moves keys it does not name to the end. Every public method
 * locks on the registry, so registration and lookup never interleave.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypedEventRegistry {
    /**
     * Priority order of keys; a key is appended the first time anything is registered under it.
     */
    public final List<String> orderedKeys = new ArrayList<>();
    /**
     * Handlers for each key in registration order; duplicates are kept.
     */
    public final Map<String, List<Registration<?, ?>>> handlersByKey = new HashMap<>();

    public synchronized <T, R> void register(@NonNull String key,
                                             @NonNull ResourceDecoder<T, R> handler,
                                             @NonNull Class<T> inputType,
                                             @NonNull Class<R> outputType) {
        // Registering the same handler twice puts it in the list twice.
        getOrCreateList(key).add(new Registration<>(inputType, outputType, handler));
    }


    @NonNull
    public synchronized <T, R> List<ResourceDecoder<T, R>> getHandlers(@NonNull Class<T> inputType,
                                                                       @NonNull Class<R> outputType) {
        // For example, with keys [A, B], a handler registered under B before any handler under A
        // still comes after every match under A.
        List<ResourceDecoder<T, R>> result = new ArrayList<>();
        for (String key : orderedKeys) {
            List<Registration<?, ?>> registrations = handlersByKey.get(key);
            // Keys named by reorderKeys but never registered have no list and are skipped.
            if (registrations == null) {
                continue;
            }
            for (Registration<?, ?> registration : registrations) {
                if (registration.accepts(inputType, outputType)) {
                    // The cast is unchecked; accepts has already matched the types at runtime.
                    result.add((ResourceDecoder<T, R>) registration.handler);
                }
            }
        }
        return result;
    }

    @NonNull
    public final synchronized List<Registration<?, ?>> getOrCreateList(@NonNull String key) {
        // contains is a linear scan of the key list.
        if (!orderedKeys.contains(key)) {
            orderedKeys.add(key);
        }
        List<Registration<?, ?>> list = handlersByKey.get(key);
        if (list == null) {
            list = new ArrayList<>();
            handlersByKey.put(key, list);
        }
        return list;
    }


    @NonNull
    public synchronized <T, R> List<Class<R>> getRegisteredOutputTypes(@NonNull Class<T> dataClass,
                                                                       @NonNull Class<R> outputClass) {
        List<Class<R>> result = new ArrayList<>();
        for (String key : orderedKeys) {
            List<Registration<?, ?>> registrations = handlersByKey.get(key);
            if (registrations == null) {
                continue;
            }
            for (Registration<?, ?> registration : registrations) {
                // Each distinct output type appears once, in the order it is first found.
                if (registration.accepts(dataClass, outputClass) && !result.contains(registration.outputType)) {
                    result.add((Class<R>) registration.outputType);
                }
            }
        }
        return result;
    }

    /**
     * For example, keys [A, B, C] reordered with [C, X] become [C, X, A, B]; X need not have any
     * registrations.
     */
    public synchronized void reorderKeys(@NonNull List<String> newOrderedKeys) {
        List<String> previousKeys = new ArrayList<>(this.orderedKeys);
        orderedKeys.clear();
        orderedKeys.addAll(newOrderedKeys);
        // Add previously registered keys to the new ordered list if we previously know about a key
        // but the new list does not contain it. No real way to know how to interleave this key, so
        // we just put it at the end.
        for (String previousKey : previousKeys) {
            if (!newOrderedKeys.contains(previousKey)) {
                orderedKeys.add(previousKey);
            }
        }
    }

    /**
     * Pairs a handler with the input and output types it was registered for.
     */
    public static class Registration<T, R> {
        public final Class<T> inputType;
        public final Class<R> outputType;
        public final ResourceDecoder<T, R> handler;

        public Registration(@NonNull Class<T> inputType, @NonNull Class<R> outputType,
                            ResourceDecoder<T, R> handler) {
            this.inputType = inputType;
            this.outputType = outputType;
            this.handler = handler;
        }

        /**
         * Matches when the requested input is the registered input or a subtype of it, and the
         * requested output is the registered output or a supertype of it; for example, a handler
         * from Object to Bitmap accepts a request from String to Object.
         */
        public boolean accepts(@NonNull Class<?> inputType, @NonNull Class<?> outputType) {
            return this.inputType.isAssignableFrom(inputType) && outputType
                    .isAssignableFrom(this.outputType);
        }
    }
}
