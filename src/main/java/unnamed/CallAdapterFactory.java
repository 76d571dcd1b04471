/*
 * Gives Retrofit a call adapter for methods that return Call. The adapter hands each call back
 * unchanged and reports the type argument taken from the return type as the response type.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class CallAdapterFactory extends CallAdapter.Factory {
    public static final CallAdapter.Factory INSTANCE = new CallAdapterFactory();

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Null means this factory does not handle any other return type.
        if (CallAdapter.Factory.getRawType(returnType) != Call.class) {
            return null;
        }
        final Type responseType = TypeResolver.getCallResponseType(returnType);
        return new CallAdapter<Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Call<R> adapt(Call<R> call) {
                return call;
            }
        };
    }
}
